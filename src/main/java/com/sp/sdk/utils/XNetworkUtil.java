package com.sp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network.
 */
public class XNetworkUtil {

    /** ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ... of the active network; -1 when offline. */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as offline.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** The mobile network's TelephonyManager.NETWORK_TYPE_*; 0 on wifi or offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike getAPNType, this doesn't check isConnected, so a mobile network that is still
        // connecting gives its subtype.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        return info.getSubtype();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
