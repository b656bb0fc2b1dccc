/*
 * Checks the register, pay and login events the UC plugin hands to GismSDK, read from the GismStat
 * log tag through AdPluginsTest.log.
 */
package com.plugin.adstm;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.plugin.interfaces.IAdSystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * UCAD starts GismSDK, which must be started inside Application#onCreate, as AdSystem.init does from
 * GameApplication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UCADTest.UcApp.class)
public class UCADTest {

    /**
     * Static so that UcApp, which Robolectric creates itself before the test, and the test method
     * share one initialised instance.
     */
    static final IAdSystem AD = new UCAD("uc_test");

    public static class UcApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // super.onCreate runs first, then the plugin starts with the application as its
            // context.
            AD.init(this);
        }
    }

    @Test
    public void reportsRegisterPayAndLoginEvents() throws Exception {
        AD.upRegister("", "", true, null);
        // The amount string 6 is expected as 6.0 with money type RMB, and the plugin's channel
        // name uc_test as pay_channel.
        AD.upPay(0, new JSONObject().put("order_id", "o1").put("amount", "6"));
        AD.upLogin("phone", "bob", true);
        String log = AdPluginsTest.log("GismStat");
        assertTrue(log, log.contains("ev_ac=register") && log.contains("register_type=def"));
        assertTrue(log, log.contains("pay_channel=uc_test") && log.contains("order_id=o1")
                && log.contains("amount=6.0") && log.contains("money_type=RMB"));
        // Login goes out as a custom event named LOGIN carrying the username.
        assertTrue(log, log.contains("ev_ct=custom") && log.contains("ev_ac=LOGIN") && log.contains("username=bob"));
    }
}
