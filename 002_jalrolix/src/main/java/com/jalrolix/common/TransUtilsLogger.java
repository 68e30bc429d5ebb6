/*
 * Static helper that logs a warning through a java.util.logging logger named after this class.
 */
package com.jalrolix.common;

import java.util.logging.Logger;

/**
 * Logs through java.util.logging.
 */
public class TransUtilsLogger {

    private static final Logger logger = Logger.getLogger(TransUtilsLogger.class.getName());

    public static void warn(String message) {
        logger.warning(message);
    }
}
