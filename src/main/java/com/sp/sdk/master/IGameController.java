/*
 * Declares what a game calls on the platform SDK: the login, pay, ad, certification, exit and
 * lifecycle calls that IChannelAPI also has, in the game's terms, plus platform pages and account
 * checks that a channel does not have. onCreate takes a screen orientation where the channel's
 * version takes ConfigParams, and results return through the callbacks passed in.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/**
 * What the game calls on the platform SDK.
 */
public interface IGameController {
    void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    /**
     * No amount or order id is passed here, unlike IChannelAPI.pay; the game gives only product
     * data and extra info.
     */
    void pay(String productId, String productName, String productDesc, String extraInfo, PayCallback callback);

    void setLogoutListener(LogoutCallback logoutListener);

    /**
     * The extra dataType has no counterpart on IChannelAPI.setGameData.
     */
    void setGameData(GameData gameData, int dataType);

    void getRewardVideo(RewardVideoCallback callback);

    void getBanner(int location);

    void getUnifiedAD();

    void getFullScreenVideo();

    void getDrawFeed();

    /**
     * These three, along with validUser, showCertification and startSurroundingMalls, have no
     * counterpart on IChannelAPI.
     */
    void getPersonalCenter();

    void getPackageCenter();

    void getServiceCenter();

    void validUser(String content, int type);

    void showCertification(CertificationCallback callback);

    void startSurroundingMalls(Activity activity, SPCommonCallback callback);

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

    void extendMethod(Activity activity, String methodName, JSONObject json, ExtendCallback callback);
}
