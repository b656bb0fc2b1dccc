/*
 * Every level method checks one shared switch and writes through android.util.Log under a single
 * tag. Each argument is turned into text with String.valueOf, and the pieces are separated by
 * spaces. Logging is on until setLogEnabled(false) is called.
 */
package com.belreza.sdk.utils;

import android.util.Log;

/**
 * The SDK's log: each call joins its arguments into one line under one tag; SDKUtils.initLog turns it on or off.
 */
public class LogUtils {

    private static final String TAG = "TempSDK";
    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void v(Object... contents) {
        if (logEnabled) Log.v(TAG, join(contents));
    }

    public static void d(Object... contents) {
        if (logEnabled) Log.d(TAG, join(contents));
    }

    public static void i(Object... contents) {
        if (logEnabled) Log.i(TAG, join(contents));
    }

    public static void w(Object... contents) {
        if (logEnabled) Log.w(TAG, join(contents));
    }

    public static void e(Object... contents) {
        if (logEnabled) Log.e(TAG, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder builder = new StringBuilder();
        // A null array, as from e((Object[]) null), logs "null". Null elements print as "null"
        // too, so e("x", null, 3) logs "x null 3".
        if (contents == null) return "null";
        for (Object content : contents) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(String.valueOf(content));
        }
        return builder.toString();
    }
}
