package com.sp.sdk.core.callback;

/**
 * Init result: 1 success, -1 or 404 failure.
 */
public interface InitCallback {
    /**
     * Check code == 1; both -1 and 404 mean failure.
     */
    void onResult(int code, String msg);
}
