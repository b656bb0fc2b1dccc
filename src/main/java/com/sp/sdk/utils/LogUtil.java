package com.sp.sdk.utils;

import android.util.Log;

import com.sp.sdk.logic.Constant;

/**
 * Platform SDK log: debug and info lines only while isDebug is on; errors always.
 */
public class LogUtil {

    public static boolean isDebug = false;

    public static void d(String msg) {
        d(Constant.TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
