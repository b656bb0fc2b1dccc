package cn.jiguang.verifysdk.config;

import android.content.Context;

import cn.jiguang.verifysdk.support.SpStorage;

/**
 * Small values kept across runs: the client IP the server saw, the last reported SDK type and
 * whether a token was issued.
 */
public class AuthNetworkHelper {
    private static final AuthNetworkHelper instance = new AuthNetworkHelper();

    public static AuthNetworkHelper getInstance() {
        return instance;
    }

    public void setAuthEnabled(Context context, boolean enabled) {
        // Stored under auth_enabled. No method in this class reads it back.
        SpStorage.putValue(context, "auth_enabled", enabled);
    }

    public String getIp(Context context) {
        // Empty until saveIp stores a value. The cast expects a String under client_ip.
        return (String) SpStorage.getValue(context, "client_ip", "");
    }

    public void saveIp(Context context, String ip) {
        SpStorage.putValue(context, "client_ip", ip);
    }

    public String getSdkType(Context context) {
        // Empty until saveSdkType stores a value. The cast expects a String under this key.
        return (String) SpStorage.getValue(context, "sdk_type", "");
    }

    public void saveSdkType(Context context, String type) {
        SpStorage.putValue(context, "sdk_type", type);
    }
}
