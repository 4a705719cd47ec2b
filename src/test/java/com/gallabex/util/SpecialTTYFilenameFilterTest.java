/*
 * Checks which device names SpecialTTYFilenameFilter accepts, and that TestUtil reports
 * long-running tests as enabled when the skip variable is not set.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

/**
 * SpecialTTYFilenameFilter and TestUtil.skipLongRunningTests.
 */
class SpecialTTYFilenameFilterTest {

	@Test
	void acceptsOnlySpecialTTYs() {
		SpecialTTYFilenameFilter filter = new SpecialTTYFilenameFilter();
		// The directory argument is null; the USB serial name passes, while plain serial, numbered
		// console and disk names do not.
		assertTrue(filter.accept(null, "ttyUSB0"));
		assertFalse(filter.accept(null, "ttyS0"));
		assertFalse(filter.accept(null, "tty12"));
		assertFalse(filter.accept(null, "sda"));
	}

	@Test
	void longRunningTestsRunUnlessSkipped() {
		// The test is aborted rather than failed when the environment variable is set.
		assumeTrue(System.getenv(TestUtil.SKIP_LONG_RUNNING_TESTS) == null);
		assertFalse(TestUtil.skipLongRunningTests());
	}
}
