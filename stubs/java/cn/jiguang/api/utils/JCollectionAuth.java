/*
 * Stand-in for the core library of the verify SDK's maker (no registry serves it): the user's
 * consent to data collection, recorded here.
 */
package cn.jiguang.api.utils;

import android.content.Context;
import android.util.Log;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
        Log.d("JCollectionAuth", "data collection consent " + auth);
    }
}
