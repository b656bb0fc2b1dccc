/*
 * Reads the device advertising identifier by binding to a vendor identifier service, waiting up to
 * five seconds for its binder and querying it through a proxy. A refused bind, a timeout or any
 * exception yields null, and every accepted bind is undone before returning.
 */
package com.elsavia.openid.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

/**
 * Huawei OAID-supplier.
 */
public final class HuaweiOaidSupplier implements OaidSupplier {

    @Override
    public final String getOaid(Context context) {
        com.elsavia.openid.device.huawei.HuaweiServiceConnection connection =
                new com.elsavia.openid.device.huawei.HuaweiServiceConnection();
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        String str = null;
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if it is not already
        // running.
        if (context.bindService(intent, connection, 1)) {
            try {
                // The binder may only be taken once per connection.
                if (connection.retrieved) {
                    throw new IllegalStateException();
                }
                connection.retrieved = true;
                IBinder binder = connection.binderQueue.poll(5L, TimeUnit.SECONDS);
                com.elsavia.openid.device.huawei.HuaweiOpenIdProxy proxy =
                        new com.elsavia.openid.device.huawei.HuaweiOpenIdProxy(binder);
                str = proxy.getOaid();
            } catch (Exception e) {
            } finally {
                // Unbinding in finally runs whether the query succeeded, timed out or threw.
                context.unbindService(connection);
            }
        }
        return str;
    }
}
