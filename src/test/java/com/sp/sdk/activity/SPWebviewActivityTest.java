/*
 * Drives one account through a purchase with GamePlayer and its local PlatformServer. A pay made
 * before any role data is refused with a toast. Role data then triggers the anti-addiction query,
 * and the next pay is held by a real-name gate that leads to the verification form. Once the
 * account is verified, pay starts SPWebviewActivity with the order sealed in its HEADER extra, and
 * its close button cancels the payment.
 */
package com.sp.sdk.activity;

import static com.sp.sdk.GamePlayer.await;
import static com.sp.sdk.GamePlayer.click;
import static com.sp.sdk.GamePlayer.dialog;
import static com.sp.sdk.GamePlayer.text;
import static com.sp.sdk.GamePlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.belreza.test.GameAppHost;
import com.sp.sdk.GamePlayer;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.view.AccSecurityDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay through the platform's web cashier, behind the real-name check, against the platform stand-in.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class SPWebviewActivityTest {

    private GamePlayer player;

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    @Test
    public void payAsksAnUnverifiedPlayerToVerifyThenOpensTheCashierWhoseCloseCancels() throws Exception {
        player = new GamePlayer();
        // Set before init so the SDK reads adult_verify_skip 1 along with its config; the gate
        // further down is expected to be the forced one.
        player.server.config.put("adult_verify_skip", 1);
        player.server.addAccount("nobody1", "pw123456");
        player.init();
        player.login("nobody1", "pw123456");
        player.pay("6");
        // No role data has been reported yet, so pay is refused and the toast carries error code
        // 1001.
        assertEquals("无法获取游戏信息请确认已经进入游戏[错误码: 1001]", ShadowToast.getTextOfLatestToast());

        player.roleData(2, "5");
        // Waiting for the anti_addiction call means the SDK has the account's real-name state
        // before the second pay.
        await(() -> player.server.calls.contains("/user/center/anti_addiction nobody1"));
        player.pay("6");
        Dialog gate = dialog();
        assertEquals("根据国家相关规定,不可向未实名用户提供付费服务", text(gate, "tip_text"));
        assertEquals(View.GONE, GamePlayer.view(gate, "other").getVisibility());   // no "later" in forced mode
        click(gate, "sure");
        AccSecurityDialog form = (AccSecurityDialog) dialog();
        type(form, "et_name", "张三");
        type(form, "et_id_card", "110101199001010015");
        click(form, "btn_identity_verification");
        await(() -> ShadowToast.showedToast("认证成功,您已可以进行付费"));

        player.pay("6");
        SPWebviewActivity cashier = player.started(SPWebviewActivity.class);
        assertTrue(cashier.getIntent().getStringExtra("URL").endsWith("/pay/order/submit"));
        // HEADER is JSON whose data field is sealed; server.open opens it with the server's key so
        // each order field can be read back.
        JSONObject order = player.server.open(new JSONObject(cashier.getIntent().getStringExtra("HEADER")).getString("data"));
        assertEquals("nobody1", order.getString("username"));
        assertEquals("6", order.getString("amount"));
        assertEquals("60 gems", order.getString("product"));
        assertEquals("cp-order-1", order.getString("extra"));

        GamePlayer.view(cashier, "sp_iv_close").performClick();
        // The last entry in pays belongs to this order. Status 4, a finishing cashier and no paid
        // order on the server together show that the close button cancels without charging.
        assertEquals(4, player.pays.get(player.pays.size() - 1).getStatus());
        assertTrue(cashier.isFinishing());
        assertTrue(player.server.orders.values().stream().noneMatch(o -> o.paid));
    }
}
