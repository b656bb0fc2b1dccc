/*
 * Defines the report-type strings used for SDK and channel statistics, fills a caller's parameter
 * map with app, channel, device and SDK version fields, and records in SharedPreferences whether
 * the app-activation event was already seen for the current app ID. reportFunInvoked only consults
 * readActivatioRecord for the activation type, and that read also sets the flag, so asking the
 * question changes the stored answer for every later call.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;

import java.util.Map;

/**
 * 统计数据类型及基础参数
 */
public class TempAnalyticsUtils {

    //启动
    public static final String ADDATA_TYPE_SDKAPPACTIV = "yqfm".toUpperCase() + "SDK_APPACTIV";
    //获取SDK登录接口地址
    public static final String ADDATA_TYPE_SDKLOGINAPI = "yqfm".toUpperCase() + "SDK_LOGINAPI";
    //SDK登录成功率统计
    public static final String ADDATA_TYPE_SDKLOGINSUC = "yqfm".toUpperCase() + "SDK_LOGINSUC";
    //SDK登录失败率统计详情
    public static final String ADDATA_TYPE_SDKLOGINFAIL = "yqfm".toUpperCase() + "SDK_LOGINFAIL";
    //获取SDK支付接口地址
    public static final String ADDATA_TYPE_SDKORDERAPI = "yqfm".toUpperCase() + "SDK_ORDERAPI";
    //SDK支付成功率统计
    public static final String ADDATA_TYPE_SDKORDERSUC = "yqfm".toUpperCase() + "SDK_ORDERSUC";
    //SDK支付失败率统计详情
    public static final String ADDATA_TYPE_SDKORDERFAIL = "yqfm".toUpperCase() + "SDK_ORDERFAIL";
    public static final String ADDATA_TYPE_SDKSUBMIT = "yqfm".toUpperCase() + "SDK_SUBMIT";
    //渠道登录失败统计
    public static final String ADDATA_TYPE_CHANNELLOGINFAIL = "CHANNEL_LOGINFAIL";
    //渠道支付成功统计
    public static final String ADDATA_TYPE_CHANNELPAYSUC = "CHANNEL_PAYSUC";
    //渠道支付失败统计
    public static final String ADDATA_TYPE_CHANNELPAYFAIL = "CHANNEL_PAYFAIL";

    public static void reportFunInvoked(String type) {
        // The && short-circuits, so readActivatioRecord runs only for the activation type; that
        // call marks the app as activated as a side effect. type must be non-null because equals
        // is called on it.
        if (type.equals(ADDATA_TYPE_SDKAPPACTIV) && readActivatioRecord()) {
            return;
        }
    }

    /**
     * 基础数据参数
     *
     * @param map 要填充的参数表
     * @return 填充后的参数表
     */
    public static Map<String, String> getADBaseParams(Map<String, String> map) {
        // Any exception from the lookups below stops filling at that point, so the returned map
        // may hold only the entries put before the failure; the same map instance passed in is
        // returned.
        try {
            // Prefixing with "" turns numeric values into their decimal string form before they
            // are stored.
            map.put("appID", "" + DevelopInfoUtils.getInstance().getAppID());
            map.put("channelID", "" + DevelopInfoUtils.getInstance().getCurrChannel());
            map.put("logicChannelID", "" + TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));
            map.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getApplication()));
            map.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getApplication()));
            map.put("sdkVersionCode", DevelopInfoUtils.getInstance().getSDKVersionCode());
            map.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
            map.put("versionCode", "" + TempSDK.getInstance().getVersionCode());
            map.put("subID", "" + TempSDK.getInstance().getSubId());
            map.put("from", "yqfm".toUpperCase() + "SDK_CLIENT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 判断当前应用是否激活过，未激活则记录为已激活
     *
     * @return 之前是否已激活
     */
    public static boolean readActivatioRecord() {
        SharedPreferences preferences = TempSDK.getInstance().getApplication()
                .getSharedPreferences(TempConstants.SP_FILE_REPORT_FUNINVOKED, Context.MODE_PRIVATE);
        // The key is "appid" plus the app ID, so each app ID has its own flag; an absent key reads
        // as false.
        boolean isInvoked = preferences.getBoolean("appid" + DevelopInfoUtils.getInstance().getAppID(), false);
        if (!isInvoked) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("appid" + DevelopInfoUtils.getInstance().getAppID(), true);
            // commit writes synchronously, so the flag is on disk before this method returns.
            editor.commit();
        }
        // Returns the value read before the write: the first call for an app ID gives false, and
        // every later call gives true.
        return isInvoked;
    }

}
