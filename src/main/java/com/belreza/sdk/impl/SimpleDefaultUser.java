/*
 * Forwards IUser calls to the TempSDKDefaultSDK singleton, which the constructor initializes with
 * the activity, so an instance has to exist before any login or logout goes through it. Several
 * methods have empty bodies, and showAccountCenter always returns false.
 */
package com.belreza.sdk.impl;

import android.app.Activity;

import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IUser;

/**
 * The user plugin when the plugin list has none: the SDK's own (virtual) channel, TempSDKDefaultSDK.
 */
public class SimpleDefaultUser implements IUser {

    public SimpleDefaultUser(Activity activity) {
        TempSDKDefaultSDK.getInstance().initSDK(activity);
    }

    @Override
    public void login() {
        TempSDKDefaultSDK.getInstance().login();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        TempSDKDefaultSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        TempSDKDefaultSDK.getInstance().exit();
    }

    @Override
    public void switchLogin() {
        // Only logs out here and does not call login afterwards.
        TempSDKDefaultSDK.getInstance().logout();
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void loginCustom(String customParam) {
        // customParam is ignored, so a custom login is the same as a plain login.
        login();
    }

    @Override
    public boolean submitExtraData(UserExtraData data) {
        return TempSDKDefaultSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void postGiftCode(String giftCode) {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for every name, including methods with empty bodies here such as
        // postGiftCode and queryAntiAddiction.
        return true;
    }
}
