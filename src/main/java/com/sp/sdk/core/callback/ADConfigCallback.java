package com.sp.sdk.core.callback;

/**
 * Result of the ad config request (the raw reply).
 */
public interface ADConfigCallback {
    void onResult(String result);
}
