/*
 * Stand-in for the core library of the verify SDK's maker (no registry serves it). It keeps the
 * app key (the one the app hands to init, else the manifest's JPUSH_APPKEY) and a device uid, and
 * logs reports instead of uploading them.
 */
package cn.jiguang.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.security.SecureRandom;

public class JCoreInterface {
    private static final String TAG = "JCoreInterface";
    private static Context appContext;
    private static String appKey;
    private static boolean debug;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static String getAppKey() {
        if (!TextUtils.isEmpty(appKey) || appContext == null) {
            return appKey;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The id the core gives this install, made once and kept.
     */
    public static long getUid() {
        if (appContext == null) {
            return 0;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("cn.jiguang.core", Context.MODE_PRIVATE);
        long uid = prefs.getLong("uid", 0);
        if (uid == 0) {
            // Made here on first use as a value from 1 to 999999999999, kept in prefs and never 0
            // while a context is set; the real core's uid comes from its server at registration.
            uid = 1 + (new SecureRandom().nextLong() >>> 1) % 999999999999L;
            prefs.edit().putLong("uid", uid).apply();
        }
        return uid;
    }

    public static JSONObject fillBaseReport(JSONObject report, String type) throws Exception {
        report.put("type", type);
        report.put("uid", getUid());
        report.put("appkey", getAppKey());
        return report;
    }

    public static void report(Context context, JSONObject report, boolean now) {
        if (debug) {
            Log.d(TAG, "report (not sent): " + report);
        }
    }

    public static void putSingleExecutor(String name) {
        if (debug) {
            Log.d(TAG, "executor " + name);
        }
    }

    public static void initAction(String sdkType, Class<?> actionClass) {
        Log.d(TAG, "action for " + sdkType + ": " + actionClass.getName());
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void setLocationEnable(Context context, boolean enable) {
        Log.d(TAG, "location collection " + (enable ? "on" : "off"));
    }
}
