package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.net.Logger;

public class AuthPageEventSender {

    private static boolean ready;
    private static AuthPageEventListener listener;

    public synchronized static void markReady() {
        ready = true;
    }

    /**
     * Events are dropped, not queued, while no listener is set.
     */
    public synchronized static void sendPageEvent(int code, String msg) {
        if (listener != null) {
            listener.onEvent(code, msg);
        } else {
            Logger.warn("AuthPageEventSender", "[sendPageEvent] event discard when listener is null. code = " + code);
        }
    }

    /**
     * A dismissed page is no longer ready, so clearListener(false) drops the listener again.
     */
    public synchronized static void setDismissed(boolean dismissed) {
        ready = !dismissed;
    }

    public synchronized static void setListener(AuthPageEventListener listener) {
        AuthPageEventSender.listener = listener;
    }

    /**
     * 未就绪时直接清除；就绪后仅在 enforce 为 true 时清除
     */
    public synchronized static void clearListener(boolean enforce) {
        // Before markReady any clear removes the listener. After it only clearListener(true) does,
        // until setDismissed(true) resets ready.
        if (ready && enforce) {
            listener = null;
        } else if (!ready) {
            listener = null;
        }
    }
}
