package com.plugin.utils;

import android.content.Context;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.Map;

/**
 * The ad plugins' config and report marks: the config is read by XCommUtil, the counters and flags
 * live in the platform's one preferences file, where HelperLogDialog and AoTuTestDialog read them.
 */
public class CommonUtils {

    /**
     * @return the properties of an assets file, or null if it can't be read
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        return XCommUtil.getAssetPropConfig(context, fileName);
    }

    /**
     * Counts one more under the key.
     */
    public static void saveTimes(String key, Context context) {
        // A key never counted starts at 0, so the first call stores 1.
        int times = XPreferenceUtil.getPreference(context, key, 0);
        XPreferenceUtil.savePreference(context, key, times + 1);
    }

    public static void savePreference(Context context, String key, Object value) {
        XPreferenceUtil.savePreference(context, key, value);
    }

    /**
     * Gives defValue when the key has never been saved.
     */
    public static boolean getPreference(Context context, String key, boolean defValue) {
        return XPreferenceUtil.getPreference(context, key, defValue);
    }
}
