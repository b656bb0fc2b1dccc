/*
 * Stand-in for the Huawei OAID service's binder protocol (a device service that isn't here):
 * not supported, no OAID.
 */
package com.elsavia.openid.device.huawei;

import android.os.IBinder;

public class HuaweiOpenIdProxy {

    public HuaweiOpenIdProxy(IBinder binder) {
    }

    public String getOaid() {
        return null;
    }
}
