/*
 * A debug log switched by one process-wide flag; while the flag is on, messages go to Log.d under
 * the given tag, or under GismSDK by default.
 */
package com.elsavia.tool;

import android.util.Log;

/**
 * The SDK's log, off until GismSDK.debug() turns it on.
 */
public final class GismLog {

    private static final String TAG = "GismSDK";

    /**
     * volatile, so a flag set on one thread is seen by logging on other threads.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
