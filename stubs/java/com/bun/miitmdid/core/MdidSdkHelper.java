// Stand-in for the OAID library (an outside SDK that no registry serves). The OAID comes from a device vendor's
// service, which this machine has none of: the listener hears at once that the device is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    /** Returned when the device gives no OAID. */
    public static final int NOT_SUPPORTED = -1;

    /**
     * The listener runs on the caller's thread before InitSdk returns, whereas the real library
     * may answer later from another thread.
     */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }
}
