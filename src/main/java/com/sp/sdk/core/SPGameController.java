/*
 * Exposes the game-facing SDK API as a singleton that hands every call straight to
 * MainController's singleton with the same arguments. It holds no state of its own, so any
 * required order between calls is up to MainController. Its only logic is an extra
 * getCertificationInfo overload that adapts a simpler callback. The instance is created lazily
 * through a holder class.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

import org.json.JSONObject;

public class SPGameController implements IGameController {

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SPGameController() {

    }

    /**
     * The holder class is initialised on the first call, and the JVM runs class initialisation
     * once under its own lock, so every caller gets the same instance without explicit
     * synchronisation.
     */
    public static SPGameController getInstance() {
        return UserGameSDKHolder.INSTANCE;
    }

    /**
     * The paymode and init callback pass through unchanged; this class keeps no copy of them.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle, int paymode, InitCallback initCallback) {
        MainController.getInstance().onCreate(activity, bundle, paymode, initCallback);
    }

    @Override
    public void login(LoginCallback loginCallback) {
        MainController.getInstance().login(loginCallback);
    }

    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    /**
     * The price travels as a String here; no parsing or checking happens at this layer.
     */
    @Override
    public void pay(String productId, String productName, String productDesc, String productPrice, PayCallback callback) {
        MainController.getInstance().pay(productId, productName, productDesc, productPrice, callback);
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        MainController.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * userState is handed through as given; what it means is decided by MainController.
     */
    @Override
    public void setGameData(GameData gameData, int userState) {
        MainController.getInstance().setGameData(gameData, userState);
    }

    @Override
    public void getRewardVideo(RewardVideoCallback callback) {
        MainController.getInstance().getRewardVideo(callback);
    }

    /**
     * networkId is forwarded as is, with no range check at this layer.
     */
    @Override
    public void getBanner(int networkId) {
        MainController.getInstance().getBanner(networkId);
    }

    @Override
    public void getUnifiedAD() {
        MainController.getInstance().getUnifiedAD();
    }

    @Override
    public void getFullScreenVideo() {
        MainController.getInstance().getFullScreenVideo();
    }

    @Override
    public void getDrawFeed() {
        MainController.getInstance().getDrawFeed();
    }

    //打开个人中心
    @Override
    public void getPersonalCenter() {
        MainController.getInstance().getPersonalCenter();
    }

    @Override
    public void getPackageCenter() {
        MainController.getInstance().getPackageCenter();
    }

    @Override
    public void getServiceCenter() {
        MainController.getInstance().getServiceCenter();
    }

    @Override
    public void validUser(String userId, int type) {
        MainController.getInstance().validUser(userId, type);
    }

    @Override
    public void showCertification(CertificationCallback callback) {
        MainController.getInstance().showCertification(callback);
    }

    @Override
    public void startSurroundingMalls(Activity activity, SPCommonCallback callback) {
        MainController.getInstance().startSurroundingMalls(activity, callback);
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        MainController.getInstance().getCertificationInfo(callback);
    }

    /**
     * Overload for callers that only need the result code and user id; it wraps their callback and
     * drops isRecognition.
     */
    public void getCertificationInfo(final GetCertificationInfoCallback callback) {
        MainController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int resultCode, int isRecognition, String userId) {
                // A null callback is allowed: the request still runs and its result is discarded.
                if (callback != null) {
                    callback.onResult(resultCode, userId);
                }
            }
        });
    }

    @Override
    public void exit(ExitListener exitListener) {
        MainController.getInstance().exit(exitListener);
    }

    /**
     * This and the lifecycle hooks below forward the activity together with the original
     * arguments, untouched.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        MainController.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }

    /**
     * methodName and params pass through untouched, so any dispatch on the method name happens in
     * MainController.
     */
    @Override
    public void extendMethod(Activity activity, String methodName, JSONObject params, ExtendCallback callback) {
        MainController.getInstance().extendMethod(activity, methodName, params, callback);
    }

    private static class UserGameSDKHolder {
        private static final SPGameController INSTANCE = new SPGameController();
    }

}
