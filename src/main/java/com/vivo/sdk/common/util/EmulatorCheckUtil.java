package com.vivo.sdk.common.util;

import android.content.Context;
import android.os.Build;

import com.sp.sdk.utils.EmulatorDetector;
import com.vivo.sdk.inter.EmulatorCheckCallback;

/**
 * Tells an emulator from a device with the platform SDK's EmulatorDetector (build fields and the QEMU property).
 */
public class EmulatorCheckUtil {

    /**
     * Built eagerly. The class holds no state, so one shared instance is enough.
     */
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * True on an emulator; the callback then gets the build fields that describe it.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        // setCheckQemuProps(true) adds the QEMU property check to the build-field checks.
        boolean emulator = EmulatorDetector.with(context).setCheckQemuProps(true).detect();
        // A null callback only skips the report; the result is still returned.
        if (emulator && callback != null) {
            callback.findEmulator("hardware=" + Build.HARDWARE + ", fingerprint=" + Build.FINGERPRINT);
        }
        return emulator;
    }
}
