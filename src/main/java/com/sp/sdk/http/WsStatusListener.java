package com.sp.sdk.http;

import okhttp3.Response;
import okio.ByteString;

/**
 * Events of the pay websocket, on the main thread; override those of interest.
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    /**
     * Called after OkHttp has already answered the close; onClosed follows.
     */
    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable throwable, Response response) {
    }
}
