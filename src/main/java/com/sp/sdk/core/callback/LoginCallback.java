package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * Login result: status 1 success, 404 failure, 8 switch to the platform login.
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}
