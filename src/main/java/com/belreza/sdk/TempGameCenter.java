/*
 * Static facade the game calls into; each method logs and delegates to a singleton. TempSDK
 * handles init, the agreement screen, version info, WeChat authorisation, permissions and activity
 * lifecycle forwarding. TempUser, TempPay, TempShare, TempIdentify and TempWithdraw handle
 * account, payment, sharing, real-name identity and withdrawal. The host game's activities are
 * expected to forward their lifecycle callbacks through the on* methods. onCreate registers an
 * app-status listener on TempSDK's current activity, and onDestroy removes it.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.AppUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

/**
 * TempGameCenter: 设备参数、系统版本、发布渠道、接口回调<br/>
 */

public class TempGameCenter {
    /**
     * 设置统一接口回调
     *
     * @param sdkListener 接口回调
     */
    public static void setSDKListener(TempSDKListener sdkListener) {

        LogUtils.d("setSDKListener");
        // Passes the listener to TempSDK unchanged; a null listener is not rejected here.
        TempSDK.getInstance().setSDKListener(sdkListener);
    }

    /**
     * 游戏入口调用 TempGameCenter.init
     *
     * @param currentActivity 当前上下文
     */
    public static void init(Activity currentActivity) {
        Log.d("temp sdk ==> ", "sdk start init");
        // The activity given here is passed straight to TempSDK.
        TempSDK.getInstance().init(currentActivity);
    }

    /**
     * 显示用户协议和隐私政策界面
     *
     * @param context  上下文
     * @param callback 用户协议操作后回调
     */
    public static void showUserAgrement(Activity context, ZW2UserAgrementCallback callback) {

        LogUtils.d("zw showUserAgrement 1");
        TempSDK.getInstance().showUserAgrement(context, callback);
    }

    /**
     * 登录（授权）<br/>
     */
    public static void login() {

        LogUtils.d("login");
        // The flag is written directly on the TempSDK instance before TempUser.login runs, so it
        // is set whatever the login outcome. logout in this class does not reset it.
        TempSDK.getInstance().isLogin = true;
        TempUser.getInstance().login();
    }

    /**
     * 获取屏幕方向
     */
    public static String getOrientation() {
        return DevelopInfoUtils.getInstance().getOrientation();
    }


    /**
     * 注销<br/>
     * 停止防沉迷计时后调用注销接口<br/>
     */
    public static void logout() {

        LogUtils.d("logout");
        // The anti-addiction timer is stopped before the account is logged out, in the order the
        // method's Javadoc requires.
        TempAntiAddiction.getInstance().stopTimer();
        TempUser.getInstance().logout();
    }

    /**
     * 提交用户数据<br/>
     *
     * @param data 角色信息
     */
    public static void submitExtraData(UserExtraData data) {

        // data.toString() runs before delegation, so a null data throws NullPointerException and
        // TempUser is never reached.
        LogUtils.d("submitExtraData->" + data.toString());
        TempUser.getInstance().submitExtraData(data);
    }

    /**
     * 退出游戏<br/>
     */
    public static void exit() {

        LogUtils.d("exit");
        TempUser.getInstance().exit();
    }

    /**
     * 支付<br/>
     *
     * @param payParams 支付参数
     */
    public static void orderAndPay(PayParams payParams) {

        // A null payParams fails here on toString(), before the reads below or TempPay are
        // reached.
        LogUtils.d("orderAndPay->" + payParams.toString());

        // 先读取实名信息和当前渠道，结果不参与判断
        TempSDK.getInstance().getIdentifyInfo();
        DevelopInfoUtils.getInstance().getCurrChannel();

        // Only TempPay decides how the order proceeds; nothing read above is passed to it.
        TempPay.getInstance().orderAndPay(payParams);
    }

