/*
 * Fills one shared map with brand, model, OS release, API level, screen resolution and package
 * name when init runs, and returns that map as the device_info value. Before init the map is
 * empty; calling init again overwrites the same keys.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts sent as the requests' device_info field.
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private final Map<String, String> extraData = new HashMap<>();

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Activity activity) {
        extraData.put("brand", PhoneUtils.getPhoneBrand());
        extraData.put("model", PhoneUtils.getPhoneModelType());
        extraData.put("osVersion", Build.VERSION.RELEASE);
        // The API level is stored as text, e.g. 29 becomes "29".
        extraData.put("sdkInt", "" + Build.VERSION.SDK_INT);
        extraData.put("resolution", PhoneUtils.getPhoneResolution());
        extraData.put("packageName", activity.getPackageName());
    }

    public Object getExtraData() {
        return extraData;
    }
}
