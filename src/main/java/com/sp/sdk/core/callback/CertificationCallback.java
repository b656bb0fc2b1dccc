package com.sp.sdk.core.callback;

/**
 * Result of the real-name form: 1 verified, 404 not verified.
 */
public interface CertificationCallback {
    /**
     * Decide the outcome by code; msg comes with either result.
     */
    void onResult(int code, String msg);
}
