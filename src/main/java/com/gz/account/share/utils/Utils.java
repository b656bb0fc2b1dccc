package com.gz.account.share.utils;

import android.content.Context;

import com.belreza.sdk.utils.LogUtils;

/**
 * Set-up of the account share library.
 */
public class Utils {

    /**
     * Each part of the library is handed the context it needs, so nothing is kept here.
     */
    public static void init(Context context) {
    }

    /**
     * The library logs through the SDK's one LogUtils, under its tag; this turns that log on or off.
     */
    public static void initLog(boolean isDebug, String tag) {
        // Passing false turns the log off, even where an earlier call turned it on.
        LogUtils.setLogEnabled(isDebug);
    }
}
