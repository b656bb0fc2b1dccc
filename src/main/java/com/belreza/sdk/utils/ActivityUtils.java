/*
 * Helpers over the app's activities. They find the launcher activity through the package manager
 * and hand control from an SDK page to the game activity named in a bundled config. They can also
 * close every activity and test whether an activity can still be used. finishAllActivities reads
 * the list kept by SDKUtils' lifecycle callbacks, so it sees only activities created after
 * SDKUtils.init.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ActivityUtils {

    /**
     * The class name of this app's launcher activity, or "" when it has none.
     */
    public static String getLauncherActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(SDKUtils.getApp().getPackageName());
        List<ResolveInfo> infos = SDKUtils.getApp().getPackageManager().queryIntentActivities(intent, 0);
        // With several launcher activities, the first one the package manager returns is used.
        return infos.isEmpty() ? "" : infos.get(0).activityInfo.name;
    }

    /**
     * Starts the game's activity, named by GAME_ACTIVITY in assets/game_config.properties, and closes this one.
     */
    public static void jumpGameActivity(Activity activity) {
        Properties gameConfig = new Properties();
        try {
            InputStream in = activity.getAssets().open("game_config.properties");
            gameConfig.load(in);
            in.close();
        } catch (Exception e) {
            LogUtils.e("jumpGameActivity", e);
        }
        // If the asset is missing or unreadable, the properties stay empty and GAME_ACTIVITY reads
        // as null. The method then returns without starting anything or finishing the current
        // activity.
        String gameActivity = gameConfig.getProperty("GAME_ACTIVITY");
        if (gameActivity == null) {
            LogUtils.e("jumpGameActivity", "GAME_ACTIVITY is not set");
            return;
        }
        activity.startActivity(new Intent().setClassName(activity, gameActivity));
        activity.finish();
    }

    public static void finishAllActivities() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the same list.
        for (Activity activity : new ArrayList<>(SDKUtils.getActivityLifecycle().activityList)) {
            activity.finish();
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone; a null
        // activity counts as not alive.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }
}
