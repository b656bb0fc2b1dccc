/*
 * Measures how long activities stay in the foreground and reports app launches, driven by
 * lifecycle callbacks and a main-looper timer. A resume opens a page record keyed by the
 * activity's hash code. A pause or a timer tick adds the time since that record's last active time
 * to a running total and a pipe-separated detail string, and each tick flushes the total to the
 * listener. The first created activity starts a launch check through the recorder, and the last
 * destroyed one stops the timer, flushes and resets.
 */
package com.elsavia.service.detect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.GismLog;

/**
 * Track app activity time.
 */
public final class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks,
        LaunchRecorder.LaunchCallback, TimerHandler.TimerCallback {

    /**
     * Raised on create and lowered on destroy; reaching zero ends the tracking session.
     */
    public int activityCount;

    /**
     * Hash code of the most recently resumed activity, or 0 after a reset.
     */
    public volatile int currentActivityHash;

    public TimerHandler timer;
    public DetectListener listener;

    private LaunchRecorder launchStore;
    private SparseArray<PageRecord> pageRecords;

    private long launchTimeStamp;
    private long usedTime;
    private StringBuffer usedDetail;
    /**
     * Guards reportLaunch so that one launch check runs per session; reset clears it.
     */
    private volatile boolean launched;

    private Context appContext;

    /**
     * constructor.
     */
    public ActivityTimeTracker(Application application) {
        activityCount = 0;
        launchTimeStamp = 0;
        pageRecords = new SparseArray<>();
        appContext = application.getApplicationContext();
        launchStore = new LaunchRecorder(appContext);
        timer = new TimerHandler(Looper.getMainLooper(), this);
        application.registerActivityLifecycleCallbacks(this);
        reset();
    }

    private void reset() {
        currentActivityHash = 0;
        pageRecords.clear();
        resetUsage();
        launched = false;
        launchTimeStamp = 0;
    }

    private void resetUsage() {
        usedTime = 0;
        usedDetail = new StringBuffer();
    }

    private void flushUsage() {
        if (listener != null && usedTime > 0) {
            listener.onPageRecord(usedTime, launchTimeStamp, usedDetail.toString());
        }
        resetUsage();
    }

    /**
     * finish one page.
     */
    public boolean finishPage(int hashCode, boolean needRecord) {
        // A page is charged only if it has a record whose last active time is strictly before now.
        // With needRecord true it is re-added with count plus one and lastActiveTime moved to now,
        // so the next tick charges only the new interval. For example, a resume at 1000 and a tick
        // at 601000 add 600000 ms and append name:600000:1000|.
        boolean finished = false;
        long timestamp = System.currentTimeMillis();
        PageRecord page = pageRecords.get(hashCode);
        if (page != null && page.lastActiveTime < timestamp) {
            pageRecords.remove(hashCode);
            if (needRecord) {
                pageRecords.append(hashCode,
                        new PageRecord(page.pageName, page.count + 1, page.startTime, timestamp));
            }
            long time = timestamp - page.lastActiveTime;
            usedTime += time;
            usedDetail.append(page.pageName).append(":").append(time)
                    .append(":").append(page.startTime).append("|");
            finished = true;
        }
        return finished;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The first activity of a session triggers the launch report, which is skipped at this
        // point when phone-state permission is missing.
        if (activityCount == 0) {
            reportLaunch(true);
        }
        activityCount++;
        GismLog.log("onActivityCreated: " + activityCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        long timestamp = System.currentTimeMillis();
        currentActivityHash = activity.hashCode();
        // append replaces a record with an equal key, so resuming the same activity again restarts
        // its interval at now.
        pageRecords.append(currentActivityHash,
                new PageRecord(activity.getClass().getName(), 0, timestamp, timestamp));
        // Starts the periodic tick only if none is running; the first tick fires one interval
        // after this resume.
        if (!timer.running) {
            GismLog.log("TimerHandler", "start");
            timer.running = true;
            timer.sendEmptyMessageDelayed(1, timer.intervalMillis);
        }
        GismLog.log("onActivityResumed: " + pageRecords.size());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // needRecord false drops the record, so time after the pause is not charged.
        finishPage(activity.hashCode(), false);
        GismLog.log("onActivityPaused: " + pageRecords.size());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            stopTracking();
        }
        GismLog.log("onActivityDestroyed: " + activityCount);
    }

    /**
     * handle launch check completed.
     */
    @Override
    public void onLaunchChecked(long timestamp, boolean firstLaunch, boolean isFirstToday) {
        if (listener != null) {
            listener.onAppLaunch(timestamp, firstLaunch, isFirstToday);
        }
    }

    @Override
    public void onTick() {
        // When the current page has no record, for example after a pause, ticks stop; collected
        // usage is flushed either way.
        if (!finishPage(currentActivityHash, true)) {
            timer.stop();
        }
        flushUsage();
    }

    /**
     * Stop tracking. Flush used record.
     */
    public void stopTracking() {
        // Usage must be flushed before reset, which would discard it along with the
        // launchTimeStamp it reports.
        timer.stop();
        flushUsage();
        reset();
    }

    /**
     * Report launch one second later, without the permission check.
     */
    public void onBackground() {
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportLaunch(false);
            }
        }, 1000L);
    }

    /**
     * report launch.
     */
    void reportLaunch(boolean needCheck) {
        if (!launched) {
            // The launch time is captured on the first attempt and kept, so a report deferred
            // until onBackground still carries that time.
            if (launchTimeStamp == 0) {
                launchTimeStamp = System.currentTimeMillis();
            }
            if (!needCheck || hasPhoneStatePermission()) {
                launched = true;
                launchStore.checkLaunch(launchTimeStamp, ActivityTimeTracker.this);
            }
        }
    }

    private boolean hasPhoneStatePermission() {
        // Before Android 6.0 permissions are granted at install, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
    }

    final class PageRecord {
        String pageName;
        int count;
        long startTime;
        long lastActiveTime;

        public PageRecord(String pageName, int count, long startTime, long lastActiveTime) {
            this.pageName = pageName;
            this.count = count;
            this.startTime = startTime;
            this.lastActiveTime = lastActiveTime;
        }
    }
}
