/*
 * Drives the SPLogin dialog, and the dialogs it opens, through GamePlayer. It covers account login
 * with the consent checkbox and a wrong password, registration with a taken name, and the keyboard
 * Done action. It also covers phone login by SMS code followed by setting a password, quick
 * account creation, switching and deleting saved accounts, a forgot-password reset by bound phone,
 * and the entry gate for a verified minor. Each test starts from an initialised SDK with alice01
 * on the server. Results are read from the server's account map, the game's login results in
 * player.logins, toasts and view text.
 */
package com.sp.sdk.view;

import static com.sp.sdk.GamePlayer.await;
import static com.sp.sdk.GamePlayer.click;
import static com.sp.sdk.GamePlayer.dialog;
import static com.sp.sdk.GamePlayer.idle;
import static com.sp.sdk.GamePlayer.pass;
import static com.sp.sdk.GamePlayer.popup;
import static com.sp.sdk.GamePlayer.text;
import static com.sp.sdk.GamePlayer.type;
import static com.sp.sdk.GamePlayer.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belreza.test.GameAppHost;
import com.sp.sdk.GamePlayer;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.utils.CommonUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The login dialog's jobs, from the game's login call on, against the platform stand-in.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class SPLoginTest {

    private GamePlayer player;

    @Before
    public void setUp() throws Exception {
        player = new GamePlayer();
        player.server.addAccount("alice01", "pw123456");
        player.init();
    }

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    /**
     * Ticks the privacy checkbox. Login and the register Done action are refused with a consent
     * toast while it is unticked, as the first and third tests show.
     */
    private void agree(Dialog dialog) {
        ((CheckBox) view(dialog, "sp_cb_privacy")).setChecked(true);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginReportsTheSessionAndAWrongPasswordShowsTheGatewaysTip() throws Exception {
        player.login();
        SPLogin login = (SPLogin) dialog();
        type(login, "et_login_username", "alice01");
        type(login, "et_login_password", "wrong-pw");
        click(login, "btn_login_login");
        // Without consent the click is refused before any request is made, so the toast is checked
        // at once.
        assertEquals("请仔细阅读用户协议和隐私协议，并确认勾选。", toast());

        agree(login);
        click(login, "btn_login_login");
        await(() -> toast().startsWith("账号或密码错误"));
        // The toast joins the server's message with its error code, here -2. The dialog stays open
        // and the game hears nothing.
        assertEquals("账号或密码错误[错误码: -2]", toast());
        assertTrue(login.isShowing());
        assertTrue(player.logins.isEmpty());

        type(login, "et_login_password", "pw123456");
        click(login, "btn_login_login");
        await(() -> !player.logins.isEmpty());
        // A good login reports status 1 and the user name to the game, saves the account as the
        // last login, closes the dialog and shows the float ball.
        assertEquals(1, player.logins.get(0).getStatus());
        assertEquals("alice01", player.logins.get(0).getUsername());
        assertEquals("alice01", CommonUtil.getLastLoginAccount().getUserName());
        assertFalse(login.isShowing());
        assertTrue(player.floatBall().isShown());
    }

    @Test
    public void registerRefusesATakenNameThenLogsInWithTheNewAccount() throws Exception {
        player.login();
        SPLogin login = (SPLogin) dialog();
        click(login, "txt_login_register");
        // The register link hides the login dialog and opens SPRegister in its place.
        SPRegister register = (SPRegister) dialog();
        assertFalse(login.isShowing());
        type(register, "et_register_username", "alice01");
        type(register, "et_register_password", "abc12345");
        agree(register);
        click(register, "btn_register_register");
        await(() -> "账号已存在".equals(toast()));

        type(register, "et_register_username", "newbie01");
        click(register, "btn_register_register");
        // After a successful registration the login dialog comes back filled with the new name and
        // password, and the server stored the password as typed.
        await(() -> login.isShowing());
        assertEquals("abc12345", player.server.accounts.get("newbie01").password);
        assertEquals("newbie01", text(login, "et_login_username"));
        assertEquals("abc12345", text(login, "et_login_password"));
        agree(login);
        click(login, "btn_login_login");
        await(() -> !player.logins.isEmpty());
        assertEquals("newbie01", player.logins.get(0).getUsername());
    }

    @Test
    public void doneOnTheRegisterPasswordWithoutTheAgreementAsksForConsentAndRegistersNothing() throws Exception {
        player.login();
        click(dialog(), "txt_login_register");
        SPRegister register = (SPRegister) dialog();
        type(register, "et_register_username", "newbie02");
        type(register, "et_register_password", "abc12345");
        assertFalse(((CheckBox) view(register, "sp_cb_privacy")).isChecked());
        ((EditText) view(register, "et_register_password")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("请仔细阅读用户协议和隐私协议，并确认勾选。", toast());
        assertFalse(player.server.accounts.containsKey("newbie02"));
    }

    @Test
    public void phoneLoginTakesTheSmsCodeThenAsksForAPassword() throws Exception {
        player.login();
        SPLogin login = (SPLogin) dialog();
        click(login, "sp_tv_tab_phone");
        agree(login);
        type(login, "et_login_phone", "13800138000");
        TextView code = view(login, "btn_code");
        code.performClick();
        // The code button stays disabled while its countdown runs. Thirty seconds in, its label
        // reads 29s or 30s; the pattern allows a one-tick difference.
        await(() -> !code.isEnabled());
        String sms = player.server.captcha("13800138000");
        pass(Duration.ofSeconds(30));
        assertTrue(code.getText().toString(), code.getText().toString().matches("(29|30)s"));

        // Picks a code that surely differs from the real one: if the server sent 000000, 111111 is
        // typed instead.
        type(login, "et_login_code", "000000".equals(sms) ? "111111" : "000000");
        click(login, "btn_phone_login");
        await(() -> toast().startsWith("验证码错误"));
        assertEquals("验证码错误[错误码: -4]", toast());

        type(login, "et_login_code", sms);
        click(login, "btn_phone_login");
        // A phone number with no account gets a new account named "sp" plus the number. The game
        // hears of the login only after the password dialog is confirmed.
        await(() -> dialog() instanceof SetPswDialog);   // a new account has no password yet
        Dialog setPassword = dialog();
        type(setPassword, "et_set_password", "phone123");
        click(setPassword, "btn_spsw_comfire");
        await(() -> !player.logins.isEmpty());
        assertEquals("sp13800138000", player.logins.get(0).getUsername());
        assertEquals("phone123", player.server.accounts.get("sp13800138000").password);
        assertFalse(login.isShowing());

        // Another 31 seconds, 61 in all, end the countdown: the button is enabled again and its
        // label reads "Get code" once more.
        pass(Duration.ofSeconds(31));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
    }

    @Test
    public void quickAccountRegistersShowsTheAccountAndLogsInWithIt() throws Exception {
        player.login();
        SPLogin login = (SPLogin) dialog();
        agree(login);
        // The quick-login button is reached through its field rather than by resource id.
        login.mBtnQuickLogin.performClick();
        await(() -> dialog() instanceof MainDialog);

        String username = CommonUtil.getLastLoginAccount().getUserName();
        String password = player.server.accounts.get(username).password;
        // The server gave the new account a six-digit password. The notice shows both the name and
        // the password, and only tapping its button completes the login.
        assertTrue(password.matches("\\d{6}"));
        MainDialog shown = (MainDialog) dialog();
        assertTrue(text(shown, "tip_text"), text(shown, "tip_text").contains(username)
                && text(shown, "tip_text").contains(password));

        click(shown, "sure");
        await(() -> !player.logins.isEmpty());
        assertEquals(username, player.logins.get(0).getUsername());
        assertFalse(login.isShowing());
    }

    @Test
    public void savedAccountsSwitchAndDelete() throws Exception {
        player.server.addAccount("bob00001", "pw654321");
        player.login("alice01", "pw123456");
        // Logging two accounts in and out saves both locally, with bob00001 saved last.
        SPGameController.getInstance().logout();
        player.login("bob00001", "pw654321");
        SPGameController.getInstance().logout();

        player.login();
        SPLogin login = (SPLogin) dialog();
        // The login dialog prefills the last saved account.
        assertEquals("bob00001", text(login, "et_login_username"));
        click(login, "iv_login_more");
        ListView list = view(popup().getContentView(), "cs_lv_miltiaccount");
        assertEquals(2, list.getCount());
        // The test does not rely on the popup list's order, so it finds alice01's position first.
        int alice = ((Account) list.getItemAtPosition(0)).getUserName().equals("alice01") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(alice, null, list), alice, alice);
        idle();
        assertEquals("alice01", text(login, "et_login_username"));
        assertEquals("pw123456", text(login, "et_login_password"));

        click(login, "iv_login_more");
        list = view(popup().getContentView(), "cs_lv_miltiaccount");
        view(list.getAdapter().getView(alice, null, list), "img_multiaccount_delete").performClick();
        idle();
        // The delete icon asks for confirmation in a dialog. Confirming it removes alice01, and
        // the name field falls back to bob00001.
        click(dialog(), "sure");
        assertEquals("bob00001", text(login, "et_login_username"));

        // the deleted account is listed under "can't log in" > forgotten account
        click(login, "txt_can_not_login");
        view(popup().getContentView(), "tv_forget_account").performClick();
        idle();
        Dialog forgotten = dialog();
        assertTrue(forgotten instanceof ForgetAccountDialog);
        ListView deleted = view(forgotten, "lv_history_account");
        assertEquals(1, deleted.getCount());
        assertEquals("alice01", ((Account) deleted.getItemAtPosition(0)).getUserName());
    }

    @Test
    public void forgotPasswordSendsTheCodeToTheBoundPhoneAndResetsThePassword() throws Exception {
        player.server.accounts.get("alice01").phone = "13900139000";
        player.server.addAccount("nophone1", "pw111111");
        player.login();
        SPLogin login = (SPLogin) dialog();
        click(login, "txt_can_not_login");
        assertTrue(popup().getContentView().getMeasuredHeight() > 0);   // placed above the link by its own size
        view(popup().getContentView(), "tv_forget_password").performClick();
        idle();
        Dialog forget = dialog();
        assertEquals("忘记密码", text(forget, "tv_title"));
        type(forget, "et_account", "nophone1");
        click(forget, "btn_code");
        // An account with no bound phone gets no code; the toast asks the player to contact
        // customer service.
        await(() -> "账号未绑定手机,请联系客服".equals(toast()));

        type(forget, "et_account", "alice01");
        click(forget, "btn_code");
        // The server holds a code for the bound phone before the success toast is checked.
        await(() -> player.server.captcha("13900139000") != null);
        await(() -> "验证码发送成功，请注意查收".equals(toast()));
        type(forget, "et_code", player.server.captcha("13900139000"));
        type(forget, "et_password", "newpw123");
        type(forget, "et_password_again", "newpw124");
        click(forget, "btn_forget_password");
        // Mismatched passwords are refused locally, so the toast is checked at once.
        assertEquals("两次密码不一致", toast());
        type(forget, "et_password_again", "newpw123");
        click(forget, "btn_forget_password");
        await(() -> "密码重置成功".equals(toast()));
        assertFalse(forget.isShowing());
        // A successful reset closes the dialog and changes the password on the server.
        assertEquals("newpw123", player.server.accounts.get("alice01").password);
    }

    @Test
    public void entryGateRefusesAVerifiedMinorInsideTheRestrictedHours() throws Exception {
        player.login();
        SPLogin login = (SPLogin) dialog();
        // The gate's inputs are set directly on MasterAPI's config and state rather than through a
        // login: restricted hours all day, real-name done, age 15.
        ConfigInfo config = MasterAPI.getInstance().getConfigInfo();
        config.setLoginVerifyStart("00:00");    // start == end: the restricted hours are the whole day
        config.setLoginVerifyEnd("00:00");
        config.setAdultVerifySkip(1);
        MasterAPI.getInstance().isRealAuth = true;
        MasterAPI.getInstance().setAge(15);
        final List<Boolean> entered = new CopyOnWriteArrayList<>();

        // Here the gate shows the minor notice, and the callback receives nothing, even after the
        // notice is dismissed.
        login.isCanEnterGame(entered::add);
        idle();

        MainDialog notice = (MainDialog) dialog();
        assertEquals("未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", text(notice, "tip_text"));
        click(notice, "sure");
        assertFalse(notice.isShowing());
        assertTrue(entered.isEmpty());
        assertTrue(login.isShowing());

        // the player gives up: the game hears the login was cancelled
        click(login, "iv_login_close");
        assertFalse(login.isShowing());
        // Closing the login dialog reports status 404 with "User cancelled login" as the game's
        // first login result.
        assertEquals(404, player.logins.get(0).getStatus());
        assertEquals("用户取消登陆", player.logins.get(0).getMsg());
    }
}
