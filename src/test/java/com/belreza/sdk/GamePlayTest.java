package com.belreza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belreza.sdk.antiaddiction.TempAntiAddictionActivity;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;
import com.plugin.interfaces.Event;
import com.sp.sdk.activity.SPWebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GameSdkServer;
import standin.PlatformServer;

/**
 * The logged-in player (platform login through the channel): real name and anti-addiction, role reports, pay, withdraw.
 */
@RunWith(GameAppHost.Runner.class)
public class GamePlayTest {

    /**
     * The ID number play gives each platform account, so the platform itself treats the player as
     * a verified adult. The game SDK's own real name is a separate step, which the tests do
     * through realName.
     */
    private static final String ADULT_ID = "110101199001010015";

    private final GameSdkServer server = new GameSdkServer();
    private final PlatformServer platform = new PlatformServer();
    private Results results;
    private MainActivity game;

    @Before
    public void startServers() throws Exception {
        server.start();
        platform.start();
        results = Results.listen();
    }

    @After
    public void stopServers() throws Exception {
        server.shutdown();
        platform.shutdown();
    }

    /** A platform account (verified adult there, so the platform's own pay gate lets it through) plays the game. */
    private void play(String username) {
        // Any earlier play's account and login are not reset, so each test calls play once and
        // later logs in again with GameAppHost.login.
        platform.addAccount(username, "secret1").idCard = ADULT_ID;
        game = GameAppHost.startToLogin();
        GameAppHost.login(username, "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        GameAppHost.awaitGuestNotice();
    }

    @Test
    public void aGuestIsAskedForRealNameAndAMinorsPlayTimeAndPaymentsAreLimited() {
        // With these limits the guest notice, the trial end and the day's end all come within the
        // runUntil timeouts below.
        server.setPlayTime(2, 2, 12); // reports every 2 s; a guest may try 2 s, a minor play 12 s a day
        play("kid0001");
        assertFalse(TempGameCenter.isIdentify());
        assertTrue(GameAppHost.dialogText().startsWith("您尚未实名认证，可试玩"));

        GameAppHost.tap(R.id.cancel_button); // "试玩一下": the timer runs, the 2 s are reported
        GameAppHost.runUntil(10000, () -> GameAppHost.dialogText().startsWith("您的试玩时间已用完"));
        assertEquals("您的试玩时间已用完，请实名认证后继续游戏", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button); // "实名认证"
        assertTrue(GameAppHost.top() instanceof TempAntiAddictionActivity);
        // The ID number is made for someone ten years old today, so the server records a minor and
        // the 60-yuan pay is refused as above the limit.
        realName(GameSdkServer.idNumber(LocalDate.now().minusYears(10)), "小明");
        assertTrue(TempGameCenter.isIdentify());
        assertFalse(TempGameCenter.isAudlt());
        assertSame(game, GameAppHost.top());

        pay("60"); // over a 10-year-old's 50 yuan
        assertEquals("未成年人充值已超出限额", GameAppHost.dialogText());

        // Play-time reports keep arriving every 2 s until the 12 s allowed to a minor are used up
        // and the end-of-day dialog appears.
        GameAppHost.runUntil(20000, () -> GameAppHost.dialogText().startsWith("您今日的游戏时间已用完")); // reports of 2 s each
        assertEquals("您今日的游戏时间已用完，请合理安排游戏时间", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button); // "退出游戏"
        assertEquals(1, results.exits);
    }

    @Test
    public void roleReportsReachTheGameServerAndThePlatformsGameDataAndABadOneShowsTheApiErrorDialog() {
        // Setting YQFM_Check to 1 turns on the integration check, which is what shows the
        // API-error dialog for the bad report at the end.
        TempSDK.getInstance().getSDKParams().put("YQFM_Check", "1"); // a build with the integration check on
        play("hero0001");
        Object page = GameAppHost.bridge("android");
        // The first argument is the report type and the second is the level. Types 0, 1 and 2
        // become createRole, roleLogin and roleUp on the game server and three different platform
        // routes.
        GameAppHost.call(page, "upload", "0", "1", "r1", "勇者", "1");
        GameAppHost.call(page, "upload", "1", "1", "r1", "勇者", "1");
        GameAppHost.call(page, "upload", "2", "2", "r1", "勇者", "1");
        List<String> records = Arrays.asList("createRole:r1:勇者:1", "roleLogin:r1:勇者:1", "roleUp:r1:勇者:2");
        List<String> routes = Arrays.asList("/reward/reward/create_role hero0001", "/sdk/enter_game hero0001",
                "/reward/reward/game_level hero0001");
        // each report goes on its own thread: in any order
        GameAppHost.runUntil(5000, () -> server.roles("hero0001").containsAll(records) && platform.calls.containsAll(routes));

        assertTrue(server.roles("hero0001").containsAll(records));
        // Exactly three records, so no report was sent twice.
        assertEquals(3, server.roles("hero0001").size());
        assertTrue(platform.calls.containsAll(routes));
        PlatformServer.Account hero = platform.accounts.get("hero0001");
        assertEquals("1", hero.roleServer);
        assertEquals("勇者", hero.roleName);

        // The role id is empty, so the data fails its check. Nothing reaches either server: the
        // record count stays at 3 and the platform still holds level 2.
        GameAppHost.call(page, "upload", "2", "3", "", "勇者", "1");
        GameAppHost.run(1000);
        assertEquals("角色数据有误！具体信息请看日志！", GameAppHost.dialogText());
        assertEquals(3, server.roles("hero0001").size());
        assertEquals(2, hero.roleLevel);
    }

    @Test
    public void anOrderNeedsRealNameThenGoesToThePlatformsCashierWhichLeavesItUnpaid() throws Exception {
        play("payer001");
        GameAppHost.call(GameAppHost.bridge("android"), "upload", "1", "1", "r1", "勇者", "1"); // in the game
        pay("6");
        assertEquals("根据国家规定，游戏充值需先完成实名认证", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button);
        realName("110101199001011230", "王五"); // wrong check digit: refused, the page stays
        assertFalse(TempGameCenter.isIdentify());
        assertTrue(GameAppHost.top() instanceof TempAntiAddictionActivity);
        realName(GameSdkServer.idNumber(LocalDate.of(1990, 1, 1)), "王五");
        assertTrue(TempGameCenter.isIdentify());
        assertTrue(TempGameCenter.isAudlt());

        // the game server's order goes to the platform's cashier, where nobody pays here; its close cancels
        pay("6");
        GameAppHost.runUntil(5000, () -> GameAppHost.top() instanceof SPWebviewActivity);
        Activity cashier = GameAppHost.top();
        JSONObject order = platform.open(new JSONObject(cashier.getIntent().getStringExtra("HEADER")).getString("data"));
        assertEquals("6", order.getString("amount"));
        assertEquals("gold", order.getString("product"));
        assertEquals("payer001:600", server.order(order.getString("extra")));
        // Code 11 is still absent while the cashier is open and appears only after its close
        // button is pressed.
        assertFalse(results.codes.contains(11));
        cashier.findViewById(R.id.sp_iv_close).performClick();
        GameAppHost.run(500);
        assertTrue(results.codes.contains(11));
        assertFalse(results.codes.contains(5)); // a cancelled payment is no failed login
        assertNull(results.pay);
        assertSame(game, GameAppHost.top());

        // pay way 1: the self-pay class, the billing stand-in, which answers unpaid
        server.setPayWay(1);
        // The codes are cleared so the assert below sees only this pay's code: pay way 1 sends
        // back code 11 alone, without opening the cashier.
        results.codes.clear();
        pay("6");
        assertEquals(Arrays.asList(11), results.codes);
        assertSame(game, GameAppHost.top());
    }

    @Test
    public void aRealNameRequestThatFailsLeavesThePageOpenWithAFailureToast() throws Exception {
        play("payer002");
        GameAppHost.call(GameAppHost.bridge("android"), "upload", "1", "1", "r1", "勇者", "1");
        pay("6");
        GameAppHost.tap(R.id.confirm_button);
        // The server is stopped only after the real-name page is open, so only the real-name
        // request fails.
        server.shutdown(); // the game server can't be reached
        realName(GameSdkServer.idNumber(LocalDate.of(1990, 1, 1)), "王五");
        assertTrue(GameAppHost.top() instanceof TempAntiAddictionActivity);
        assertEquals("实名认证失败，请再次认证", ShadowToast.getTextOfLatestToast());
        assertFalse(TempGameCenter.isIdentify());
    }

    @Test
    public void aPaidOrderClosesTheCashierWithPaymentDoneAndGoesToTheAdPlugins() throws Exception {
        // The ad reports start listening before play, so any upPay sent during the whole flow is
        // counted.
        AdReports ads = AdReports.listen();
        play("buyer001");
        String order = toCashier();
        // Waits until the cashier has opened its pay socket, so the paid mark below reaches the
        // app through that socket.
        GameAppHost.runUntil(5000, () -> platform.calls.contains("/ws/pay buyer001")); // the cashier's pay socket
        platform.markPaid(order);
        GameAppHost.runUntil(5000, () -> platform.orders.get(order).reported);

        assertSame(game, GameAppHost.top());
        // The tip dialog with "payment done" is the latest dialog, shown over the game once the
        // cashier has closed.
        assertEquals("支付已完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)).getText().toString());
        assertEquals(1, Collections.frequency(ads.types, "upPay"));
        assertTrue(platform.orders.get(order).reported);
    }

    @Test
    public void anOrderPaidAfterTheCashierClosedIsReportedAtTheNextLogin() throws Exception {
        play("buyer002");
        String order = toCashier();
        GameAppHost.top().findViewById(R.id.sp_iv_close).performClick();
        GameAppHost.logoutFromFloatMenu();
        GameAppHost.run(500);
        platform.markPaid(order); // no socket open: the next login's pushed orders carry it
        // Listening starts only after the logout, so the one upPay counted here comes from the
        // next login's pushed orders.
        AdReports ads = AdReports.listen();
        GameAppHost.login("buyer002", "secret1");
        GameAppHost.runUntil(10000, () -> platform.orders.get(order).reported);

        assertTrue(platform.orders.get(order).reported);
        assertEquals(1, Collections.frequency(ads.types, "upPay"));
    }

    @Test
    public void weChatAuthorisationNeedsALoginThenGoesToTheWithdrawPluginOrShowsTheAccountsQrCode() {
        List<Integer> answers = new ArrayList<>();
        // This first check runs before any login. Both checks after play answer 1, and so does the
        // withdraw, which gives the list 43, 1, 1.
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        play("rich0001");
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        TempGameCenter.withdraw(new WithdrawBean(), (result, msg) -> answers.add(result));
        assertEquals(Arrays.asList(43, 1, 1), answers);

        // Once the server asks for cash through the WeChat account, the next check answers 44
        // instead and shows a QR-code dialog. The loop waits until that dialog's bitmap has
        // loaded.
        server.setCashThroughWeChatAccount(true);
        GameAppHost.logoutFromFloatMenu();
        GameAppHost.login("rich0001", "secret1");
        GameAppHost.awaitGuestNotice();
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        GameAppHost.runUntil(5000, () -> ((CommonDialog) ShadowDialog.getLatestDialog()).getBitmap() != null);

        assertEquals(Arrays.asList(43, 1, 1, 44), answers);
        CommonDialog qrCode = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("扫码关注公众号后提现", GameAppHost.dialogText());
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.iv_img).getVisibility());
        assertNotNull(qrCode.getBitmap());
    }

