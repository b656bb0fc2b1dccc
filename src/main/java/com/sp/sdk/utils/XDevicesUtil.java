package com.sp.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Device facts for reports, the SDK's open activities, and file and package checks.
 */
public class XDevicesUtil {

    /**
     * Plain ArrayList, not synchronized, so add and remove belong on one thread. Each added
     * activity stays referenced until removeActivity is called.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Name of this process, or null. */
    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no service or no process list, the result is null.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM. */
    public static int getCarrierType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC followed by its MNC, five or six digits. It is empty
        // without a SIM, which falls to default.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** The CPU's hardware name from /proc/cpuinfo, else the build's. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Text after the first colon, trimmed: "Hardware\t: X1" gives "X1".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo here
        }
        // Also used when no line starts with Hardware.
        return Build.HARDWARE;
    }

    /** "wifi", "mobile" or "none". */
    public static String buildNetworkState(Context context) {
        int type = XNetworkUtil.getAPNType(context);
        if (type == -1) {
            return "none";
        }
        // Any connected type that is not wifi counts as mobile, ethernet and bluetooth included.
        return type == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The app's external cache folder when storage is mounted, else its internal one. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            // getExternalCacheDir can return null even when storage is mounted, so the internal
            // folder covers both cases.
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static boolean isInstall(Context context, String packageName) {
        // True only when the package manager knows the package.
        return XDeviceManager.getInstallAppInfo(context, packageName).isInstall();
    }
}
