/*
 * Declares the calls the platform SDK makes on a channel: start-up, login, logout, pay, game data,
 * ads, certification, exit, the Activity lifecycle and a by-name extend call. Results come back
 * through the callbacks passed in. SPChannelAPI answers onCreate and login at once and leaves the
 * rest empty.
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

import org.json.JSONObject;

/**
 * The channel the platform SDK runs on, handed to MainSDK.init.
 */
public interface IChannelAPI {
    /**
     * The channel gets the loaded ConfigParams, where IGameController.onCreate takes a screen
     * orientation instead.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    /**
     * Takes an amount and an order id, unlike the game's pay, which passes product data and extra
     * info.
     */
    void pay(String amount, String orderId, String productId, String productName, PayCallback callback);

    void setLogoutListener(LogoutCallback logoutListener);

    void setGameData(GameData gameData);

    void getRewardVideo(RewardVideoCallback callback);

    void getBanner(int location);

    void getUnifiedAD();

    void getFullScreenVideo();

    void getDrawFeed();

    void getCertificationInfo(CertificationInfoCallback callback);

    void exit(ExitListener exitListener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The method is named by a string, and its arguments come as JSON.
     */
    void extendMethod(Activity activity, String methodName, JSONObject json, ExtendCallback callback);
}
