package com.belreza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.belreza.sdk.antiaddiction.TempAntiAddictionActivity;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameSdkServer;

/**
 * The logged-in player: real name and anti-addiction, role reports, pay, withdraw.
 */
@RunWith(GameAppHost.Runner.class)
public class GamePlayTest {

    private final GameSdkServer server = new GameSdkServer();
    private Results results;
    private MainActivity game;

    @Before
    public void startServer() throws Exception {
        server.start();
        results = Results.listen();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void play(String username) {
        game = GameAppHost.start(500).get();
        GameAppHost.login(username, "secret");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        GameAppHost.awaitGuestNotice();
    }

    @Test
    public void aGuestIsAskedForRealNameAndAMinorsPlayTimeAndPaymentsAreLimited() {
        server.setPlayTime(2, 2, 8); // reports every 2 s; a guest may try 2 s, a minor play 8 s a day
        play("kid");
        assertFalse(TempGameCenter.isIdentify());
        assertTrue(GameAppHost.dialogText().startsWith("您尚未实名认证，可试玩"));

        GameAppHost.tap(R.id.cancel_button); // "试玩一下": the timer runs, the 2 s are reported
        GameAppHost.runUntil(10000, () -> GameAppHost.dialogText().startsWith("您的试玩时间已用完"));
        assertEquals("您的试玩时间已用完，请实名认证后继续游戏", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button); // "实名认证"
        assertTrue(GameAppHost.top() instanceof TempAntiAddictionActivity);
        realName(GameSdkServer.idNumber(LocalDate.now().minusYears(10)), "小明");
        assertTrue(TempGameCenter.isIdentify());
        assertFalse(TempGameCenter.isAudlt());
        assertSame(game, GameAppHost.top());

        pay("60"); // over a 10-year-old's 50 yuan
        assertEquals("未成年人充值已超出限额", GameAppHost.dialogText());

        GameAppHost.runUntil(20000, () -> GameAppHost.dialogText().startsWith("您今日的游戏时间已用完")); // reports of 2 s each
        assertEquals("您今日的游戏时间已用完，请合理安排游戏时间", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button); // "退出游戏"
        assertEquals(1, results.exits);
    }

    @Test
    public void roleReportsReachTheServerAndTheChannelAndABadOneShowsTheApiErrorDialog() {
        TempSDK.getInstance().getSDKParams().put("YQFM_Check", "1"); // a build with the integration check on
        play("hero");
        Object page = GameAppHost.bridge("android");
        GameAppHost.call(page, "upload", "0", "1", "r1", "勇者", "1");
        GameAppHost.call(page, "upload", "1", "1", "r1", "勇者", "1");
        GameAppHost.call(page, "upload", "2", "2", "r1", "勇者", "1");
        GameAppHost.run(1500);

        List<String> roles = server.roles("hero");
        assertTrue(roles.containsAll(Arrays.asList("createRole:r1:勇者:1", "roleLogin:r1:勇者:1", "roleUp:r1:勇者:2",
                "channel:2:勇者:1", "channel:3:勇者:1", "channel:4:勇者:2")));
        assertEquals(6, roles.size());

        GameAppHost.call(page, "upload", "2", "3", "", "勇者", "1");
        GameAppHost.run(1000);
        assertEquals("角色数据有误！具体信息请看日志！", GameAppHost.dialogText());
        assertEquals(6, server.roles("hero").size());
    }

    @Test
    public void anOrderNeedsRealNameThenGoesToTheChannelsPayPageWhichChargesOnlyWhenBillingDoes() {
        play("payer");
        pay("6");
        assertEquals("根据国家规定，游戏充值需先完成实名认证", GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button);
        realName("110101199001011230", "王五"); // wrong check digit: refused, the page stays
        assertFalse(TempGameCenter.isIdentify());
        assertTrue(GameAppHost.top() instanceof TempAntiAddictionActivity);
        realName(GameSdkServer.idNumber(LocalDate.of(1990, 1, 1)), "王五");
        assertTrue(TempGameCenter.isIdentify());
        assertTrue(TempGameCenter.isAudlt());

        // the channel's pay page; the virtual billing does not charge: closed unpaid
        pay("6");
        payPage("￥6");
        GameAppHost.call(GameAppHost.bridge("H5API"), "invoke", "{\"method\":\"pay\"}");
        GameAppHost.run(1000);
        GameAppHost.call(GameAppHost.bridge("H5API"), "close");
        GameAppHost.run(500);
        assertTrue(results.codes.contains(11));
        assertNull(results.pay);
        assertSame(game, GameAppHost.top());

        server.setPaid(true);
        pay("6");
        payPage("￥6");
        GameAppHost.call(GameAppHost.bridge("H5API"), "invoke", "{\"method\":\"pay\"}");
        GameAppHost.run(1000);
        assertEquals("http://127.0.0.1:18081/virtual/payfinish.html", GameAppHost.loadedUrl(GameAppHost.top()));
        GameAppHost.call(GameAppHost.bridge("H5API"), "jfResult", "paid");
        GameAppHost.call(GameAppHost.bridge("H5API"), "close");
        GameAppHost.run(500);
        assertTrue(results.codes.contains(10));
        assertEquals("gold", results.pay.getProductName());

        // pay way 1: the self-pay class, the billing stand-in, which answers unpaid
        server.setPayWay(1);
        results.codes.clear();
        pay("6");
        assertEquals(Arrays.asList(11), results.codes);
        assertSame(game, GameAppHost.top());
    }

    @Test
    public void weChatAuthorisationNeedsALoginThenGoesToTheWithdrawPluginOrShowsTheAccountsQrCode() {
        List<Integer> answers = new ArrayList<>();
        game = GameAppHost.start(500).get();
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        GameAppHost.login("rich", "secret");
        GameAppHost.runUntil(10000, () -> results.token != null);
        GameAppHost.awaitGuestNotice();
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        TempGameCenter.withdraw(new WithdrawBean(), (result, msg) -> answers.add(result));
        assertEquals(Arrays.asList(43, 1, 1), answers);

        server.setCashThroughWeChatAccount(true);
        UToken before = results.token;
        TempGameCenter.logout();
        GameAppHost.run(500);
        GameAppHost.tap(R.id.confirm_button);
        GameAppHost.login("rich", "secret");
        GameAppHost.runUntil(10000, () -> results.token != before);
        GameAppHost.awaitGuestNotice();
        TempGameCenter.checkWXAuthorization((result, msg) -> answers.add(result));
        GameAppHost.runUntil(5000, () -> ((CommonDialog) ShadowDialog.getLatestDialog()).getBitmap() != null);

        assertEquals(Arrays.asList(43, 1, 1, 44), answers);
        CommonDialog qrCode = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("扫码关注公众号后提现", GameAppHost.dialogText());
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.iv_img).getVisibility());
        assertNotNull(qrCode.getBitmap());
    }

    /** The game page's script buys "gold" for so many yuan. */
    private void pay(String yuan) {
        GameAppHost.call(GameAppHost.bridge("android"), "pay", "gold", yuan, "cp1", "r1", "勇者", "1", "0");
        GameAppHost.run(1500);
    }

    /** The pay page in front has loaded; the SDK has shown it the order. */
    private static void payPage(String price) {
        Activity page = GameAppHost.top();
        assertTrue(page instanceof HWGameActivity);
        WebView view = GameAppHost.webView(page.getWindow().getDecorView());
        shadowOf(view).getWebViewClient().onPageFinished(view, GameAppHost.loadedUrl(page));
        assertTrue(GameAppHost.loadedUrl(page).startsWith("javascript:payWay('{\"price\":\"" + price + "\""));
    }

    /** The real-name page's script sends the player's ID number and name. */
    private static void realName(String idNumber, String name) {
        GameAppHost.call(GameAppHost.bridge("SDKAPI"), "analyzeFromH5", "{\"IDNumber\":\"" + idNumber + "\",\"name\":\"" + name + "\"}");
        GameAppHost.run(1500);
    }
}
