/*
 * Runs only on Linux. It checks OS detection and the running process names, read without the
 * header line. It also starts programs either synchronously, waiting for them to exit, or
 * asynchronously, reading their output.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * OS detection, running processes and starting programs (Linux only).
 */
class SystemHelperTest {

	@BeforeAll
	static void onLinux() {
		// A failed assumption in BeforeAll skips every test in the class on other systems.
		assumeTrue(SystemHelper.isLinux());
	}

	@Test
	void detectsOS() {
		assertTrue(SystemHelper.isKnownOS());
		assertFalse(SystemHelper.isWindows());
	}

	@Test
	void listsProcessNamesWithoutHeader() {
		List<String> processes = SystemHelper.getRunningProcesses();
		// The running JVM must appear as java, and the COMMAND column header must not be listed as
		// a process.
		assertTrue(processes.contains("java"));
		assertFalse(processes.contains("COMMAND"));
		// isRunning returns a Boolean object, compared here with the TRUE and FALSE constants.
		assertEquals(Boolean.TRUE, SystemHelper.isRunning("java"));
		assertEquals(Boolean.FALSE, SystemHelper.isRunning("no-such-process-name"));
	}

	@Test
	void startsPrograms() throws Exception {
		// The synchronous start returns only after the process ends, since exitValue would
		// otherwise throw.
		Process process = SystemHelper.startExecutableSync(List.of("sh", "-c", "exit 3"));
		assertEquals(3, process.exitValue());
		Process echo = SystemHelper.startExecutableAsync(List.of("echo", "hi"));
		assertEquals("hi\n", StreamHelper.getString(echo.getInputStream()));
		// The output is read fully before waiting for the process to end.
		echo.waitFor();
	}
}
