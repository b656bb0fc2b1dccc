/*
 * Called on the worker thread that GismSDK.getOaid starts, with the OAID that was read.
 */
package com.elsavia.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
