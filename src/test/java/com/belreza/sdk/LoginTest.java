/*
 * Runs the game app from the login dialog to the loaded game page under GameAppHost.Runner,
 * against a GameSdkServer and a PlatformServer started for each test with the account player1.
 * Results.listen collects what the game is told: callback codes, the login token, init and logout
 * counts. GameAppHost drives the UI: startToLogin opens the game up to the login dialog, login
 * fills and sends it, runUntil pumps the app until a condition holds, and loadedUrl reads the game
 * page's URL. The tests cover password login, a closed dialog and a refused auth, QR login, logout
 * from the float menu and from the game, switching to a second account with real-name checks, and
 * one-tap login.
 */
package com.belreza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.view.AccSecurityDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameSdkServer;
import standin.PlatformServer;
import standin.VerifyServer;

/**
 * Login in the platform's login dialog, through the channel adapter, to the game SDK's auth on its stand-in, and the
 * game page; logout from the platform's float menu.
 */
@RunWith(GameAppHost.Runner.class)
public class LoginTest {

    /**
     * A login ends with the game page loaded at this URL with the user token appended, which the
     * tests compare against.
     */
    private static final String GAME_URL = "http://127.0.0.1:18081/game/index.html?appid=13&token=";

    private final GameSdkServer server = new GameSdkServer();
    private final PlatformServer platform = new PlatformServer();
    private Results results;
    private MainActivity game;

    @Before
    public void startServers() throws Exception {
        server.start();
        platform.start();
        platform.addAccount("player1", "secret1");
        // Started after the servers, so each test's Results sees only its own callbacks.
        results = Results.listen();
    }

    @After
    public void stopServers() throws Exception {
        server.shutdown();
        platform.shutdown();
    }

    @Test
    public void thePlatformLoginIsAuthenticatedWithTheChannelsLoginAndTheGamePageLoadsWithTheToken() throws Exception {
        game = GameAppHost.startToLogin();
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);

