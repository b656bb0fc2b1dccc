package com.vivo.sdk.user.util;

import android.content.Context;

import com.sp.sdk.utils.XPreferenceUtil;

/**
 * The user pages' flags, kept in the app's preferences file.
 */
public class SharedUtil {

    /**
     * The flag is only written here; this class has no reader.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        XPreferenceUtil.savePreference(context, key, value);
    }
}
