package com.elsavia.openid.supplier;

import android.content.Context;

/**
 * Reads the OAID from one device maker's service; null when it has none.
 */
public interface OaidSupplier {
    /**
     * May block while the maker's service answers, so call it off the main thread.
     */
    String getOaid(Context context);
}
