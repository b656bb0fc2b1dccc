/*
 * Thin static wrappers that log the caller's class name, then pass app-status listener
 * registration and removal to the SDK's activity lifecycle object.
 */
package com.belreza.sdk.utils;

import android.support.annotation.NonNull;

public final class AppUtils {
    /**
     * app状态改变的监听回调
     *
     * @param object                   当前activity
     * @param onAppStatusChangedListener 回调接口
     */
    public static void registerAppStatusChangedListener(@NonNull final Object object, @NonNull final SDKUtils.OnAppStatusChangedListener onAppStatusChangedListener) {
        // The null check keeps this log line from throwing, since @NonNull is only an annotation
        // and is not enforced at runtime.
        LogUtils.i("registerAppStatusChangedListener -> " + (object != null ? object.getClass().getName() : "null"));
        SDKUtils.getActivityLifecycle().addOnAppStatusChangedListener(object, onAppStatusChangedListener);
    }

    /**
     * Takes only the key object; the listener that was registered with it is not passed.
     */
    public static void unregisterAppStatusChangedListener(@NonNull final Object object) {
        LogUtils.i("unregisterAppStatusChangedListener -> " + (object != null ? object.getClass().getName() : "null"));
        SDKUtils.getActivityLifecycle().removeOnAppStatusChangedListener(object);
    }
}
