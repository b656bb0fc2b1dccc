/*
 * Keeps the last detected network operator and its detection time in SpStorage, behind one static
 * instance shared by all callers.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;

import cn.jiguang.verifysdk.support.SpStorage;

/**
 * The network operator last found and when it was found.
 */
public class ConfigCache {
    private static final ConfigCache instance = new ConfigCache();

    public static ConfigCache getInstance() {
        return instance;
    }

    public long getOperatorTime(Context context) {
        // The 0L default keeps the unboxing cast valid when no time has been stored.
        return (Long) SpStorage.getValue(context, "operator_time", 0L);
    }

    public void setOperatorTime(Context context, long time) {
        SpStorage.putValue(context, "operator_time", time);
    }

    public String getOperator(Context context) {
        // "UNKNOWN" is returned until setOperator stores a value.
        return (String) SpStorage.getValue(context, "operator", "UNKNOWN");
    }

    public void setOperator(Context context, String operator) {
        SpStorage.putValue(context, "operator", operator);
    }
}
