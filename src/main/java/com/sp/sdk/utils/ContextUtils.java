/*
 * Finds the foreground Activity by reading ActivityThread's private fields through reflection
 * instead of a public API. It returns the activity of the first record whose paused flag is false.
 * It returns null when no such record is found or when any reflective step throws.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;

/**
 * activity上下文工具
 */
public class ContextUtils {
    /**
     * 返回当前程序栈顶上下文（前台Activity）
     */
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Collection activities;
            // Below API 19, mActivities is read as a HashMap; from 19 on, as an ArrayMap. Either
            // way only its values are used.
            if (Build.VERSION.SDK_INT < 19) {
                HashMap activitiesMap = (HashMap) activitiesField.get(activityThread);
                activities = activitiesMap.values();
            } else {
                ArrayMap activitiesMap = (ArrayMap) activitiesField.get(activityThread);
                activities = activitiesMap.values();
            }
            // Records are checked in the map's iteration order, so when several are unpaused, the
            // first one reached is returned.
            for (Object activityRecord : activities) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // 取第一个未暂停的Activity
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity newActivity = (Activity) activityField.get(activityRecord);
                    Log.d("fw_create", "curApp class2:" + newActivity);
                    return newActivity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
