package com.sp.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Tells whether the app runs on an emulator, from the build fields and, when asked, the QEMU
 * system property.
 */
public class EmulatorDetector {

    private boolean isDebug;
    private boolean isCheckQemuProps;

    private EmulatorDetector() {
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public EmulatorDetector setCheckQemuProps(boolean isCheckQemuProps) {
        this.isCheckQemuProps = isCheckQemuProps;
        return this;
    }

    public boolean detect() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        if (!result && isCheckQemuProps) {
            result = "1".equals(systemProperty("ro.kernel.qemu"));
        }
        if (isDebug) {
            Log.d("EmulatorDetector", "emulator: " + result);
        }
        return result;
    }

    private static String systemProperty(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
