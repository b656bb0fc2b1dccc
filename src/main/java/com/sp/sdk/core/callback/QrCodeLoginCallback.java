package com.sp.sdk.core.callback;

/**
 * Raw reply of a QR-code login check.
 */
public interface QrCodeLoginCallback {
    void onResult(String resultStr);
}
