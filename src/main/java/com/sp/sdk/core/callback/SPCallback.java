package com.sp.sdk.core.callback;

/**
 * Platform login result: onSuccess with the data, onFailure with 8 (switch to the channel login)
 * or 202 (cancelled by the user).
 */
public interface SPCallback<T> {
    void onSuccess(int code, T data);

    void onFailure(int code);

    void onStartLogin(int code, String msg);
}
