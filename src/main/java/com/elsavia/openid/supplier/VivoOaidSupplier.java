/*
 * Returns the advertising identifier from the vendor helper's per-context instance when it reports
 * support, or null for a null context or an unsupported device.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.vivo.VivoIdHelper;

/**
 * Vivo OAID-supplier.
 */
public final class VivoOaidSupplier implements OaidSupplier {

    @Override
    public final String getOaid(Context context) {
        String str = null;
        if (context != null) {
            if (VivoIdHelper.getInstance(context).supported) {
                str = VivoIdHelper.getInstance(context).getOaid();
            }
        }
        return str;
    }
}
