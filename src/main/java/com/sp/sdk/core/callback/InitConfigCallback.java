package com.sp.sdk.core.callback;

/**
 * Result of the SDK config request.
 */
public interface InitConfigCallback {
    void onResult(int code, String msg);

    void onFailure(int code, String msg);
}
