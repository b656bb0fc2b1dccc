/*
 * Reads a flag from the SDK's private preferences file; a key that was never stored reads as
 * false.
 */
package com.belreza.sdk.utils;

import android.content.Context;

import com.belreza.sdk.constant.TempConstants;

/**
 * Reads the game SDK's preferences file (sp_yqfm_config).
 */
public class PreferenceUtil {

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(TempConstants.SP_SDK_CONFIG_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
