/*
 * Runs each ad plugin through the IAdSystem calls (init, then active, register, game data or pay)
 * and reads what reached the ad SDK from Robolectric's ShadowLog under that SDK's tag. Expected
 * app ids and channels come from game_config.properties read through the same asset helper, so the
 * checks follow whatever that file holds. Amounts reach each SDK in its own form: whole yuan, the
 * double unchanged, or fen.
 */
package com.plugin.adstm;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Each plugin, driven through IAdSystem as AdSystem drives it, hands its ad SDK (a stand-in that logs)
 * the values it builds from game_config.properties and the events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPluginsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> config = CommonUtils.getAssetPropConfig(context, "game_config.properties");

    @Test
    public void jrttStartsAppLogOnActiveAndReportsRegisterAndPay() throws Exception {
        IAdSystem ad = new JrttAD();
        ad.init(context);
        ad.upActive(new JSONObject().put("isUpMkt", false));
        ad.upRegister("phone", "", true, null);
        // The amount string 6.9 is expected in AppLog as 6, so only the whole yuan is passed on.
        ad.upPay(0, new JSONObject().put("amount", "6.9"));
        String log = log("AppLog");
        assertTrue(log, log.contains("appId=" + config.get("JRTT_APPID") + ", channel=" + config.get("JRTT_CHANNEL")));
        // The expected method is wechat, whatever the first argument of upRegister names.
        assertTrue(log, log.contains("register (not sent) method=wechat, success=true"));
        assertTrue(log, log.contains("amount=6"));
    }

    @Test
    public void kuaishouStartsOnActiveAndReportsRolesAndPay() throws Exception {
        IAdSystem ad = new KsAd("ks_test");
        ad.init(context);
        ad.upActive(null);
        ad.upGameData(new JSONObject().put("roleName", "hero").put("dataType", 1));
        // dataType 1 is logged as creating a role by name; dataType 3 as an upgrade carrying the
        // level.
        ad.upGameData(new JSONObject().put("roleName", "hero").put("dataType", 3).put("level", "12"));
        // Pay reaches TurboAgent as the double 6.0 unchanged.
        ad.upPay(6.0, null);
        String log = log("TurboAgent");
        assertTrue(log, log.contains("appId=" + config.get("KS_APPID") + ", appName=" + config.get("KS_APPNAME")
                + ", appChannel=ks_test"));
        assertTrue(log, log.contains("active (not sent)"));
        assertTrue(log, log.contains("create role (not sent) hero"));
        assertTrue(log, log.contains("upgrade role (not sent) 12"));
        assertTrue(log, log.contains("pay (not sent) 6.0"));
    }

    @Test
    public void gdtReportsCommittedRegisterAndPayInFen() throws Exception {
        IAdSystem ad = new GdtAD();
        ad.init(context);
        ad.upRegister("name", "uid-1", true, null);
        // Only a register whose success flag is true is reported, so uid-2 must leave no trace in
        // the log.
        ad.upRegister("name", "uid-2", false, null);
        // 6.5 yuan is expected as value 700: the amount is rounded to 7 whole yuan before being
        // turned into fen.
        ad.upPay(6.5, new JSONObject().put("order_id", "o1"));
        String log = log("GDTAction");
        assertTrue(log, log.contains("actionSetId=" + config.get("GDT_ACTIONSETID")));
        assertTrue(log, log.contains("REGISTER {\"username\":\"uid-1\"}"));
        assertTrue(log, !log.contains("uid-2"));
        assertTrue(log, log.contains("PURCHASE {\"value\":700}"));
    }

    @Test
    public void baiduActivatesOnInitAndReportsPayInFen() throws Exception {
        IAdSystem ad = new BdAD();
        ad.init(context);
        ad.upActive(null);
        ad.upPay(6.0, new JSONObject().put("order_id", "o1"));
        String log = log("BaiduAction");
        assertTrue(log, log.contains("setId=" + config.get("BAIDU_USER_ACTION_SET_ID")));
        // ACTIVATE_APP must come before START_APP, because the activation is sent by init, ahead
        // of the upActive call.
        assertTrue(log, log.indexOf("ACTIVATE_APP") < log.indexOf("START_APP"));
        // 6.0 yuan appears as purchase_money 600, in fen, after the order id.
        assertTrue(log, log.contains("PURCHASE {\"order_id\":\"o1\",\"purchase_money\":600"));
    }

    /**
     * Joins every message logged under the tag, one per line. It fails at once when there are
     * none, so an SDK that never logged shows up as such rather than as a failed contains check.
     */
    static String log(String tag) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            log.append(item.msg).append('\n');
        }
        assertTrue("nothing logged under " + tag, log.length() > 0);
        return log.toString();
    }
}
