/*
 * Reads device identifiers and build properties for request parameters, and each method returns a
 * string, never null. getIMEI picks its source by API level. On API 29 and up, or on 23 to 28
 * without READ_PHONE_STATE, it reads a value embedded in the APK's META-INF entry names through
 * SDKDataUtils.getCustomIMEI, which gives "-1" when none is found. In the other cases it asks
 * TelephonyManager. A failed lookup falls back to "", "0" or fixed Chinese placeholder text,
 * depending on the method.
 */
package com.vivo.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

public class PhoneUtils {

    /**
     * 获取手机IMEI号
     *
     * @return imeiStr
     */
    public static String getIMEI(Context activity) {
        String imeiStr = "";

        // From API 29 the platform no longer gives the device ID to ordinary apps, so the
        // APK-embedded value is used without checking permission.
        if (Build.VERSION.SDK_INT >= 29) {
            imeiStr = SDKDataUtils.getCustomIMEI(activity,"imei_");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0动态权限
            // The permission is checked against the SDKUtils.getApp() context, while the IMEI
            // itself is read through the passed context.
            if (ContextCompat.checkSelfPermission(SDKUtils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                //这个应用已经被授予的权限，返回值总是PackageManager.PERMISSION_GRANTED (允许) or PackageManager.PERMISSION_DENIED (拒绝)。
                imeiStr = getIMEIInOldVersion(activity);
            } else {
                imeiStr = SDKDataUtils.getCustomIMEI(activity, "imei_");
            }
        } else {
            imeiStr = getIMEIInOldVersion(activity);
        }
        return imeiStr;

    }

    /**
     * 通过TelephonyManager读取IMEI
     */
    @SuppressLint("MissingPermission")
    private static String getIMEIInOldVersion(Context activity) {
        // Returns "" when there is no telephony service. When getDeviceId throws or gives null or
        // empty, it returns "0", so callers can tell the two cases apart.
        String imeiStr = "";
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm) {
            imeiStr = "";
        } else {
            try {
                imeiStr = tm.getDeviceId();
            } catch (Exception e) {
                LogUtils.e("获取IMEI失败:" + e);
            }
            if (TextUtils.isEmpty(imeiStr)) {
                imeiStr = "0";
            }
        }
        return imeiStr;
    }

    /**
     * 获取Android_ID
     */
    public static String getAndroidId(Context activity) {
        // A null or empty ANDROID_ID is normalised to "" so callers never see null.
        String android_Id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (null == android_Id || TextUtils.isEmpty(android_Id)) {
            android_Id = "";
        }else {
            Log.d("phoneData","Androidid是"+android_Id);
        }
        return android_Id;
    }

    /**
     * 获取手机厂商
     */
    public static String getManufacturer(Context activity) {
        String manufacturer = "";
        // The brand comes from Build.BRAND, and the context argument is not read.
        manufacturer = Build.BRAND;
        if (null == manufacturer || TextUtils.isEmpty(manufacturer)) {
            manufacturer = "获取不到设备品牌";
        }else {
            Log.d("phoneData","设备品牌是"+ manufacturer);
        }
        return manufacturer;
    }

    /**
     * 获取手机系统版本
     */
    public static String getVersion(Context activity) {
        // Returns the Android release string of the OS, not the app version, and the context
        // argument is not read.
        String platformVersion = Build.VERSION.RELEASE;
        if (null == platformVersion || TextUtils.isEmpty(platformVersion)) {
            platformVersion = "获取不到当前设备系统版本号";
        }else {
            Log.d("phoneData","设备系统版本号是"+platformVersion);
        }
        return platformVersion;
    }

    /**
     * 获取物理地址mac
     */
    public static String getMacAddress(Context activity) {
        // Returns "" when the Wi-Fi service is missing, when the lookup throws, or when the
        // address is null.
        String macAddress = "";
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            macAddress = "";
        } else {
            try {
                WifiInfo info = wifi.getConnectionInfo();
                macAddress = info.getMacAddress();
            } catch (Exception e) {
                LogUtils.e("获取Mac失败:" + e);
            }
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }

}
