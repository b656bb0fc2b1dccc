/*
 * Reads device identifiers and hardware facts, turning any missing permission, API limit or thrown
 * exception into "". IMEI and IMSI are read only below API 29 and only when phone-state access is
 * granted. The MAC address comes from the wlan0 interface. The OAID is a static field that only
 * setOAID changes.
 */
package com.belreza.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;

/**
 * Device identifiers for the game SDK's requests; each is "" when the device does not give it.
 */
public class PhoneUtils {

    private static String oaid = "";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEI(Context context) {
        try {
            // From API 29, ordinary apps no longer receive device and subscriber ids, so the read
            // is skipped rather than left to throw.
            if (Build.VERSION.SDK_INT < 29 && canReadPhoneState(context)) {
                String imei = telephony(context).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            LogUtils.w("getPhoneIMEI", e);
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMSI(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 29 && canReadPhoneState(context)) {
                String imsi = telephony(context).getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Exception e) {
            LogUtils.w("getPhoneIMSI", e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The Wi-Fi interface's hardware address, e.g. "02:00:00:00:00:00".
     */
    public static String getPhoneMAC(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and an unavailable hardware address both give "".
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) return "";
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) mac.append(':');
                // Each byte becomes two upper-case hex digits; b & 0xff turns a negative byte such
                // as -1 into 255, printed as "FF".
                mac.append(String.format("%02X", b & 0xff));
            }
            return mac.toString();
        } catch (Exception e) {
            LogUtils.w("getPhoneMAC", e);
            return "";
        }
    }

    /**
     * Screen width*height in pixels, e.g. "1080*1920".
     */
    public static String getPhoneResolution() {
        // Uses the system resources, so it needs no Context or activity.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneModelType() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getOAID() {
        return oaid;
    }

    public static void setOAID(String value) {
        // null is stored as "", so getOAID never returns null.
        oaid = value == null ? "" : value;
    }

    private static boolean canReadPhoneState(Context context) {
        // Below API 23 permissions are granted at install time and Context.checkSelfPermission
        // does not exist, so no runtime check is made.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
