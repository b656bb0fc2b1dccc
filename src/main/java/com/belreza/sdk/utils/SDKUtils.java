/*
 * init stores the Application and registers one lifecycle callback object on it. Other helpers
 * reach both through getApp and getActivityLifecycle, so init must run before them; getApp is null
 * until then. The callback records created activities in order and counts started ones. It tells
 * registered listeners when that count rises from zero (foreground) or falls back to zero
 * (background).
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the application, its activities and whether it is in the foreground.
 */
public final class SDKUtils {

    private static Application sApp;
    /**
     * Created along with the class, so listeners can be added before init; it receives callbacks
     * only after init registers it.
     */
    private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    public static void init(Application app) {
        sApp = app;
        app.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    public static Application getApp() {
        return sApp;
    }

    public static void initLog(boolean enabled) {
        LogUtils.setLogEnabled(enabled);
    }

    /**
     * Turns the log on or off after initLog (the channel SDK's switch).
     */
    public static void controlLog(boolean enabled) {
        LogUtils.setLogEnabled(enabled);
    }

    /**
     * A random text of the given length, of letters and digits (a request's nonce).
     */
    public static String getRandomString(int length) {
        // 62 characters; each position is drawn independently from SecureRandom. Length 8 gives 8
        // such characters, length 0 gives "", and a negative length makes the StringBuilder
        // constructor throw.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * The app's label.
     */
    public static String getAppName(Context context) {
        // String.valueOf converts the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The app's versionName, "" when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            // versionName itself can be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Called right after an SDK page is started over the game: the page opens without a transition.
     */
    public static void startActivity(Activity activity) {
        // 0 for both animation ids removes the enter and exit animations. The call only takes
        // effect right after startActivity or finish.
        activity.overridePendingTransition(0, 0);
    }

    public static ActivityLifecycleImpl getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    /**
     * Keeps Android P from showing its dialog about hidden API use.
     */
    public static void closeAndroidPDialog() {
        // The warning field exists only from API 28, so older devices return at once.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // ActivityThread is not public API, so it is reached by reflection. Setting its
            // warning-shown flag to true makes the platform treat the warning as already shown.
            // Any failure, such as the field being absent, is only logged.
            Object current = activityThread.getDeclaredMethod("currentActivityThread").invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current, true);
        } catch (Exception e) {
            LogUtils.w("closeAndroidPDialog", e);
        }
    }

    public static final class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

        /**
         * Package-visible so ActivityUtils can read it. Activities are added on create and removed
         * on destroy, so the list holds live activities, oldest first.
         */
        final LinkedList<Activity> activityList = new LinkedList<>();
        /**
         * Keyed by a caller-chosen object: adding under an existing key replaces that listener,
         * and removal uses the same key.
         */
        private final Map<Object, OnAppStatusChangedListener> statusListeners = new HashMap<>();
        /**
         * Counts started activities that have not yet stopped. Moving from one activity to another
         * goes 1, 2, 1 because the new one starts before the old one stops, so no background event
         * fires.
         */
        private int foregroundCount;

        public void addOnAppStatusChangedListener(Object key, OnAppStatusChangedListener listener) {
            statusListeners.put(key, listener);
        }

        public void removeOnAppStatusChangedListener(Object key) {
            statusListeners.remove(key);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so onForeground fires only on the step
            // from 0 to 1.
            if (foregroundCount++ == 0) {
                for (OnAppStatusChangedListener listener : statusListeners.values()) listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement compares the new value, so onBackground fires only on the step
            // from 1 to 0.
            if (--foregroundCount == 0) {
                for (OnAppStatusChangedListener listener : statusListeners.values()) listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
        }
    }
}
