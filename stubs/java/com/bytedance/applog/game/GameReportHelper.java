/*
 * Stand-in for the outside ad-attribution SDK's game events (not served by any registry): it logs
 * what it is given and sends nothing.
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "AppLog";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "purchase (not sent) type=" + type + ", name=" + name + ", id=" + id + ", num=" + num
                + ", channel=" + channel + ", currency=" + currency + ", success=" + success + ", amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "register (not sent) method=" + method + ", success=" + success);
    }
}
