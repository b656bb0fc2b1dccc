/*
 * Feeds sample log lines to each ad plugin's handleLogAction and reads back the counters and flags
 * it keeps through XPreferenceUtil. Plugins writing the same key add to one count within a test:
 * the Kuaishou and GDT success lines both feed active_times.
 */
package com.plugin.adstm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sp.sdk.utils.XPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * handleLogAction counts each marker line into the counters and flags the test dialogs read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLogMarkersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jrttCountsSendsAndAFailedSendResetsTheCount() {
        JrttAD ad = new JrttAD();
        // A success line counts one send whether or not it names an event, so two of them give
        // jrtt_data_times 2.
        ad.handleLogAction(context, "sender worked:success. event:register");
        ad.handleLogAction(context, "sender worked:success.");
        assertEquals(2, times("jrtt_data_times"));
        // The register event on a success line leaves its flag false; purchase on a line of its
        // own sets its flag below.
        assertEquals(false, flag("register"));
        // A failed send sets the count back to 0 rather than lowering it by one.
        ad.handleLogAction(context, "sender worked:false");
        assertEquals(0, times("jrtt_data_times"));
        ad.handleLogAction(context, "event:purchase");
        assertEquals(true, flag("purchase"));
    }

    @Test
    public void kuaishouAndGdtCountOnlySuccessLines() {
        KsAd ks = new KsAd("ks");
        ks.handleLogAction(context, "report log success EVENT_ACTIVE EVENT_PAY");
        ks.handleLogAction(context, "report log failed EVENT_REGISTER");
        GdtAD gdt = new GdtAD();
        gdt.handleLogAction(context, "LogAction success START_APP");
        gdt.handleLogAction(context, "LogAction failed REGISTER");
        // active_times is 2: once from the Kuaishou success line and once from the GDT START_APP
        // line. Failed lines add nothing, so register_times stays 0.
        assertEquals(2, times("active_times"));
        assertEquals(1, times("purchase_times"));
        assertEquals(0, times("register_times"));
        assertEquals(true, flag("active"));
    }

    @Test
    public void baiduAndUcCountTheirMarkers() {
        new BdAD().handleLogAction(context, "REGISTER 行为上报成功");
        UCAD uc = new UCAD("uc");
        // Only the launch line with isTodayFirst = true counts as an active, giving active_times
        // 1.
        uc.handleLogAction(context, "App launch: isTodayFirst = true , launchTimeStamp = 1");
        uc.handleLogAction(context, "App launch: isTodayFirst = false , launchTimeStamp = 2");
        uc.handleLogAction(context, "call onEvent() success : {ev_ac=pay, success=1}");
        assertEquals(1, times("register_times"));
        assertEquals(1, times("active_times"));
        assertEquals(1, times("purchase_times"));
        assertEquals(true, flag("register"));
    }

    /**
     * Both helpers read with a default, so a key that was never written reads as 0 or false.
     */
    private int times(String key) {
        return XPreferenceUtil.getPreference(context, key, 0);
    }

    private boolean flag(String key) {
        return XPreferenceUtil.getPreference(context, key, false);
    }
}
