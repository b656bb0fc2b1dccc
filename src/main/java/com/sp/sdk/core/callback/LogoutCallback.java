package com.sp.sdk.core.callback;

/**
 * Called when the user logs out.
 */
public interface LogoutCallback {
    void onResult();
}
