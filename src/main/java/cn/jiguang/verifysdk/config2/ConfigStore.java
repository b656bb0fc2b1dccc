/*
 * Keeps the SDK's saved configuration in one private SharedPreferences file: a config string with
 * the time it was saved, and two comma-joined lists of failed channels held under separate L and V
 * keys. All state lives in the static prefs handle, so init or clearAll must run first. Until
 * then, readers return the caller's default and writers do nothing. Writes use apply, so they show
 * in memory at once and reach disk later.
 */
package cn.jiguang.verifysdk.config2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储
 */
public class ConfigStore {
    /**
     * Null until init or clearAll opens the file, and every method checks it before use.
     */
    private static SharedPreferences prefs = null;

    /**
     * Returns the System.currentTimeMillis value that saveConfig wrote with the last config, so a
     * caller can work out the config's age.
     */
    public static long getConfigBirth(long defaultVal) {
        return prefs != null ? prefs.getLong("config_birth", defaultVal) : defaultVal;
    }

    private static String getStringOrDefault(String key, String defaultVal) {
        return prefs != null ? prefs.getString(key, defaultVal) : defaultVal;
    }

    /**
     * Writes empty strings instead of removing the keys, so the getters then read "" rather than
     * finding the key absent.
     */
    public static void clearChannelFail() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("channel_fail_l", "");
            editor.putString("channel_fail_v", "");
            editor.apply();
        }
    }

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cn.jiguang.jverify_v4", Context.MODE_PRIVATE);
        }
    }

    public static void saveConfig(String config) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("config", config);
            editor.putLong("config_birth", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Splits the list built by addFailedChannelL: adding "a" then "b" stores ",a,b", which splits
     * to ["", "a", "b"]. The default comes back only when prefs is unset, the key is absent, or
     * the value holds nothing but commas, since ",".split(",") gives zero elements.
     */
    public static String[] getFailedChannelsL(String[] defaultVal) {
        if (prefs != null) {
            String channels = prefs.getString("channel_fail_l", null);
            if (channels != null) {
                String[] split = channels.split(",");
                if (split.length > 0) {
                    return split;
                }
            }
        }
        return defaultVal;
    }

    public static String getConfig(String defaultVal) {
        return prefs != null ? prefs.getString("config", defaultVal) : defaultVal;
    }

    /**
     * Opens the file itself first, so it works before init, then wipes every key: the config, its
     * birth time and both failure lists.
     */
    public static void clearAll(Context c) {
        init(c);
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public static String[] getFailedChannelsV(String[] defaultVal) {
        if (prefs != null) {
            String channels = prefs.getString("channel_fail_v", null);
            if (channels != null) {
                String[] split = channels.split(",");
                if (split.length > 0) {
                    return split;
                }
            }
        }
        return defaultVal;
    }

    /**
     * Appends behind a comma even when the list is empty, so starting from nothing, adding "a"
     * stores ",a". Repeated channels are kept as duplicates.
     */
    public static void addFailedChannelL(String channel) {
        if (prefs != null) {
            String channels = getStringOrDefault("channel_fail_l", "");
            String newValue = channels + "," + channel;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("channel_fail_l", newValue);
            editor.apply();
        }
    }

    public static void addFailedChannelV(String channel) {
        if (prefs != null) {
            String channels = getStringOrDefault("channel_fail_v", "");
            String newValue = channels + "," + channel;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("channel_fail_v", newValue);
            editor.apply();
        }
    }
}
