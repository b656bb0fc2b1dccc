/*
 * Implements IChannelAPI for a channel with nothing to start or call. onCreate and login answer
 * through their callbacks before returning, and every other method has an empty body.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;

import org.json.JSONObject;

/**
 * The platform's own channel (SDK_CHANNEL 0): it has no SDK of its own to start, so init succeeds
 * at once, a channel login hands back to the platform login (status 8), and the rest has nothing
 * to do; MainController runs login, pay, exit and the lifecycle itself on this channel.
 */
public class SPChannelAPI implements IChannelAPI {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback callback) {
        // Answers on the caller's thread with status 1 before onCreate returns. A null callback
        // throws NullPointerException.
        callback.onResult(1, "初始化成功");
    }

    @Override
    public void login(LoginCallback callback) {
        // Only the status and message are set, so the result carries no user data.
        LoginResult result = new LoginResult();
        result.setStatus(8);
        result.setMsg("切换到平台登录");
        callback.onResult(result);
    }

    @Override
    public void logout() {
    }

    /**
     * The PayCallback is not called here, so no pay result comes back from this channel for the
     * caller to act on.
     */
    @Override
    public void pay(String amount, String orderId, String productId, String productName, PayCallback callback) {
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
    }

    @Override
    public void setGameData(GameData gameData) {
    }

    /**
     * Neither this callback nor those given to getCertificationInfo, exit and extendMethod is
     * called on this channel.
     */
    @Override
    public void getRewardVideo(RewardVideoCallback callback) {
    }

    @Override
    public void getBanner(int location) {
    }

    @Override
    public void getUnifiedAD() {
    }

    @Override
    public void getFullScreenVideo() {
    }

    @Override
    public void getDrawFeed() {
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
    }

    @Override
    public void exit(ExitListener exitListener) {
    }

    /**
     * The result and lifecycle hooks below do nothing, so calling them in any order or more than
     * once has no effect here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void extendMethod(Activity activity, String methodName, JSONObject json, ExtendCallback callback) {
    }
}
