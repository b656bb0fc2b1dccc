/*
 * Decides whether a launch is the first ever or the first of the day by comparing it with the
 * stored previous launch time. The time is saved in private shared preferences and mirrored to a
 * file under a hidden directory in external storage, named by a digest of the package name. Reads
 * use the preferences first and fall back to the file when they hold 0.
 */
package com.elsavia.service.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elsavia.util.FileUtil;
import com.elsavia.util.StorageUtil;

import java.io.File;

/**
 * Record app launch time.
 */
public final class LaunchRecorder {

    private static final String LAUNCH_FILE = "5348df1c8314";

    private static final String KEY_LAUNCH = "2898897b8111";

    private String storagePath;
    private SharedPreferences prefs;

    public LaunchRecorder(Context context) {
        prefs = context.getSharedPreferences(
                "7578aa5d5e15", Context.MODE_PRIVATE);

        String pkg = context.getPackageName();
        // The digest makes the file name specific to this package.
        String file = com.elsavia.util.DigestUtil.digest(pkg + LAUNCH_FILE, LAUNCH_FILE);
        storagePath = StorageUtil.getExternalStoragePath()
                + File.separator + ".system" + File.separator + file;
    }

    // Save launch timestamp.
    private void saveLaunchTime(long time) {
        prefs.edit().putLong(KEY_LAUNCH, time).apply();
        FileUtil.writeStringToFile(storagePath, String.valueOf(time));
    }

    // Load launch timestamp from file.
    private long readLaunchTimeFile() {
        long timestamp = 0;
        String value = FileUtil.readFileToString(storagePath, "UTF-8");
        if (!TextUtils.isEmpty(value)) {
            try {
                // A malformed file yields 0, which is treated the same as no record.
                timestamp = Long.valueOf(value);
            } catch (Exception ignored) {

            }
        }
        return timestamp;
    }

    // Load launch timestamp.
    private long readLaunchTime() {
        long timestamp = prefs.getLong(KEY_LAUNCH, 0);
        if (timestamp == 0) {
            timestamp = readLaunchTimeFile();
        }
        return timestamp;
    }

    /**
     * check if launch first time today.
     */
    public void checkLaunch(long timestamp, LaunchCallback callback) {
        // A non-positive timestamp is ignored and the callback is not called.
        if (timestamp > 0) {
            long lastLaunch = readLaunchTime();
            boolean isFirst = (lastLaunch == 0);
            boolean isFirstToday = isFirst
                    || !com.elsavia.util.DateUtil.isToday(lastLaunch);
            // Only the day's first launch is saved, so later launches that day compare against it
            // and report isFirstToday false.
            if (isFirstToday) {
                saveLaunchTime(timestamp);
            }
            callback.onLaunchChecked(timestamp, isFirst, isFirstToday);
        }
    }

    /**
     * call back when check completed.
     */
    public interface LaunchCallback {
        void onLaunchChecked(long timestamp, boolean isFirst, boolean isFirstToday);
    }
}
