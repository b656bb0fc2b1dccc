/*
 * Returns the advertising identifier from the static vendor helper when it reports support; a null
 * context or an unsupported device gives null.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.xiaomi.XiaomiIdHelper;

/**
 * Xiaomi OAID-supplier.
 */
public final class XiaomiOaidSupplier implements OaidSupplier {

    @Override
    public final String getOaid(Context context) {
        String str = null;
        if (context != null) {
            if (XiaomiIdHelper.isSupported()) {
                str = XiaomiIdHelper.getOaid(context);
            }
        }
        return str;
    }
}