    /**
     * 分享 <br/>
     *
     * @param shareParams 分享参数
     */
    public static void share(ShareParams shareParams) {

        // As with the other logged parameters, a null shareParams throws here before TempShare is
        // called.
        LogUtils.d("share->" + shareParams.toString());
        TempShare.getInstance().share(shareParams);
    }

    /**
     * 用户是否填写实名信息<br/>
     *
     * @return true 已填写实名信息  false 未填写实名信息
     */
    public static boolean isIdentify() {
        LogUtils.d("isIdentify");
        // Result comes entirely from TempIdentify; this method adds only logging.
        return TempIdentify.getInstance().isIdentify();
    }

    /**
     * 用户是否是成年人<br/>
     *
     * @return true 成年  false 非成年
     */
    public static boolean isAudlt() {
        LogUtils.d("isAudlt");
        // Adult status is answered by TempIdentify alone.
        return TempIdentify.getInstance().isAudlt();
    }

    /**
     * 获取当前安装APK的版本号
     *
     * @return APK版本号
     */
    public static int getApkVersionCode() {
        LogUtils.d("getApkVersionCode");
        // Version code and name both come from TempSDK, not from a fresh package lookup here.
        return TempSDK.getInstance().getGameVersionCode();
    }

    /**
     * 获取当前安装APK的版本名称
     *
     * @return APK版本名称
     */
    public static String getApkVersionName() {
        LogUtils.d("getApkVersionName");
        return TempSDK.getInstance().getVersionName();
    }


    /***
     * 提现
     * @param withdrawBean  提现
     * @param withdrawListener 提现回调
     */
    public static void withdraw(WithdrawBean withdrawBean, @NonNull IWithdrawListener withdrawListener) {
        // withdrawBean must be non-null for this log line; the listener is marked @NonNull and
        // passed through as is.
        LogUtils.w("temp gamecenter withdraw ==> ", withdrawBean.toString());
        TempWithdraw.getInstance().withdraw(withdrawBean, withdrawListener);
    }

    /**
     * 检查当前应用微信是否已授权
     *
     * @param authorizationListener 授权结果
     */
    public static void checkWXAuthorization(IAuthorizationListener authorizationListener) {
        // Unlike most methods here, there is no log line before delegating.
        TempSDK.getInstance().checkWXAuthorization(authorizationListener);
    }










    /**
     * 返回操作结果<br/>
     * 必须在所有继承自Activity的页面的回调中被调用,也就是游戏里面所有接入的Activity都需要有这个接口<br/>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     * super.onActivityResult(requestCode, resultCode, data);
     * TempGameCenter.onActivityResult(requestCode, resultCode, data);
     * }
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult");
        // Request and result codes reach TempSDK untouched, so matching them to a request happens
        // there.
        TempSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回按钮监听<br/>
     * 必须在整个游戏的主页面的onBackPressed()回调中被调用(只有一个)<br/>
     * public void onBackPressed() {<br/>
     * super.onBackPressed();<br/>
     * TempGameCenter.onBackPressed();<br/>
     * }<br/>
     */
    public static void onBackPressed() {
        LogUtils.d("onBackPressed");
        // The Javadoc expects this from a single main page only.
        TempSDK.getInstance().onBackPressed();
    }

    /**
     * 必须在所有继承自Activity的onCreate中被调用,也就是说,游戏中所有接入的Activity的onCreate方法都需要调用<br/>
     * protected void onCreate(Bundle savedInstanceState) {<br/>
     * super.onCreate(savedInstanceState);<br/>
     * TempGameCenter.onCreate();<br/>
     * }<br/>
     */
    public static void onCreate() {
        LogUtils.d("onCreate");
        // The activity comes from TempSDK, not from the caller. When it is null no status listener
        // is registered, but TempSDK.onCreate still runs.
        Activity activity = TempSDK.getInstance().getContext();
        if (activity != null) {
            // The listener only logs the activity's class name. activity is captured as an
            // effectively final local, so the null checks inside always see the same non-null
            // value.
            AppUtils.registerAppStatusChangedListener(activity, new SDKUtils.OnAppStatusChangedListener() {
                @Override
                public void onForeground() {
                    Log.i("TempSDK", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") foreground");
                }

                @Override
                public void onBackground() {
                    Log.i("TempSDK", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") background");
                }
            });
        }
        TempSDK.getInstance().onCreate();
    }

