/*
 * Checks that LoggingHelper.setLogLevel changes Logback levels by package name, which child
 * loggers inherit, and by class. Passing null afterwards clears both explicit levels.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;

/**
 * LoggingHelper.setLogLevel.
 */
class LoggingHelperTest {

	@Test
	void setsLevelForPackageAndClass() {
		// The logger exists before the level is set, so the change must reach an already created
		// child logger.
		Logger packageLogger = LoggerFactory.getLogger("com.gallabex.loggingtest.Child");
		LoggingHelper.setLogLevel("com.gallabex.loggingtest", Level.WARN);
		assertFalse(packageLogger.isInfoEnabled());
		assertTrue(packageLogger.isWarnEnabled());

		LoggingHelper.setLogLevel(LoggingHelperTest.class, Level.TRACE);
		assertTrue(LoggerFactory.getLogger(LoggingHelperTest.class).isTraceEnabled());
		// In Logback a null level makes the logger inherit again, so later tests see the usual
		// levels.
		LoggingHelper.setLogLevel(LoggingHelperTest.class, null);
		LoggingHelper.setLogLevel("com.gallabex.loggingtest", null);
	}
}
