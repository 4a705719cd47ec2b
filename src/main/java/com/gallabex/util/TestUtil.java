package com.gallabex.util;

import java.lang.invoke.MethodHandles;

public class TestUtil {

	public static final String SKIP_LONG_RUNNING_TESTS = "SKIP_LONG_RUNNING_TESTS";

	/**
	 * Return value of environment variable "SKIP_LONG_RUNNING_TESTS".
	 *
	 * @return false if variable is not set
	 */
	public static boolean skipLongRunningTests() {
		// An unset variable yields null and therefore the default false.
		String skipStr = System.getenv(SKIP_LONG_RUNNING_TESTS);
		return TypeHelper.toBoolean(skipStr, false);
	}


	/**
	 * Not a real test, just shows the usage.
	 */
	public void exampleLongRunningTest() {

		// Long-running tests call this first and return early when it is true.
		if (skipLongRunningTests()) {
			System.out.println("Skipping " + MethodHandles.lookup().lookupClass().getName() + ".exampleLongRunningTest()");
			return;
		}

		// do the test. ...
	}
}
