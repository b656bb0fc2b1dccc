package com.elsavia.tool;

import android.content.Context;
import android.os.Build;

import com.elsavia.openid.supplier.HuaweiOaidSupplier;
import com.elsavia.openid.supplier.LenovoOaidSupplier;
import com.elsavia.openid.supplier.OaidSupplier;
import com.elsavia.openid.supplier.OppoOaidSupplier;
import com.elsavia.openid.supplier.VivoOaidSupplier;
import com.elsavia.openid.supplier.XiaomiOaidSupplier;

public final class DeviceUtil {

    /**
     * Kept, since the Oppo and Lenovo suppliers set up their service once per instance.
     */
    private static OaidSupplier supplier;

    /**
     * The OAID from the service of the device's maker, or null for other makers. Blocks while the
     * service answers (the Huawei one waits up to five seconds), so call it off the main thread.
     */
    public static synchronized String getOaidSync(Context context) {
        // synchronized, so two threads can't each make a supplier. A slow service also holds up
        // the other callers.
        if (supplier == null) {
            // Lower-casing lets "Xiaomi" and "xiaomi" both match. A null maker counts as an
            // unknown one.
            String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            if (maker.equals("huawei")) {
                supplier = new HuaweiOaidSupplier();
            } else if (maker.equals("xiaomi")) {
                supplier = new XiaomiOaidSupplier();
            } else if (maker.equals("oppo")) {
                supplier = new OppoOaidSupplier();
            } else if (maker.equals("vivo")) {
                supplier = new VivoOaidSupplier();
            } else if (maker.equals("lenovo")) {
                supplier = new LenovoOaidSupplier();
            } else {
                // Nothing is stored for unknown makers, so every call checks the maker again and
                // returns null.
                return null;
            }
        }
        return supplier.getOaid(context);
    }
}
