package com.sp.sdk.core.callback;

/**
 * Real-name state: 9 unverified or error, 10 verified minor, 11 adult, 12 session expired.
 */
public interface CertificationInfoCallback {
    void onResult(int status, int age, String msg);
}
