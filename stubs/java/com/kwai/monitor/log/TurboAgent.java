/*
 * Stand-in for the outside ad-attribution SDK's reporter (not served by any registry): it logs what it
 * is given and sends nothing.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Each static method writes one Log.i line under the tag TurboAgent and returns; the SDK's methods
 * report to its servers instead.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init (nothing sent) " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "active (not sent)");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "pay (not sent) " + amount);
    }

    public static void onRegister() {
        Log.i(TAG, "register (not sent)");
    }

    public static void onGameCreateRole(String roleName) {
        Log.i(TAG, "create role (not sent) " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "upgrade role (not sent) " + level);
    }

    public static void reportGameServer(ServerType serverType) {
        Log.i(TAG, "game server (not sent) " + serverType);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "page resume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "page pause " + activity.getClass().getName());
    }
}
