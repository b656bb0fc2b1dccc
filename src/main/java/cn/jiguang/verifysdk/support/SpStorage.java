/*
 * Reads and writes single values in the private SharedPreferences file named by SP_SMS_NAME. The
 * runtime class of the value or default picks the typed setter or getter. EditorCompat saves edits
 * with apply when the Editor has it and with commit otherwise. Each call opens the file anew
 * through the given Context.
 */
package cn.jiguang.verifysdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpStorage {
    private static final String SP_SMS_NAME = "cn.jiguang.verifysdk.sms";

    private static class EditorCompat {
        /**
         * Resolved once by reflection; null where Editor has no apply method, which sends every
         * save to commit.
         */
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        private static final Method applyMethod = findApplyMethod();

        /**
         * apply writes to disk in the background, while commit writes on the calling thread.
         * commit is used when apply is missing or its reflective call throws.
         */
        public static void applyOrCommit(SharedPreferences.Editor spEditor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(spEditor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            spEditor.commit();
        }
    }

    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString text,
     * so they read back only as String. A null value throws NullPointerException at that toString
     * call.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(SP_SMS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * The default's class picks the getter, so the default must match the stored type: reading a
     * stored Long with an Integer default throws ClassCastException. A null default, or one of any
     * other class, returns null without reading the file.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_SMS_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return null;
    }
}
