package com.elsavia.sdk;

import com.elsavia.sdk.callback.onOaidGetCallback;
import com.elsavia.sdk.event.IGismEvent;
import com.elsavia.service.GismSdk;
import com.elsavia.tool.GismLog;

/**
 * The app-facing calls of the SDK; each hands on to GismSdk.
 */
public final class GismSDK {

    /**
     * Must run inside Application#onCreate.
     */
    public static void init(GismConfig config) {
        GismSdk.getInstance().init(config);
    }

    public static void debug() {
        GismLog.setEnabled(true);
    }

    /**
     * Reads the OAID on a worker thread, which the callback is called on.
     */
    public static void getOaid(final onOaidGetCallback callback) {
        // Starts a new thread per call, since getOaidSync may block for seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // callback must not be null. It runs on this worker thread, so UI work must be
                // posted back to the main thread.
                callback.onOaidGet(GismSdk.getInstance().getOaidSync());
            }
        }).start();
    }

    public static void onEvent(IGismEvent event) {
        // The time stamp is taken here, when the app calls.
        GismSdk.getInstance().onEvent(System.currentTimeMillis(), event);
    }

    /**
     * Reports the launch (once a day) without waiting for the phone-state permission that the
     * automatic report at the first activity needs.
     */
    public static void onLaunchApp() {
        GismSdk.getInstance().onEnterBackground();
    }

    public static void onExitApp() {
        GismSdk.getInstance().onExitApp();
    }
}
