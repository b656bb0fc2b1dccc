/*
 * Supplies the advertising identifier from a vendor device-id service, binding at most once per
 * supplier instance. The first call with a non-null context creates the helper, gives it a
 * connection that stores or clears its binder, and records whether the bind was accepted. Later
 * calls reuse that state without rebinding, and the identifier is read only when the bind was
 * accepted and the helper reports support.
 */
package com.elsavia.openid.supplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elsavia.openid.device.lenovo.LenovoIdHelper;

/**
 * Lenovo OAID-supplier.
 */
public final class LenovoOaidSupplier implements OaidSupplier {

    private boolean bound = false;

    private boolean connected = false;

    private LenovoIdHelper helper;

    @Override
    public final String getOaid(Context context) {
        String str = null;
        if (context != null) {
            if (!bound) {
                helper = new LenovoIdHelper();
                LenovoIdHelper lenovoHelper = helper;
                if (context != null) {
                    lenovoHelper.context = context;
                    lenovoHelper.connection = new ServiceConnection() {

                        @Override
                        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            lenovoHelper.binder = iBinder;
                        }

                        @Override
                        public final void onServiceDisconnected(ComponentName componentName) {
                            lenovoHelper.binder = null;
                        }
                    };
                    Intent intent = new Intent();
                    intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                    // The ternary maps the bind result to 1 or -1 and back to a boolean; bound is
                    // set even when the bind fails, so this instance never retries a failed bind.
                    connected = (lenovoHelper.context.bindService(intent, lenovoHelper.connection, 1) ? 1 : -1) == 1;
                    bound = true;
                } else {
                    throw new NullPointerException("Context can not be null.");
                }
            }
            if (connected && helper.isSupported()) {
                str = helper.getOaid();
            }
        }
        return str;
    }
}
