package com.sp.sdk.core.callback;

/**
 * Raw reply of a native account request.
 */
public interface NativeCallback {
    void onResult(String resultStr);
}
