package com.belreza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameSdkServer;

/**
 * Login on the default (virtual) channel, the auth on the stand-in, logout and exit.
 */
@RunWith(GameAppHost.Runner.class)
public class LoginTest {

    private static final String GAME_URL = "http://127.0.0.1:18081/game/index.html?appid=13&token=";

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

    @Test
    public void theChannelLoginIsAuthenticatedTheGamePageLoadsWithTheTokenAndExitEndsTheGame() throws Exception {
        game = GameAppHost.start(500).get();
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        GameAppHost.awaitGuestNotice();

        assertTrue(results.codes.contains(4));
        assertTrue(results.token.isSuc());
        assertSame(game, GameAppHost.top());
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));
        assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains("玩家 " + results.token.getUid()));

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameAppHost.run(500);
        GameAppHost.tap(R.id.confirm_button);
        GameAppHost.run(1000);

        assertTrue(results.codes.contains(33));
        assertEquals(1, results.exits);
        assertTrue(game.isFinishing());
        assertEquals(Integer.valueOf(0), GameAppHost.ProcessExit.status);
    }

    @Test
    public void anAuthThatCannotReachTheServerFailsAndNoGamePageLoads() throws Exception {
        game = GameAppHost.start(500).get();
        GameAppHost.login("player1", "secret1");
        Thread.sleep(1000); // the channel's answer is in; the server goes down before the SDK asks for the auth
        server.shutdown();
        GameAppHost.run(2000);

        assertTrue(results.codes.contains(4));
        assertFalse(results.token.isSuc());
        assertNull(GameAppHost.loadedUrl(game));
    }

    @Test
    public void withAWrongAppKeyTheServerRefusesTheRequestsAndClosingTheLoginPageReportsAFailedLogin() {
        TempSDK.getInstance().getSDKParams().put("YQFM_APPKEY", "not-the-app-key");
        GameAppHost.start(500);
        GameAppHost.runUntil(10000, () -> results.inits == 1);
        assertEquals(1, results.inits); // the refused update check lets the game in all the same

        GameAppHost.login("player1", "secret1");
        GameAppHost.run(1000);
        assertTrue(GameAppHost.top() instanceof HWGameActivity); // refused: the page stays

        GameAppHost.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameAppHost.run(500);
        assertTrue(results.codes.contains(5));
        assertFalse(results.codes.contains(4));
        assertNull(results.token);
    }

    @Test
    public void logoutSwitchesAccountsAndThePageOfTheEndedSessionLogsTheGameOut() throws Exception {
        game = GameAppHost.start(500).get();
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        GameAppHost.awaitGuestNotice();
        String firstPage = GameAppHost.loadedUrl(game);

        TempGameCenter.logout();
        GameAppHost.run(500);
        GameAppHost.tap(R.id.confirm_button); // "切换账号"
        GameAppHost.run(1000);
        assertTrue(results.codes.contains(8));
        assertEquals(1, results.logouts);
        assertTrue(GameAppHost.top() instanceof HWGameActivity);

        GameAppHost.login("player2", "secret2");
        GameAppHost.runUntil(10000, () -> !firstPage.equals(GameAppHost.loadedUrl(game)));
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));
        assertNotEquals(firstPage, GameAppHost.loadedUrl(game));

        assertTrue(GameAppHost.fetch(firstPage).contains("android.logout()"));
        GameAppHost.call(GameAppHost.bridge("android"), "logout");
        GameAppHost.run(200);
        assertEquals("您的账号在其他设备上登录,点击确定退出游戏",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        GameAppHost.run(200);
        assertTrue(game.isFinishing());
        assertEquals(Integer.valueOf(0), GameAppHost.ProcessExit.status);
    }
}
