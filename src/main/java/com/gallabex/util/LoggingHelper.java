package com.gallabex.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;

/**
 * Helps setting the log level
 */
public class LoggingHelper {

    /**
     * Sets the log level for a given package
     *
     * @param packageName The package name
     * @param level The log level
     */
    public static void setLogLevel(String packageName, Level level) {

        // The cast requires logback as the SLF4J binding; with any other binding it throws
        // ClassCastException.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        Logger logger = loggerContext.getLogger(packageName);

        // getLevel() is null when the logger has no level of its own and inherits one.
        System.out.println("Setting log level of " + packageName + " from " + logger.getLevel() + " to " + level);
        // Child loggers without an explicit level inherit this one.
        logger.setLevel(level);
    }


    /**
     * Sets the log level for a given class
     *
     * @param clazz The class
     * @param level The log level
     */
    public static void setLogLevel(Class<?> clazz, Level level) {

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        Logger logger = loggerContext.getLogger(clazz);

        System.out.println("Setting log level of " + clazz.getName() + " from " + logger.getLevel() + " to " + level);
        logger.setLevel(level);
    }
}
