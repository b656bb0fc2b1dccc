/*
 * Drives the SDK end to end with GamePlayer. Each test starts from an initialised controller and a
 * logged-in alice01, opens the float ball's NavigationActivity menu and taps through its screens:
 * user centre, customer service, gift and wallet pages, red packets, password and phone changes,
 * QR-code login approval, the notice marquee and the self-test list. Answers come from the local
 * platform server GamePlayer runs, and the tests read its accounts, captchas and QR codes to check
 * what the SDK sent. Network replies arrive on other threads, so waits go through await rather
 * than a single looper idle.
 */
package com.sp.sdk.activity;

import static com.sp.sdk.GamePlayer.await;
import static com.sp.sdk.GamePlayer.click;
import static com.sp.sdk.GamePlayer.dialog;
import static com.sp.sdk.GamePlayer.idle;
import static com.sp.sdk.GamePlayer.text;
import static com.sp.sdk.GamePlayer.type;
import static com.sp.sdk.GamePlayer.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belreza.test.GameAppHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sp.sdk.GamePlayer;
import com.sp.sdk.aotutest.dialog.AoTuTestDialog;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.ChangePhoneDialog;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.ModifyPasswordDialog;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDetailedDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;
import com.sp.sdk.view.scan.CustomActivity;
import com.tencent.smtt.sdk.CookieManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The float ball's menu and the screens it opens, after a login, against the platform stand-in.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class NavigationActivityTest {

    /**
     * Recreated in setUp for every test, so each test gets its own server and activity; its server
     * is shut down in tearDown.
     */
    private GamePlayer player;

    @Before
    public void setUp() throws Exception {
        player = new GamePlayer();
        // The account must exist on the server before the login dialog submits it, and login in
        // turn needs init to have finished.
        player.server.addAccount("alice01", "pw123456");
        player.init();
        player.login("alice01", "pw123456");
    }

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    /**
     * Text of the last toast shown, which is how the SDK reports server errors and successes here.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the menu's account button and takes the dialog shown last. Tapping again within a
     * second counts as a double tap, which is why the phone test sleeps before reopening.
     */
    private UserCenterDialog userCentre(NavigationActivity menu) {
        view(menu, "sp_btn_account").performClick();
        idle();
        return (UserCenterDialog) dialog();
    }

    @Test
    public void menuOpensTheUserCentreCustomerServiceGiftAndWalletPages() throws Exception {
        NavigationActivity menu = player.openMenu();
        TextView nick = view(menu, "sp_tv_usernick");
        await(() -> "alice01".equals(nick.getText().toString()));   // the box account of the session

        UserCenterDialog centre = userCentre(menu);
        assertEquals("alice01", text(centre, "tv_username"));
        // Only the prefix is compared, so text appended after the version does not fail the check.
        assertTrue(text(centre, "tv_sdk_version").startsWith("SDK版本号: 3.0.0-adstm-1.0.0"));
        click(centre, "sp_rl_wallet");
        // The wallet opens as a started activity, not a dialog, so it is read from the menu's
        // started-intent queue; its URL must carry the session id as a query parameter.
        Intent wallet = shadowOf(menu).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), wallet.getComponent().getClassName());
        assertTrue(wallet.getStringExtra("URL").contains("user/voucher/index?session_id="));

        click(centre, "sp_btn_custom");
        CustomerDialog service = (CustomerDialog) dialog();
        assertEquals("客服电话 :400-800-1234", text(service, "txt_callPhone"));
        assertEquals("客服QQ :800012345", text(service, "txt_customer_service_qq"));

        click(service, "sp_btn_gift_package");
        Dialog gift = dialog();
        assertTrue(gift instanceof SPWebViewDialog);
        assertEquals("礼包", text(gift, "title_text"));
    }

    @Test
    public void theFloatBallKeepsItsWidthWhenTheUserCentreIsHidden() throws Exception {
        click(userCentre(player.openMenu()), "sp_iv_head_hide");
        // After the user centre is hidden from its head button, the ball's layout width must be
        // WRAP_CONTENT rather than a fixed size.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, player.floatBall().getLayoutParams().width);
    }

    @Test
    public void aGiftPageSyncsTheSessionCookieIntoAWebViewWithoutCookies() throws Exception {
        view(player.openMenu(), "sp_btn_gift_package").performClick();
        idle();
        // The gift page's WebView exposes a JSMethod object under the name spsdk; it is fetched
        // through the shadow so the test can call syncCookies as page script would.
        Object page = shadowOf(GameAppHost.webView(dialog().getWindow().getDecorView())).getJavascriptInterface("spsdk");
        // The cookie store starts empty for the server host, so the sp_session cookie asserted
        // below can only come from syncCookies.
        assertNull(CookieManager.getInstance().getCookie("127.0.0.1"));
        ((JSMethod) page).syncCookies(0);
        idle();
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").startsWith("sp_session="));
    }

    @Test
    public void redPacketsListTheTiersClaimOneAndShowTheHistory() throws Exception {
        // Sends role creation (type 1) at level 1 and waits for the float ball to show before
        // opening the menu, where the red-packet entry must be visible.
        player.roleData(1, "1");
        await(() -> com.sp.sdk.view.FloatManager.getInstance(player.activity).isShow);
        NavigationActivity menu = player.openMenu();
        View entry = view(menu, "sp_btn_red_package");
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        idle();
        RedPacketDialog packets = (RedPacketDialog) dialog();
        ListView tiers = view(packets, "lv_sp_redpack");
        await(() -> tiers.getAdapter() != null);
        // Three tiers are listed: at level 1 the first can be claimed and the second is still
        // pending.
        assertEquals(3, tiers.getCount());
        TextView first = view(tiers.getAdapter().getView(0, null, tiers), "btn_red_packet_state");
        assertEquals("立即领取", first.getText().toString());
        assertEquals("待完成", ((TextView) view(tiers.getAdapter().getView(1, null, tiers), "btn_red_packet_state")).getText().toString());

        // Claiming raises the counter to 1 and relabels the same tier as claimed; a fresh row view
        // is asked for to see the new label.
        first.performClick();
        await(() -> "1".equals(text(packets, "sp_tv_red_pack_num")));
        assertEquals("已领取", ((TextView) view(tiers.getAdapter().getView(0, null, tiers), "btn_red_packet_state")).getText().toString());

        click(packets, "btn_redpack_detail");
        Dialog history = dialog();
        assertTrue(history instanceof RedPacketDetailedDialog);
        // The history's first row is the claim just made, shown as a level red packet already
        // credited.
        ListView claims = view(history, "lv_sp_redpack_detailed");
        await(() -> claims.getAdapter() != null);
        View claim = claims.getAdapter().getView(0, null, claims);
        assertEquals("等级红包", ((TextView) view(claim, "tv_project_name")).getText().toString());
        assertEquals("已到账", ((TextView) view(claim, "tv_sp_item_state")).getText().toString());
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndLogsOut() throws Exception {
        UserCenterDialog centre = userCentre(player.openMenu());
        click(centre, "rl_change_password");
        ModifyPasswordDialog modify = (ModifyPasswordDialog) dialog();
        type(modify, "et_old_password", "not-mine");
        type(modify, "et_password", "newpw123");
        type(modify, "et_password_again", "newpw123");
        click(modify, "btn_modify_password");
        // A wrong old password gives an error toast and no logout, and the dialog stays open for
        // another try with the same new password.
        await(() -> "旧密码错误".equals(toast()));
        assertTrue(player.logouts.isEmpty());

        type(modify, "et_old_password", "pw123456");
        click(modify, "btn_modify_password");
        await(() -> !player.logouts.isEmpty());
        // The server now holds the new password, and both dialogs are closed once the change logs
        // the player out.
        assertEquals("newpw123", player.server.accounts.get("alice01").password);
        assertFalse(modify.isShowing());
        assertFalse(centre.isShowing());
    }

    @Test
    public void bindingAndChangingThePhoneTakeTheSmsCodes() throws Exception {
        NavigationActivity menu = player.openMenu();
        UserCenterDialog centre = userCentre(menu);
        click(centre, "rl_user_safe_setting");
        Dialog bind = dialog();
        type(bind, "et_phone", "13700137000");
        click(bind, "btn_code");
        // btn_code asks the server for an SMS code, which the test reads back from the server as
        // the player would from the phone.
        await(() -> player.server.captcha("13700137000") != null);
        // The leading x makes a code that cannot match, so the error path is checked before the
        // right code is sent.
        type(bind, "et_code", "x" + player.server.captcha("13700137000"));
        click(bind, "btn_binding_phone");
        await(() -> "验证码错误".equals(toast()));
        type(bind, "et_code", player.server.captcha("13700137000"));
        click(bind, "btn_binding_phone");
        await(() -> !bind.isShowing());
        assertEquals("13700137000", player.server.accounts.get("alice01").phone);
        // The user centre updates in place with the number masked to its first three and last four
        // digits: 13700137000 becomes 137****7000.
        assertEquals("137****7000", text(centre, "txt_user_safe_setting_next"));

        // With a phone now bound, reopening the user centre makes the same safety entry open
        // ChangePhoneDialog instead of the bind dialog.
        centre.dismiss();
        Thread.sleep(1000);   // a second tap on the account button within a second is a double tap
        centre = userCentre(menu);
        click(centre, "rl_user_safe_setting");
        ChangePhoneDialog change = (ChangePhoneDialog) dialog();
        type(change, "et_phone", "13700137000");
        click(change, "btn_code");
        await(() -> player.server.captcha("13700137000") != null);
        type(change, "et_code", player.server.captcha("13700137000"));
        click(change, "btn_binding_phone");
        // The bound number must be verified with its own code before a new number is taken.
        await(() -> "验证通过".equals(toast()));
        type(change, "et_phone", "13600136000");
        click(change, "btn_code");
        await(() -> player.server.captcha("13600136000") != null);
        type(change, "et_code", player.server.captcha("13600136000"));
        click(change, "btn_binding_phone");
        await(() -> !player.logouts.isEmpty());   // a changed phone logs the player out
        assertEquals("13600136000", player.server.accounts.get("alice01").phone);
        // The masked new number is also kept in preferences under the key phone.
        assertEquals("136****6000", XPreferenceUtil.getPreference(player.activity, "phone", ""));
    }

    @Test
    public void scanningAnotherDevicesCodeAuthorisesItsLogin() throws Exception {
        // the menu offers the scan to a player whose phone the app keeps: here from a phone login
        player.server.accounts.get("alice01").phone = "13700137000";
        // Logs out and back in by phone so that the app keeps the player's phone, which the menu
        // needs before it shows the scan button.
        SPGameController.getInstance().logout();
        player.login();
        Dialog login = dialog();
        click(login, "sp_tv_tab_phone");
        ((CheckBox) view(login, "sp_cb_privacy")).setChecked(true);
        type(login, "et_login_phone", "13700137000");
        click(login, "btn_code");
        await(() -> player.server.captcha("13700137000") != null);
        type(login, "et_login_code", player.server.captcha("13700137000"));
        click(login, "btn_phone_login");
        await(() -> player.logins.size() == 2);
        NavigationActivity menu = player.openMenu();
        View scan = view(menu, "sp_btn_scancode");
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // Tapping scan first asks for the camera; the grant is then handed to the menu with
        // request code 110, as the system would.
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(110, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        CustomActivity scanner = player.started(CustomActivity.class);

        // The preview size is set to 240x240 to match the frames built by frame, so the scanner
        // reads them at those dimensions.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // the camera shows the code of the other device's login dialog; now and then the scanner can't make one out
        // and waits for the next frame: the other device then shows a new code
        String uid = null;
        // Up to three codes are tried, and the loop stops as soon as the MainDialog asking for
        // approval is showing.
        for (int shown = 0; shown < 3 && !(dialog() instanceof MainDialog && dialog().isShowing()); shown++) {
            // Each pass asks the server for a fresh QR code, as the other device would, and keeps
            // its uid.
            uid = GameAppHost.otherDevice(player.server, "/user/qrcode_auth/produce_qrcode", new JSONObject())
                    .getJSONObject("data").getString("qrcode_uid");
            scanner.onPreviewFrame(frame(uid, 240), camera);
            GameAppHost.runUntil(2000, () -> dialog() instanceof MainDialog && dialog().isShowing());
        }
        Dialog ask = dialog();
        assertEquals("是否允许其他设备登录您的账号", text(ask, "tip_text"));
        // Until the scan is approved the server holds an empty owner for the code; after approval
        // it holds alice01.
        assertEquals("", player.server.qrcodes.get(uid));
        click(ask, "other");   // 允许
        await(() -> "授权登录成功".equals(toast()));
        assertEquals("alice01", player.server.qrcodes.get(uid));
        assertTrue(scanner.isFinishing());
    }

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] frame(String text, int size) throws Exception {
        // Encodes the text as a size by size bit matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a size*size luminance plane followed by interleaved chroma at quarter
        // resolution, half as many bytes again: 240x240 gives 57,600 + 28,800 = 86,400.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so the colour plane adds nothing; the luminance plane is
        // overwritten below.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255; matrix.get takes x first,
                // then y.
                nv21[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void noticeScrollsOverTheGameUntilClosed() throws Exception {
        // In seconds, like the notice times, with a window from a minute ago to ten minutes ahead
        // so the notice is active now.
        long now = System.currentTimeMillis() / 1000;
        player.server.notice = new JSONObject().put("type", 1).put("notice", "今晚22点停服维护")
                .put("link", "http://127.0.0.1:18082/page/notice").put("start_time", now - 60).put("end_time", now + 600);
        // setUp's login came before the notice was set, so the test logs in again and only then
        // waits for the marquee.
        SPGameController.getInstance().logout();
        player.login("alice01", "pw123456");
        await(() -> marquee() != null);
        TextView text = view(marquee(), "auto_scroll_text");
        assertEquals("今晚22点停服维护", text.getText().toString());
        view(marquee(), "close_marquee").performClick();
        idle();
        assertNull(marquee());
    }

    /**
     * Looks through the views the window manager holds for one containing the scroll text; returns
     * null once the marquee has been closed and removed.
     */
    private View marquee() {
        ShadowWindowManagerImpl windows = Shadow.extract(player.activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(com.sp.sdk.utils.XResourceUtil.getId(player.activity, "auto_scroll_text")) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void selfTestListsTheApiCallsTheGameMade() throws Exception {
        UserCenterDialog centre = userCentre(player.openMenu());
        // Two taps on the version label open the self-test dialog.
        click(centre, "tv_app_version");
        click(centre, "tv_app_version");
        Dialog test = dialog();
        assertTrue(test instanceof AoTuTestDialog);
        ListView calls = view(test, "lv_sp_auto");
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < calls.getCount(); i++) {
            listed.append(((TextView) view(calls.getAdapter().getView(i, null, calls), "tv_interface")).getText()).append('\n');
        }
        // Login was called in setUp and pay never, so the list marks one as called and the other
        // as not.
        assertTrue(listed.toString(), listed.toString().contains("login:  已调用"));
        assertTrue(listed.toString(), listed.toString().contains("pay:  未调用"));
    }
}