        // Code 4 is among the callbacks after a successful login, and the token it delivered
        // succeeded.
        assertTrue(results.codes.contains(4));
        assertTrue(results.token.isSuc());
        assertNull(GameAppHost.loginDialog());
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));
        // The page served at that URL greets the uid and name that belong to the token, so the
        // server resolved the token to player1.
        assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains("玩家 " + results.token.getUid() + " player1"));
    }

    @Test
    public void aClosedLoginDialogReportsAFailedLoginAndARefusedAuthLoadsNoGamePage() {
        // A wrong app key is put into the SDK params before the game starts. The game's auth is
        // then refused.
        TempSDK.getInstance().getSDKParams().put("YQFM_APPKEY", "not-the-app-key");
        game = GameAppHost.startToLogin();
        assertEquals(1, results.inits); // the refused update check lets the game in all the same

        GameAppHost.loginDialog().findViewById(R.id.iv_login_close).performClick();
        GameAppHost.run(500);
        // Closing the dialog leaves code 5 as the last callback.
        assertEquals(Integer.valueOf(5), results.codes.get(results.codes.size() - 1));

        // The game asks for a login again, and the login still reaches the token callback.
        TempGameCenter.login();
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> results.token != null);
        assertTrue(results.codes.contains(4));
        // The token reports failure, so the game loads no page.
        assertFalse(results.token.isSuc());
        GameAppHost.run(500);
        assertNull(GameAppHost.loadedUrl(game));
    }

    @Test
    public void theQrTabsCodeAuthorisedOnAnotherDeviceLogsThisOneInToTheGame() throws Exception {
        game = GameAppHost.startToLogin();
        Dialog login = GameAppHost.loginDialog();
        // Switches the dialog to its QR tab, which loads the code image asynchronously.
        login.findViewById(R.id.sp_tv_tab_qrcode).performClick();
        ImageView code = login.findViewById(R.id.iv_qrcode);
        GameAppHost.runUntil(5000, () -> code.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The pixels are read row by row, with the stride equal to the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // PURE_BARCODE is used because the image holds only the code. The decoded text is the uid
        // that the other device authorises.
        String uid = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                shown.getWidth(), shown.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();

        // the other device, logged in as player1, scans the code and allows the login (MainModel.verifyQrcode)
        String session = GameAppHost.otherDevice(platform, "/login", new JSONObject().put("username", "player1").put("password", "secret1"))
                .getString("session_id");
        // Authorises that uid with the other device's session. This device's dialog should then
        // log in by itself.
        GameAppHost.otherDevice(platform, "/user/qrcode_auth/verify_qrcode", new JSONObject().put("session_id", session).put("qrcode_uid", uid).put("is_auth", true));
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);

        assertNull(GameAppHost.loginDialog());
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));
        assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains("玩家 " + results.token.getUid() + " player1"));
    }

    @Test
    public void logoutFromTheFloatMenuReachesTheGameWhichLogsInAgainAndThePageOfTheEndedSessionLogsOut() throws Exception {
        game = GameAppHost.startToLogin();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login so that the float ball's shake helper finds one
        // and registers.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        String firstPage = GameAppHost.loadedUrl(game);

        GameAppHost.logoutFromFloatMenu();
        // The float menu logout reaches the game as code 8 and exactly one logout.
        assertTrue(results.codes.contains(8));
        assertEquals(1, results.logouts);
        GameAppHost.login("player1", "secret1");
        // The new login's token gives a different URL, so the wait ends on the new page.
        GameAppHost.runUntil(10000, () -> !firstPage.equals(GameAppHost.loadedUrl(game)));
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));
        assertNotEquals(firstPage, GameAppHost.loadedUrl(game));
        // Exactly one listener after logging in twice: the first helper was unregistered rather
        // than added to.
        assertEquals(1, Shadows.shadowOf(sensors).getListeners().size());    // the shake to show the float ball

        // The old page calls android.logout(); the test makes the same call on the "android"
        // bridge as that page would.
        assertTrue(GameAppHost.fetch(firstPage).contains("android.logout()"));
        GameAppHost.call(GameAppHost.bridge("android"), "logout");
        GameAppHost.run(200);
        assertEquals("您的账号在其他设备上登录,点击确定退出游戏",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the dialog finishes the game and exits the process with status 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameAppHost.run(200);
        assertTrue(game.isFinishing());
        assertEquals(Integer.valueOf(0), GameAppHost.ProcessExit.status);
    }

    @Test
    public void theGamesOwnLogoutEndsThePlatformSessionAndTheUserCentreShowsTheAppsVersion() throws Exception {
        game = GameAppHost.startToLogin();
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        String firstPage = GameAppHost.loadedUrl(game);

        TempGameCenter.logout();
        // The platform records each call as the path, a space and the user name; the wait ends
        // when the logout of player1 has arrived.
        GameAppHost.runUntil(5000, () -> platform.calls.contains("/user/behavior_record/logout player1"));
        assertTrue(results.codes.contains(8));
        assertEquals(1, results.logouts);
        GameAppHost.login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> !firstPage.equals(GameAppHost.loadedUrl(game)));
        assertEquals(GAME_URL + results.token.getuToken(), GameAppHost.loadedUrl(game));

        GameAppHost.openFloatMenu();
        // The account button of the float menu opens the user centre, whose version line is
        // checked.
        GameAppHost.top().findViewById(R.id.sp_btn_account).performClick();
        GameAppHost.run(500);
        assertEquals("APP版本号: 1.0.0",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void theNextAccountAfterALogoutActsAsItself() throws Exception {
        platform.config.put("adult_verify", "1");    // real name needed at login
        platform.addAccount("player2", "secret2");
        game = GameAppHost.startToLogin();
        GameAppHost.login("player1", "secret1");
        // adult_verify makes the login show the real-name form, which is filled for player1.
        realName("张三", "110101199001010015");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        String firstPage = GameAppHost.loadedUrl(game);
        // After the logout, no one is logged in when the certification info is asked for.
        GameAppHost.logoutFromFloatMenu();

        List<Integer> infos = new CopyOnWriteArrayList<>();
        SPGameController.getInstance().getCertificationInfo((code, age, msg) -> infos.add(code));
        GameAppHost.runUntil(5000, () -> !infos.isEmpty());
        // Exactly one answer, with code 12.
        assertEquals("[12]", infos.toString());

        // B closes the form: not verified, B stays out; B logs in again and verifies as B
        GameAppHost.runUntil(10000, () -> GameAppHost.loginDialog() != null);
        Dialog login = GameAppHost.loginDialog();
        // With real-name checks on, player2's login opens the form again.
        GameAppHost.login("player2", "secret2");
        GameAppHost.runUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof AccSecurityDialog);
        // Leaves the form unsent. No login completes, so the first page stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_back).performClick();
        GameAppHost.run(1000);
        assertEquals(firstPage, GameAppHost.loadedUrl(game));
        // Logs in again from the same dialog. This time realName fills and sends the form.
        login.findViewById(R.id.btn_login_login).performClick();
        realName("李四", "11010119900307299X");
        GameAppHost.runUntil(10000, () -> !firstPage.equals(GameAppHost.loadedUrl(game)));
        // Each account keeps the ID card it verified with; player2's check did not overwrite
        // player1's.
        assertEquals("11010119900307299X", platform.accounts.get("player2").idCard);
        assertEquals("110101199001010015", platform.accounts.get("player1").idCard);
        assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains(" player2"));
    }

    @Test
    public void oneTapLoginEntersTheGameWithTheAccountBoundToTheSimsNumberAndARefusedTokenKeepsTheDialog() throws Exception {
        VerifyServer verify = new VerifyServer();
        verify.start();
        try {
            platform.config.put("onekey_login", "1");
            // One-tap login finds player1 through this bound number.
            platform.accounts.get("player1").phone = "13812345678";
            // The SIM's line number matches no account, so one-tap fails with a toast and the
            // dialog stays open.
            GameAppHost.sim("46000", "1234567", true); // a line number that is no mobile number
            game = GameAppHost.startToLogin();
            Dialog login = GameAppHost.loginDialog();
            oneTap(login);
            assertTrue(login.isShowing());
            assertEquals("一键登录失败,请使用其他方式登录", ShadowToast.getTextOfLatestToast());

            // Now the line number is player1's bound phone, and one-tap enters the game.
            GameAppHost.sim("46000", "13812345678", true);
            oneTap(login);
            GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
            assertFalse(login.isShowing());
            assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains(" player1"));
        } finally {
            // Stops the verify server even when an assertion fails.
            verify.shutdown();
        }
    }

    /** The player ticks the agreement, taps one-tap login, then on the sign-in page ticks its agreement and signs in. */
    private static void oneTap(Dialog login) {
        ((CheckBox) login.findViewById(R.id.sp_cb_privacy)).setChecked(true);
        // Needs the privacy box ticked just above. It opens the carrier's sign-in page.
        login.findViewById(R.id.sp_btn_onekey_login).performClick();
        GameAppHost.runUntil(5000, () -> GameAppHost.top() instanceof GenLoginAuthActivity);
        Activity page = GameAppHost.top();
        // Container 1008 holds a box whose first child is the agreement CheckBox.
        ViewGroup box = (ViewGroup) ((ViewGroup) page.findViewById(1008)).getChildAt(0); // the agreement's box
        // Clicking the box toggles it, so it is clicked only when the CheckBox is still unticked.
        if (!((CheckBox) box.getChildAt(0)).isChecked()) {
            box.performClick();
        }
        // 1007 is the sign-in page's login button.
        page.findViewById(1007).performClick();
        GameAppHost.run(1000);
    }

    /** The player fills the real-name form that the login shows, and sends it. */
    private static void realName(String name, String idCard) {
        // The form is an AccSecurityDialog, shown once the login has reached the platform.
        GameAppHost.runUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof AccSecurityDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.et_name)).setText(name);
        ((TextView) form.findViewById(R.id.et_id_card)).setText(idCard);
        form.findViewById(R.id.btn_identity_verification).performClick();
        // Gives the verification and the login after it time to run.
        GameAppHost.run(500);
    }
}
