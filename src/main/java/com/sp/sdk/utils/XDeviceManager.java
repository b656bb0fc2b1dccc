package com.sp.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sp.sdk.entity.InstallAppInfo;

import java.util.UUID;

/**
 * Device and app identity. The device id is the IMEI where the system still gives it (before
 * Android 10), else the Android id, else an id made once and kept in the preferences; it stays the
 * same across runs, as the default password is derived from it.
 */
public class XDeviceManager {

    private static final String DEVICE_ID = "sp_device_id";
    private static final XDeviceManager INSTANCE = new XDeviceManager();

    private String imei;
    private String oaid;

    private XDeviceManager() {
    }

    public static XDeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two first calls can't each make and save a different random id. A saved
     * preference wins over the IMEI, so the id never changes once stored.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String id = XPreferenceUtil.getPreference(context, DEVICE_ID, "");
        if (TextUtils.isEmpty(id) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                // A missing permission or a missing telephony service ends here, and the Android
                // id is tried next.
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // 32 hex digits: the UUID's 36 characters less its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // Saved on every first call, so the next run reads it from the preference and doesn't ask
        // the system again.
        XPreferenceUtil.savePreference(context, DEVICE_ID, id);
        imei = id;
        return imei;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static InstallAppInfo getInstallAppInfo(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        if (info == null) {
            return new InstallAppInfo(false, 0);
        }
        // Below Android 9 only the int versionCode exists; from 9 on, the long code also carries
        // the major part.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return new InstallAppInfo(true, versionCode);
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, so callers return "", 0 or an uninstalled
            // InstallAppInfo.
            return null;
        }
    }
}