    /**
     * 必须在所有继承自Activity的页面的onStart中被调用,也就是说,游戏中所有接入的Activity的onStart方法都需要调用<br/>
     */
    public static void onStart() {
        LogUtils.d("onStart");
        TempSDK.getInstance().onStart();
    }

    /**
     * 必须在所有继承自Activity的页面的onPause中被调用,也就是说,游戏中所有接入的Activity的onPause方法都需要调用<br/>
     */
    public static void onPause() {
        LogUtils.d("onPause");
        TempSDK.getInstance().onPause();
    }

    /**
     * 必须在所有继承自Activity的页面的onResume中被调用,也就是说,游戏中所有接入的Activity的onResume方法都需要调用<br/>
     */
    public static void onResume() {
        LogUtils.d("onResume");
        TempSDK.getInstance().onResume();
    }

    /**
     * <br/>
     * 游戏入口调用 TempGameCenter.onNewIntent
     *
     * @param intent
     */
    public static void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent");
        TempSDK.getInstance().onNewIntent(intent);
    }

    /**
     * 必须在所有继承自Activity的页面的onStop中被调用,也就是说,游戏中所有接入的Activity的onStop方法都需要调用 <br/>
     */
    public static void onStop() {
        LogUtils.d("onStop");
        TempSDK.getInstance().onStop();
    }

    /**
     * 生命周期方法<br/>
     * 必须在所有继承自Activity的页面的onDestroy中被调用,游戏中所有接入的Activity的onDestroy方法都需要调用<br/>
     * protected void onDestroy() {<br/>
     * super.onDestroy();<br/>
     * TempGameCenter.onDestroy();<br/>
     * }<br/>
     */
    public static void onDestroy() {
        LogUtils.d("onDestroy");
        // Unregisters using TempSDK's current activity. This pairs with the registration in
        // onCreate only if getContext returns the same activity both times.
        Activity context = TempSDK.getInstance().getContext();
        if (context != null) {
            AppUtils.unregisterAppStatusChangedListener(context);
        }
        // Runs even when no activity was available to unregister.
        TempSDK.getInstance().onDestroy();
    }

    /**
     * 必须在所有继承自Activity的页面的onRestart中被调用,也就是说,游戏中所有接入的Activity的onRestart方法都需要调用<br/>
     */
    public static void onRestart() {
        LogUtils.d("onRestart");
        TempSDK.getInstance().onRestart();
    }


    /**
     * 必须在所有继承自Activity的页面的onConfigurationChanged中被调用,也就是说,游戏中所有接入的Activity的onConfigurationChanged方法都需要调用 <br/>
     * public  void onConfigurationChanged(Configuration newConfig) {
     * super.onConfigurationChanged(newConfig);
     * TempGameCenter.onConfigurationChanged(newConfig);
     * }
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("onConfigurationChanged");
        TempSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * 权限申请结果回调，需在Activity的onRequestPermissionsResult中调用
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Forwards the arrays without logging or checking them; the @NonNull annotations only
        // document the expectation.
        TempSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断权限是否已准许获取
     */
    public boolean isGranted(String permission) {
        // An instance method, unlike the rest of this class, so callers need a TempGameCenter
        // object to use it.
        return PermissionUtils.isGranted(permission);
    }





    /**************  以下为工具类 ***************/

    /**
     * 获取具体渠道号
     */
    public static String getLogicChannel(Context context) {
        // The returned instance is discarded; getLogicChannel is static and is called on the class
        // below.
        TempSDK.getInstance();
        return TempSDK.getLogicChannel(context);
    }

}
