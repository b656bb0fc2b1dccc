/*
 * Writes log lines under one fixed tag and prefixes each message with its logTag in brackets, e.g.
 * "[HttpUtils] ...". verbose, trace, traceWithThrowable, notice, critical and fatal write nothing.
 * isLoggable accepts every level of 3 or more, which covers all android.util.Log levels passed
 * here. So the public enabled flag alone decides whether debug, debugWithThrowable, info and
 * warnWithThrowable write, while warn, error and errorWithThrowable write even when it is false.
 */
package cn.jiguang.verifysdk.net;

import android.util.Log;

public class Logger {

    /**
     * 设置日志是否开启
     */
    public static boolean enabled = false;
    private static final String TAG = "JIGUANG-VERIFICATION";

    public static void verbose(String logTag, String logMsg) {
    }

    public static void trace(String logTag, String logMsg) {
    }

    public static void traceWithThrowable(String logTag, String logMsg, Throwable throwable) {
    }

    public static void debug(String logTag, String logMsg) {
        if (enabled && isLoggable(Log.DEBUG)) {
            Log.d(TAG, '[' + logTag + "] " + logMsg);
        }
    }

    public static void debugWithThrowable(String logTag, String logMsg, Throwable throwable) {
        if (enabled && isLoggable(Log.DEBUG)) {
            Log.d(TAG, '[' + logTag + "] " + logMsg, throwable);
        }
    }

    public static void info(String logTag, String logMsg) {
        if (enabled && isLoggable(Log.INFO)) {
            Log.i(TAG, '[' + logTag + "] " + logMsg);
        }
    }

    public static void notice(String logTag, String logMsg) {
    }

    public static void warn(String logTag, String logMsg) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, '[' + logTag + "] " + logMsg);
        }
    }

    public static void warnWithThrowable(String logTag, String logMsg, Throwable warn) {
        if (enabled && isLoggable(Log.WARN)) {
            Log.w(TAG, '[' + logTag + "] " + logMsg, warn);
        }
    }

    public static void error(String logTag, String logMsg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, '[' + logTag + "] " + logMsg);
        }
    }

    public static void errorWithThrowable(String logTag, String logMsg, Throwable error) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, '[' + logTag + "] " + logMsg, error);
        }
    }

    public static void critical(String logTag, String logMsg) {
    }

    public static void fatal(String logTag, String logMsg) {
    }

    /**
     * A fixed threshold; the platform's per-tag Log.isLoggable settings are never consulted.
     */
    private static boolean isLoggable(int level) { return level >= 3;};
}
