/*
 * Stand-in for the vivo device's OAID service (a device service that isn't here): not supported.
 */
package com.elsavia.openid.device.vivo;

import android.content.Context;

public class VivoIdHelper {

    private static VivoIdHelper instance;

    public boolean supported = false;

    public static synchronized VivoIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VivoIdHelper();
        }
        return instance;
    }

    public String getOaid() {
        return null;
    }
}
