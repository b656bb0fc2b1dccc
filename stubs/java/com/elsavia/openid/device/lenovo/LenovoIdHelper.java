/*
 * Stand-in for the Lenovo device's OAID service client (a device service that isn't here): the
 * supplier binds it itself; the stand-in reads nothing from the binder and answers not supported.
 */
package com.elsavia.openid.device.lenovo;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LenovoIdHelper {

    public Context context;
    public ServiceConnection connection;
    public IBinder binder;

    public boolean isSupported() {
        return false;
    }

    public String getOaid() {
        return null;
    }
}
