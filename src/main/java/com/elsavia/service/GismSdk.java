/*
 * Process-wide SDK entry point that validates configuration once, then wires an activity time
 * tracker and a statistics reporter. The tracker calls back into this object as its listener, and
 * its launch and page-usage callbacks become events that onEvent flattens into a string map for
 * the reporter. init must run first, from Application#onCreate: onEvent and getOaidSync throw
 * without it, as do the tracker callbacks that reach onEvent, while onExitApp and
 * onEnterBackground silently do nothing.
 */
package com.elsavia.service;

import android.content.Context;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.event.IGismEvent;
import com.elsavia.service.detect.ActivityTimeTracker;
import com.elsavia.service.detect.DetectListener;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tool.GismLog;

import java.util.HashMap;
import java.util.Map;

/**
 * GISM SDK interface to access system.
 */
public class GismSdk implements GismService, DetectListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private volatile static GismSdk instance = null;

    private ActivityTimeTracker detector;
    private com.elsavia.stat.StatReporter statistics;

    private Context appContext;

    /**
     * Static and volatile so the unlocked checks in onEvent and the lifecycle methods see the
     * value written at the end of init.
     */
    private static volatile boolean initialized = false;

    /**
     * Init tagent.
     */
    public static void initTagent() {
        TagentManager.init();
    }

    /**
     * constructor.
     */
    private GismSdk() {
    }

    /**
     * Get the gism-sdk singleton instance.
     *
     * @return the sdk instance.
     */
    public static GismSdk getInstance() {
        if (instance == null) {
            synchronized (GismSdk.class) {
                if (instance == null) {
                    instance = new GismSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void init(GismConfig config) {
        // A repeated init only logs and keeps the first configuration; the other failures throw.
        if (initialized) {
            GismLog.log("init sdk fail: already init");
        } else if (config == null) {
            GismLog.log("init sdk fail: config is null");
            throw new IllegalArgumentException("SDK config is null");
        } else if (!config.checkParams()) {
            GismLog.log("init sdk fail: config check fail");
            throw new IllegalArgumentException("SDK config check fail");
        } else if (!com.elsavia.tool.InitChecker.isOnApplicationCreate()) {
            GismLog.log("init sdk fail: should call init() on Application#onCreate()");
            throw new RuntimeException("Should call init() on Application#onCreate()");
        } else {
            GismLog.log("init sdk success");
            appContext = config.getApplication().getApplicationContext();
            detector = new ActivityTimeTracker(config.getApplication());
            // Registering this instance routes launch and page-usage callbacks back into
            // onAppLaunch and onPageRecord.
            detector.listener = this;
            statistics = new com.elsavia.stat.DefaultStatReporter(appContext, new com.elsavia.service.security.SecurityHelper());
            statistics.init(config.getAppID(), config.getAppName(), config.getAppChannel(),
                    config.getUserID());
            // Set last, after every collaborator exists, so a thread that reads true also sees
            // detector and statistics assigned.
            initialized = true;
        }
    }

    @Override
    public void onEvent(long eventTimeStamp, IGismEvent gismEvent) {
        if (!initialized) {
            throw new RuntimeException("Have to call init() before call onEvent()");
        } else if (gismEvent == null) {
            GismLog.log("call onEvent() fail : event is null");
        } else if (!gismEvent.checkParams()) {
            GismLog.log("call onEvent() fail : event ( type "
                    + gismEvent.getType() + " ) check params fail");
        } else {
            // The fixed keys go in first and putAll runs after them, so an event value with the
            // same key replaces one; for example a value map {ts=5} overrides the timestamp
            // string.
            HashMap<String, String> data = new HashMap<>();
            data.put("ev_ct", gismEvent.getCategory());
            data.put("ev_ac", gismEvent.getAction());
            data.put("ts", String.valueOf(eventTimeStamp));
            Map<String, String> values = gismEvent.getValues();
            if (values != null && !values.isEmpty()) {
                data.putAll(values);
            }
            statistics.report(data);
            GismLog.log("call onEvent() success : " + data.toString());
        }
    }

    @Override
    public void onExitApp() {
        if (initialized) {
            // finishPage with needRecord false charges the current page's time since its last tick
            // and drops its record; stopTracking then stops the timer, flushes that usage and
            // clears state.
            GismLog.log("onExitApp: " + detector.activityCount);
            detector.finishPage(detector.currentActivityHash, false);
            detector.stopTracking();
        }
    }

    @Override
    public void onEnterBackground() {
        if (initialized) {
            // Schedules a launch report that skips the phone-state check, so a launch not reported
            // at activity creation for lack of that permission is still reported.
            detector.onBackground();
        }
    }

    @Override
    public String getOaidSync() {
        if (!initialized) {
            throw new RuntimeException("Have to call init() before call getOaidSync()");
        }
        return com.elsavia.tool.DeviceUtil.getOaidSync(appContext);
    }

    @Override
    public void onAppLaunch(long launchTimeStamp, boolean launchFirst, boolean launchTodayFirst) {
        GismLog.log("App launch: isTodayFirst = "
                + launchTodayFirst + " , launchTimeStamp = " + launchTimeStamp);
        // Only a launch the recorder judges first of the day becomes an open event, typed active
        // on the very first launch and openpage otherwise.
        if (launchTodayFirst) {
            onEvent(launchTimeStamp, GismEventBuilder.onOpenGismEvent()
                    .openType(launchFirst ? "active" : "openpage").build());
        }
    }

    @Override
    public void onPageRecord(long usedTime, long launchTimeStamp, String usedDetail) {
        GismLog.log("onPageRecord:"
                + " usedTime = " + usedTime
                + " , launchTimeStamp = " + launchTimeStamp
                + " , detailInfo = " + usedDetail);
        // Goes through onEvent, so it throws if the SDK is not initialized.
        onEvent(launchTimeStamp, GismEventBuilder.onUseGismEvent()
                .usedTime(usedTime)
                .usedDetail(usedDetail).build());
    }

}
