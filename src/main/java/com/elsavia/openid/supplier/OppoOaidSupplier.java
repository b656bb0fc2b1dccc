package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.oppo.OppoIdHelper;

/**
 * OPPO OAID-supplier.
 */
public final class OppoOaidSupplier implements OaidSupplier {

    /**
     * Indicate the oaid is initialized.
     */
    private boolean initialized = false;

    /**
     * Init oaid on the first call.
     *
     * @param context context
     */
    @Override
    public final String getOaid(Context context) {
        String str = null;
        if (context != null) {
            // Init runs once per supplier instance. Later calls pass their context only to
            // getOaid.
            if (!initialized) {
                OppoIdHelper.init(context);
                initialized = true;
            }
            // Unsupported devices, or a null context, yield null.
            if (OppoIdHelper.isSupported()) {
                str = OppoIdHelper.getOaid(context);
            }
        }
        return str;
    }
}
