/*
 * Stand-in for the outside ad-attribution SDK's action reporter (not served by any registry): it logs
 * what it is given and sends nothing.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String appSecretKey) {
        Log.i(TAG, "init (nothing sent) actionSetId=" + actionSetId + ", appSecretKey=" + appSecretKey);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i(TAG, "logAction (not sent) " + actionType + " " + params);
    }
}
