/*
 * Answers whether mobile data is on through AndroidUtils, telling it whether READ_PHONE_STATE is
 * granted. getInstance builds a new checker on each call.
 */
package cn.jiguang.verifysdk.carrier.base.network.mobile;

import android.content.Context;

import cn.jiguang.verifysdk.net.AndroidUtils;

public class MobileDataChecker {
    private final Context context;

    private MobileDataChecker(Context context) {
        // Keeps only the application context, not the caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Typed as Object, so callers must cast to MobileDataChecker.
     */
    public static Object getInstance(Context context) {
        return new MobileDataChecker(context);
    }

    public boolean isMobileDataEnabled() {
        return AndroidUtils.isMobileDataEnabled(context,
                AndroidUtils.hasPermission(context, "android.permission.READ_PHONE_STATE"));
    }
}
