package com.sp.sdk.core.callback;

/**
 * Older shape of the real-name state callback.
 */
public interface GetCertificationInfoCallback {
    void onResult(int resultCode, String userId);
}