    /** In the game, with real name, the player orders 6 yuan: the platform's cashier, whose order the web view loads. */
    private String toCashier() throws Exception {
        GameAppHost.call(GameAppHost.bridge("android"), "upload", "1", "1", "r1", "勇者", "1");
        pay("6");
        GameAppHost.tap(R.id.confirm_button);
        realName(GameSdkServer.idNumber(LocalDate.of(1990, 1, 1)), "王五");
        pay("6");
        GameAppHost.runUntil(5000, () -> GameAppHost.top() instanceof SPWebviewActivity);
        // (?s) lets the dot cross line breaks, so the whole posted page reduces to the text inside
        // the p element with id order. If the page has no such element, the page text comes back
        // unchanged.
        return GameAppHost.posted(GameAppHost.top()).replaceAll("(?s).*<p id=\"order\">([^<]*)</p>.*", "$1");
    }

    /** What the platform hands the ad plugins, as AdSystem tells the SDK's self-test. */
    public static class AdReports {
        /**
         * The event types in the order the subscriber received them. The tests only count them, so
         * the order does not matter.
         */
        final List<String> types = new ArrayList<>();

        static AdReports listen() {
            AdReports reports = new AdReports();
            // Registering makes EventBus call onEvent for each Event posted afterwards, so events
            // from before listen are missed.
            EventBus.getDefault().register(reports);
            return reports;
        }

        @Subscribe
        public void onEvent(Event event) {
            types.add(event.getType());
        }
    }

    /** The game page's script buys "gold" for so many yuan. */
    private void pay(String yuan) {
        GameAppHost.call(GameAppHost.bridge("android"), "pay", "gold", yuan, "cp1", "r1", "勇者", "1", "0");
        GameAppHost.run(1500);
    }

    /** The real-name page's script sends the player's ID number and name. */
    private static void realName(String idNumber, String name) {
        GameAppHost.call(GameAppHost.bridge("SDKAPI"), "analyzeFromH5", "{\"IDNumber\":\"" + idNumber + "\",\"name\":\"" + name + "\"}");
        GameAppHost.run(1500);
    }
}
