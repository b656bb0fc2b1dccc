/*
 * Stand-in for the OPPO device's OAID service (a device service that isn't here): not supported.
 */
package com.elsavia.openid.device.oppo;

import android.content.Context;

public class OppoIdHelper {

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
