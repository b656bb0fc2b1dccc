package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform SDK's one preferences file; the value's type follows the default (or the value) given.
 */
public class XPreferenceUtil {

    private static final String FILE_NAME = "sp_sdk_preference";

    private static SharedPreferences getSharedPreferences(Context context) {
        // Goes through the application context, so every caller, activity or not, reads the same
        // file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        // An absent key returns defValue as given, even when it is null.
        if (!sp.contains(key)) return defValue;
        Object value;
        if (defValue instanceof Boolean) {
            // A key stored under another type makes these getters throw ClassCastException.
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // Strings and any other default read the raw stored object. If it isn't a T, the
            // unchecked cast fails at the caller, not here.
            value = sp.getAll().get(key);
        }
        return (T) value;
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other values are stored as String.valueOf text, so reading them back needs a String
            // default. A null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background. A read straight after still sees the new value
        // in memory.
        editor.apply();
    }

    public static void setParam(Context context, String key, Object value) {
        savePreference(context, key, value);
    }
}
