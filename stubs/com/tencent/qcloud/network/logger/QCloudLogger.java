/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): forwards
 * to slf4j with {} placeholders; debug lines are dropped while debug is disabled.
 */
package com.tencent.qcloud.network.logger;

import org.slf4j.Logger;

public final class QCloudLogger {

    private static volatile boolean debug;

    private QCloudLogger() {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }

    public static void debug(Logger logger, String format, Object... args) {
        if (debug) {
            logger.debug(format, args);
        }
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
