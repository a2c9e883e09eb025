/*
 * Gives callers static debug, info, warning and error methods taking a tag and a message; each
 * ignores its arguments and returns 0.
 */
package com.velrino.quadrooter.support;

/**
 * Logging stubs; every call is a no-op.
 */
public class Logger {
    public static int logDebug(String LOG_TAG, String message) {
        return 0;
    }

    public static int logInfo(String LOG_TAG, String message) {
        return 0;
    }

    public static int logError(String LOG_TAG, String message, Throwable throwable) {
        return 0;
    }

    public static int logWarning(String LOG_TAG, String message) {
        return 0;
    }
}
