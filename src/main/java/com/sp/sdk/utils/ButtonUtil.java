package com.sp.sdk.utils;

/**
 * Guards a button against a second click within 1 s.
 */
public class ButtonUtil {

    private static final long INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
