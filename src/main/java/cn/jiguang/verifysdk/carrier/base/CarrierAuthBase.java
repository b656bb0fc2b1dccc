/*
 * Defines the contract every carrier one-click authentication backend follows. Setup comes first,
 * through initAppInfo or updateAppInfo. Then come the pre-fetch, token and login requests, whose
 * outcomes return through an AuthCallback. Carrier codes and integer action codes are shared
 * static values. Subclasses report availability and handle action codes through dispatch; the
 * defaults here report unavailable and return null.
 */
package cn.jiguang.verifysdk.carrier.base;

import android.os.Bundle;

/**
 * 三网一键认证抽象
 */
public abstract class CarrierAuthBase {
    //----------- 运营商代码
    public static String UNICOM_CODE = "CU";
    public static String TELECOM_CODE = "CT";
    public static String MOBILE_CODE = "CM";
    public static String UNICOM_CODE_2 = "CU2";
    /**
     * Same value as UNICOM_CODE, so either constant yields "CU"; MOBILE_CODE_ALT likewise equals
     * MOBILE_CODE.
     */
    public static String UNICOM_CODE_ALT = "CU";
    public static String TELECOM_CODE_2 = "CT2";
    public static String TELECOM_CODE_3 = "CT3";
    public static String MOBILE_CODE_ALT = "CM";
    public static String MOBILE_CODE_2 = "CM2";
    public static String MOBILE_CODE_3 = "CM3";
    public static String UNICOM_CODE_3 = "CU3";
    public static String TELECOM_CODE_4 = "CT4";

    public static boolean ENABLED_FLAG = true;

    //----------- action
    public static int ACTION_SET_DEBUG = 0x01;
    public static int ACTION_DEL_SCRIP = 0x02;
    public static int ACTION_NETWORK_TYPE = 0x03;
    public static int ACTION_QUIT_AUTH = 0x04;
    public static int ACTION_HAS_ACTIVITY = 0x05;
    public static int ACTION_IS_AUTH_ACTIVITY = 0x06;

    /**
     * Default for backends that do not override it.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * Returns null for every action code, so an override that falls through to super also yields
     * null for codes it does not handle.
     */
    public Object dispatch(int action, Object params) {
        return null;
    }

    /**
     * 初始化
     *
     * @param appId   应用appId
     * @param appKey  应用appKey
     */
    public abstract void initAppInfo(String appId, String appKey, int timeout, Bundle bundle);

    /**
     * 更新应用信息
     */
    public abstract void updateAppInfo(String appId, String appKey, int timeout, Bundle bundle);

    /**
     * 返回运营商标识
     *
     * @return 运营商标识
     */
    public abstract String getOperator();

    /**
     * 预取号
     *
     * @param authCallback 预取号结果回调
     */
    public abstract void getPhoneInfo(AuthCallback authCallback);

    /**
     * 获取token
     *
     * @param authCallback 获取token结果回调
     */
    public abstract void getToken(AuthCallback authCallback);

    /**
     * 一键登录
     *
     * @param authCallback 登录结果回调
     */
    public abstract void login(AuthCallback authCallback);
}
