/*
 * Stand-in for the outside ad-attribution SDK's action reporter (not served by any registry): it logs
 * what it is given and sends nothing.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void init(Context context, int userActionSetId, String appSecretKey) {
        Log.i(TAG, "init (nothing sent) setId=" + userActionSetId + ", key=" + appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction (not sent) " + type);
    }

    public static void logAction(String type, JSONObject params) {
        Log.i(TAG, "logAction (not sent) " + type + " " + params);
    }

    /**
     * Only logged. The real SDK holds back collection until the status says the user agreed, but
     * this stub collects and sends nothing either way.
     */
    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }
}
