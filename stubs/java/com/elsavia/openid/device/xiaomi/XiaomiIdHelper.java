/*
 * Stand-in for the Xiaomi device's OAID service (a device service that isn't here): not supported.
 */
package com.elsavia.openid.device.xiaomi;

import android.content.Context;

public class XiaomiIdHelper {

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
