package com.sp.sdk.core.callback;

/**
 * Success or error message of a platform action.
 */
public interface SPCommonCallback {
    void onSuccess(String msg);

    void onError(String msg);
}
