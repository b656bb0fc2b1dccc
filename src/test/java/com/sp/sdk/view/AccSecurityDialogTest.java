/*
 * Drives real-name verification through AccSecurityDialog, and the anti-addiction rules that
 * depend on the verified age, using GamePlayer to init, log in and send role data. The server
 * object behind it exposes its accounts, its config and the call paths it received, and the tests
 * both set and read these. One test walks the form through its input checks to a successful adult
 * verification. The others give an account a minor's ID card and check the notice shown in the
 * restricted hours, the forced logout, the daily play limit, and that the notice comes back for
 * the next minor after a logout.
 */
package com.sp.sdk.view;

import static com.sp.sdk.GamePlayer.await;
import static com.sp.sdk.GamePlayer.click;
import static com.sp.sdk.GamePlayer.dialog;
import static com.sp.sdk.GamePlayer.text;
import static com.sp.sdk.GamePlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belreza.test.GameAppHost;
import com.sp.sdk.GamePlayer;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.utils.CommonUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Real-name verification and the anti-addiction checks that rest on it, against the platform stand-in.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class AccSecurityDialogTest {

    private static final String ADULT_ID = "110101199001010015";
    private static final String MINOR_ID = "110101201506010010";
    /**
     * The notice for minors: "Minor accounts may only log in to the game from 20:00 to 21:00 on
     * Fridays, Saturdays, Sundays and public holidays." The tests compare it with the tip_text
     * view of the MainDialog that is shown.
     */
    private static final String MINOR_TIP = "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。";

    private GamePlayer player;

    @Before
    public void setUp() throws Exception {
        player = new GamePlayer();
        player.server.addAccount("nobody1", "pw123456");
    }

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the real-name form and sends it. */
    private static void verify(Dialog form, String name, String idCard) {
        type(form, "et_name", name);
        type(form, "et_id_card", idCard);
        click(form, "btn_identity_verification");
    }

    @Test
    public void formRefusesBadInputThenVerifiesAnAdult() throws Exception {
        player.init();
        player.login("nobody1", "pw123456");
        List<Integer> results = new CopyOnWriteArrayList<>();
        SPGameController.getInstance().showCertification((code, msg) -> results.add(code));
        GamePlayer.idle();
        AccSecurityDialog form = (AccSecurityDialog) dialog();
        assertEquals("实名认证", text(form, "tv_title"));
        // An empty name is refused on the spot with a toast asking for a name, so this toast is
        // checked without waiting.
        verify(form, "", ADULT_ID);
        assertEquals("请输入您的姓名", toast());
        // This card differs from ADULT_ID only in its last digit. It is refused asynchronously
        // with "name or ID number is wrong"; the form stays open and the callback gets nothing.
        verify(form, "张三", "110101199001010016");
        await(() -> "姓名或身份证号码有误".equals(toast()));
        assertTrue(form.isShowing());
        assertTrue(results.isEmpty());

        verify(form, "张三", ADULT_ID);
        await(() -> !results.isEmpty());
        // The callback receives code 1 exactly once, the form closes, and the server now stores
        // the verified card on the account.
        assertEquals("[1]", results.toString());
        assertFalse(form.isShowing());
        assertEquals(ADULT_ID, player.server.accounts.get("nobody1").idCard);

        SPGameController.getInstance().showCertification((code, msg) -> results.add(code));
        GamePlayer.idle();
        // A second request for an already verified account only shows the toast "You have
        // completed real-name verification!" and opens no form.
        assertEquals("您已实名认证!", toast());
        assertFalse(dialog() instanceof AccSecurityDialog);
    }

    /** Hours "HH:00"-"HH:00" two to three hours from now: a restricted time that does not hold now. */
    private void restrictLater() throws Exception {
        // The modulo keeps the hours valid near midnight: at hour 22 the window is "00:00" to
        // "01:00".
        int hour = LocalTime.now().getHour();
        player.server.config.put("login_verify_start", String.format("%02d:00", (hour + 2) % 24))
                .put("login_verify_end", String.format("%02d:00", (hour + 3) % 24));
    }

    @Test
    public void aMinorInTheRestrictedHoursIsLoggedOut() throws Exception {
        // A start equal to the end makes the restricted hours cover the whole day, so the notice
        // applies whenever the test runs.
        player.server.config.put("adult_verify_skip", 1).put("login_verify_start", "00:00").put("login_verify_end", "00:00");
        player.init();
        player.login("nobody1", "pw123456");
        SPGameController.getInstance().showCertification((code, msg) -> { });
        GamePlayer.idle();
        verify(dialog(), "李四", MINOR_ID);
        // Waiting for the server's stored card ensures the verification has gone through before
        // any role data is sent.
        await(() -> MINOR_ID.equals(player.server.accounts.get("nobody1").idCard));

        player.roleData(2, "3");   // entering the game starts the play-time record
        await(() -> dialog() instanceof MainDialog && MINOR_TIP.equals(text(dialog(), "tip_text")));
        click(dialog(), "sure");
        await(() -> !player.logouts.isEmpty());
        // Tapping the notice's button logs the player out, and the server records a behaviour
        // logout for the account.
        assertTrue(player.server.calls.contains("/user/behavior_record/logout nobody1"));
    }

    @Test
    public void aMinorsPlayEndsAtTheDailyLimit() throws Exception {
        // kid0001 is a minor from the start. restrictLater puts the restricted window two to three
        // hours ahead, so the restricted-hours check does not apply during the test.
        player.server.addAccount("kid0001", "pw123456").idCard = MINOR_ID;
        restrictLater();
        player.init();
        // the player has played 59 minutes 57 seconds today
        CommonUtil.saveAntiAddiction(new AntiAddiction(null, "kid0001", LocalDate.now().toString(), 3597, false, false));
        player.login("kid0001", "pw123456");
        player.roleData(2, "3");
        await(() -> player.server.calls.contains("/user/behavior_record/login kid0001"));
        await(() -> dialog() instanceof MainDialog && MINOR_TIP.equals(text(dialog(), "tip_text")));
        // Reaching the limit sends the logout record and stores at least 3600 seconds. Yet tapping
        // the notice's button does not log the player out.
        await(() -> player.server.calls.contains("/user/behavior_record/logout kid0001"));
        assertTrue(CommonUtil.getAntiAddiction("kid0001").getOnline_time() >= 3600);
        click(dialog(), "sure");   // tip mode: the player may go on
        assertTrue(player.logouts.isEmpty());
    }

    @Test
    public void theNextMinorAfterALogoutGetsTheTipAgain() throws Exception {
        player.server.addAccount("kid0001", "pw123456").idCard = MINOR_ID;
        player.server.addAccount("kid0002", "pw123456").idCard = MINOR_ID;
        player.server.config.put("login_verify_start", "00:00").put("login_verify_end", "00:00");
        player.init();
        // The second minor's await passes only if the notice is shown again after the first
        // minor's logout, so logout must reset whatever suppressed the notice.
        for (String kid : new String[]{"kid0001", "kid0002"}) {
            player.login(kid, "pw123456");
            player.roleData(2, "3");
            await(() -> dialog() instanceof MainDialog && dialog().isShowing() && MINOR_TIP.equals(text(dialog(), "tip_text")));
            click(dialog(), "sure");   // tip mode: the player may go on
            SPGameController.getInstance().logout();
        }
    }
}
