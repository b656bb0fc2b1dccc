package com.vivo.sdk.common.util;

import android.content.Context;
import android.os.Build;

import com.vivo.sdk.inter.EmulatorCheckCallback;

/**
 * Tells an emulator from a device by the system properties that emulator images set: the emulator's
 * hardware names (goldfish, ranchu, vbox) or a generic build fingerprint.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * True when the properties name an emulator; the callback then gets the properties that tell it.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        boolean emulator = hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || fingerprint.startsWith("generic");
        if (emulator && callback != null) {
            callback.findEmulator("hardware=" + Build.HARDWARE + ", fingerprint=" + Build.FINGERPRINT);
        }
        return emulator;
    }
}
