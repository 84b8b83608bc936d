package com.tencent.qcloud.image.log;

import org.slf4j.Logger;

/**
 * Hands each message with its {} arguments to the caller's slf4j logger.
 */
public final class QLogger {

    private QLogger() {
    }

    public static void debug(Logger logger, String format, Object... args) {
        // The arguments go to slf4j's varargs form, so {} placeholders are filled only when the
        // level is enabled. A Throwable as the last argument is logged with its stack trace.
        logger.debug(format, args);
    }

    public static void info(Logger logger, String format, Object... args) {
        logger.info(format, args);
    }

    public static void warn(Logger logger, String format, Object... args) {
        logger.warn(format, args);
    }

    public static void error(Logger logger, String format, Object... args) {
        logger.error(format, args);
    }
}
