package com.sp.sdk.core.callback;

/**
 * Raw reply of a red-packet claim.
 */
public interface ReceiveCallback {
    void onResult(String resultStr);
}
