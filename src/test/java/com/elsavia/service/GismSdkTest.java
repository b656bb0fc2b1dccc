/*
 * Starts the Gism statistics SDK from the test application and reads what it reports through the
 * GismStat log tag: one launch event, and a page-use event when an activity is torn down.
 */
package com.elsavia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * GismSdk is a process singleton: instrumentedPackages gives this class a sandbox of its own, so it
 * starts uninitialised whatever ran before (the instrumented class makes no time calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GismSdkTest.GismApp.class, instrumentedPackages = "com.elsavia.service.GismSdk")
public class GismSdkTest {

    public static class GismApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Robolectric creates the application before each test, so the SDK is initialised
            // before the first activity exists.
            GismSDK.init(GismConfig.newBuilder(this).appID("uc-1").appName("demo").appChannel("uc_test").build());
        }
    }

    @Test
    public void reportsTheLaunchOnceAndThePageUse() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Draining the looper runs whatever the SDK posts for the new page; nothing may reach the
        // log yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no launch report without the phone-state permission", 0, reports().size());

        GismSDK.onLaunchApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> reports = reports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("ev_ct=app") && reports.get(0).contains("ev_ac=active"));

        // A repeated launch call in the same run must add no second report.
        GismSDK.onLaunchApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("one launch report a day", 1, reports().size());

        // Real time, not the looper's clock, passes here, so the page has been in use for some
        // milliseconds when it is torn down.
        Thread.sleep(5);
        page.pause().stop().destroy();
        reports = reports();
        assertEquals(2, reports.size());
        assertTrue(reports.get(1), reports.get(1).contains("ev_ac=use")
                && reports.get(1).contains("used_detail=android.app.Activity:"));
    }

    /**
     * ShadowLog keeps every message of the run, so each call returns all reports so far, oldest
     * first, and the counts above are cumulative.
     */
    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GismStat")) {
            reports.add(item.msg);
        }
        return reports;
    }
}
