/*
 * Wraps the JVerification one-key login SDK in a singleton with two entry points. init sets
 * collection consent and the app key, and on a successful init result it calls checkVerifyEnable
 * and then preLogin, so the number pre-fetch starts by itself when the network supports it.
 * loginAuth is called separately: it styles the authorization page, opens it, and reports the
 * outcome to a JPushLoginTokenCallBack. It also saves a successful login in preferences so the
 * privacy box starts checked the next time.
 */
package com.sp.sdk.plugin;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationConfig;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XPreferenceUtil;

/**
 * 极光一键登录
 * init 初始化
 *               checkVerifyEnable检测当前验证是否可用
 * preLogin 预取号
 * loginAuth 登录
 */
public class JPushApi {

    private JPushApi() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, so JVM class
     * initialization creates INSTANCE lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final JPushApi INSTANCE = new JPushApi();
    }

    public static JPushApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 初始化
     */
    public void init(final Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED, so the SDK's collection consent follows whether
        // READ_PHONE_STATE is currently granted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
            JCollectionAuth.setAuth(context, true);
        } else {
            JCollectionAuth.setAuth(context, false);
        }
        JVerificationInterface.setDebugMode(true);
        //初始化是否获取gps
        JVerificationInterface.setLocationEanable(context, false);
        //初始化请求
        JVerificationConfig config = new JVerificationConfig();
        // The app key is read from MasterAPI when init runs, so it must already be set there.
        config.setjAppKey(MasterAPI.getInstance().oneKeyLoginAppKey);
        // 5000 is the init timeout in milliseconds; the result arrives in this callback, not as a
        // return value.
        JVerificationInterface.init(context, 5000, config, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // Only code 8000 counts as success; any other code is just logged, with no retry,
                // and preLogin is never reached.
                if (code == 8000) {
                    Log.d(Constant.TAG, "极光推送初始化成功:code = " + code + "--msg = " + result);
                    //校验当前网络是否支持使用一键登录
                    checkVerifyEnable(context);
                } else {
                    Log.d(Constant.TAG, "极光推送初始化失败:code = " + code + "--msg = " + result);
                }
            }
        });
    }

    /**
     * 校验当前网络是否支持使用一键登录
     */
    public void checkVerifyEnable(Context context) {
        // Does nothing until the SDK reports a finished init, so calling it before init's callback
        // has no effect.
        if (JVerificationInterface.isInitSuccess()) {
            boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);
            if (verifyEnable) {
                //预取号
                preLogin(context);
            } else {
                Log.d(Constant.TAG, "极光一键登录:当前网络环境不支持使用一键登录");
            }
        }
    }

    /**
     * 预取号
     */
    public void preLogin(Context context) {
        // The pre-fetch result is only logged; loginAuth does not check it.
        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {
                Log.d(Constant.TAG, "极光一键登录预取号:[" + code + "]message=" + message);
            }
        });
    }

    /**
     * 一键登录获取Token
     */
    public void loginAuth(final Context context, final JPushLoginTokenCallBack jPushLoginTokenCallBack) {
        // Defaults to false and becomes true after the first successful login, so later auth pages
        // open with the privacy checkbox already ticked.
        final boolean privacyState = (boolean) XPreferenceUtil.getPreference(context, "onekey_login_state", false);//隐私选择框选择状态
        // Built on every call and passed to enableHintToast below as the page's hint toast.
        Toast toast = Toast.makeText(context, "请先阅读下方隐私条款并点击同意", Toast.LENGTH_LONG);
        //设置授权页面主题样式
        JVerificationInterface.setCustomUIWithConfig(
                new JVerifyUIConfig.Builder()
                        .setAuthBGImgPath("main_bg")  //代码设置背景
                        .setNavColor(0xff0086d0)
                        .setNavText("登录")
                        .setNavTextColor(Color.WHITE)
                        .setLogoWidth(70)  //logo宽度(dp)
                        .setLogoHeight(70) //logo高度(dp)
                        .setLogoHidden(false)  //isHidden=true logo视图隐藏
                        .setNumberColor(0xff333333) //设置字体颜色
                        .setLogBtnText("本机号码一键登录") //设置登录按钮文字
                        .setLogBtnTextColor(Color.WHITE) //设置文字颜色
                        .setSloganTextColor(0xff999999) //设置滑动文字颜色
                        .setLogoOffsetY(50) //logo相对于导航栏的偏移
                        .setNumFieldOffsetY(170) //号码显示栏相对于导航栏偏移
                        .setSloganOffsetY(230) //认证服务条款相对于导航栏偏移
                        .setLogBtnOffsetY(254) //登录按钮相对于导航栏偏移
                        .setNumberSize(18) //设置字体大小,单位sp
                        .setPrivacyState(privacyState)  //设置条款默认是否勾选
                        .setNavTransparent(false)
                        .setPrivacyTextCenterGravity(true)
                        .setPrivacyTextSize(12)
                        .setPrivacyCheckboxSize(10)
                        .enableHintToast(true, toast)
                        .build());
        //设置授权页面登录设置
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);
        // The timeout is in milliseconds: 15 * 1000 = 15000.
        settings.setTimeout(15 * 1000);
        // Auth page events are received but ignored.
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String result, String msg) {
                // Code 6000 is the only success case: result then carries the token and the
                // privacy state is saved. Any other code passes the same result string with false,
                // and msg is dropped.
                if (code == 6000) {
                    XPreferenceUtil.savePreference(context, "onekey_login_state", true);
                    jPushLoginTokenCallBack.loginTokenCallback(true, result);
                } else {
                    jPushLoginTokenCallBack.loginTokenCallback(false, result);
                }
            }
        });
    }
}
