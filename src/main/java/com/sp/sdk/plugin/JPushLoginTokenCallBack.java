/*
 * Receives loginAuth's outcome: a success flag and the SDK result string.
 */
package com.sp.sdk.plugin;

public interface JPushLoginTokenCallBack {

    void loginTokenCallback(Boolean isSuccess, String token);
}
