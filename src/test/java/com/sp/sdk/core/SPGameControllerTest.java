/*
 * Exercises what a game asks of SPGameController, through GamePlayer and its local PlatformServer.
 * The tests cover init with permissions, splash screen and device activation; init with the server
 * down; exit and logout; certification info per account; role-data reporting and the float ball's
 * red dot; and a forced update download. Each test creates its own GamePlayer, which tearDown
 * stops. Server effects are checked through server.calls, whose entries are a route followed by
 * the account, or "-" for calls made before login.
 */
package com.sp.sdk.core;

import static com.sp.sdk.GamePlayer.await;
import static com.sp.sdk.GamePlayer.click;
import static com.sp.sdk.GamePlayer.dialog;
import static com.sp.sdk.GamePlayer.pass;
import static com.sp.sdk.GamePlayer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.belreza.test.GameAppHost;
import com.sp.sdk.GamePlayer;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SplashActivity;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * The platform SDK's jobs that the game calls on SPGameController, from init on, against the platform
 * stand-in.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class SPGameControllerTest {

    private GamePlayer player;

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    @Test
    public void initAsksThePermissionsShowsTheSplashReportsOnceAndActivatesTheDevice() throws Exception {
        player = new GamePlayer();
        player.create();
        // The permission request is made asynchronously after create, so the test polls until the
        // shadow activity has recorded one.
        await(() -> shadowOf(player.activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(player.activity).getLastRequestedPermission().requestedPermissions);
        // Until the permissions are answered, init produces no result.
        assertTrue(player.inits.isEmpty());

        // the adapter hands the answer on twice (activity callback and application listener): one init result
        player.answerPermissions(PackageManager.PERMISSION_GRANTED);
        player.answerPermissions(PackageManager.PERMISSION_GRANTED);
        await(() -> !player.inits.isEmpty());
        // "[1]" means exactly one init result, with code 1, even though the answer was delivered
        // twice.
        assertEquals("[1]", player.inits.toString());
        assertTrue(player.server.calls.contains("/sdk/config -"));

        // Robolectric records started activities without launching them, so the splash screen is
        // built from the recorded intent and run by hand.
        Intent splash = shadowOf(player.activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        GamePlayer.idle();
        assertTrue(shown.get().getWindow().getDecorView().findViewById(android.R.id.content) != null);
        // Advancing the clock four seconds lets the splash screen close itself.
        pass(Duration.ofSeconds(4));
        assertTrue(shown.get().isFinishing());

        // two seconds after init the device is activated; the SDK's message broadcast is shown once
        await(() -> player.server.calls.contains("/sdk/device_active -"));
        // A "com.sp.msg" broadcast carries its text in the msg extra; one toast with that text
        // shows the receiver handles it once.
        player.activity.sendBroadcast(new Intent("com.sp.msg").putExtra("msg", "维护公告"));
        GamePlayer.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("维护公告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initWithTheGatewayDownGivesNoInitResultAndOffersCustomerService() throws Exception {
        player = new GamePlayer();
        // Stopping the server before create makes the gateway unreachable, so init ends in the
        // MainDialog error tip instead of a result.
        player.stop();
        player.create();
        await(() -> dialog() instanceof MainDialog);
        assertTrue(player.inits.isEmpty());
        Dialog tip = dialog();
        assertEquals("系统异常,请微信扫码或联系客服 ", text(tip, "tip_text"));
        // The tip's "other" button switches to the customer-service dialog.
        click(tip, "other");
        assertTrue(dialog() instanceof CustomerDialog);
        assertEquals("客服中心", text(dialog(), "tv_title"));
    }

    @Test
    public void exitDialogAndLogout() throws Exception {
        player = new GamePlayer();
        player.server.addAccount("alice01", "pw123456");
        player.init();
        List<Integer> exits = new CopyOnWriteArrayList<>();
        // exit first shows a confirmation; "other" dismisses it and reports 404, while "sure" on
        // the second attempt reports 1, hence [404, 1].
        SPGameController.getInstance().exit((code, msg) -> exits.add(code));
        GamePlayer.idle();
        assertEquals("您累了么,是否要退出游戏休息一下?", text(dialog(), "tip_text"));
        click(dialog(), "other");
        SPGameController.getInstance().exit((code, msg) -> exits.add(code));
        GamePlayer.idle();
        click(dialog(), "sure");
        assertEquals("[404, 1]", exits.toString());

        // login returns the login result; status 1 is success.
        assertEquals(1, player.login("alice01", "pw123456").getStatus());
        SPGameController.getInstance().logout();
        await(() -> player.server.calls.contains("/user/behavior_record/logout alice01"));
        assertEquals("[logout]", player.logouts.toString());
        // After logout the stored user name is the empty string, not null.
        assertEquals("", MasterAPI.getInstance().getUserName());
    }

    @Test
    public void certificationInfoFollowsTheAccountsRealNameState() throws Exception {
        player = new GamePlayer();
        // The first two accounts carry id-card numbers and the third has none, so each account
        // reaches the SDK with a different real-name state.
        player.server.addAccount("kid0001", "pw123456").idCard = "110101201506010010";
        player.server.addAccount("adult01", "pw123456").idCard = "110101199001010015";
        player.server.addAccount("nobody1", "pw123456");
        player.init();
        List<String> infos = new CopyOnWriteArrayList<>();
        // The first query runs before any login, then one runs per account, so the four codes line
        // up with no user, kid0001, adult01 and nobody1.
        CertificationInfo(infos);
        for (String account : new String[]{"kid0001", "adult01", "nobody1"}) {
            player.login(account, "pw123456");
            CertificationInfo(infos);
            SPGameController.getInstance().logout();
        }
        assertEquals("[12, 10, 11, 9]", infos.toString());
    }

    /**
     * Takes the size before the call so that only a result added by this call ends the wait.
     */
    private void CertificationInfo(List<String> infos) throws Exception {
        int before = infos.size();
        SPGameController.getInstance().getCertificationInfo((code, age, msg) -> infos.add(String.valueOf(code)));
        await(() -> infos.size() > before);
    }

    @Test
    public void roleDataReachesTheRewardRoutesAndLightsTheRedPacketDot() throws Exception {
        player = new GamePlayer();
        player.server.addAccount("alice01", "pw123456");
        player.init();
        player.login("alice01", "pw123456");
        // Role data of type 1 (role created) reaches the create_role reward route and turns on the
        // red-packet activity in the float ball.
        player.roleData(1, "1");
        await(() -> FloatManager.getInstance(player.activity).isShow);   // the red-packet activity is on
        assertTrue(player.server.calls.contains("/reward/reward/create_role alice01"));
        player.roleData(2, "5");
        player.roleData(3, "12");
        // After level 12 is reported with type 3, the float ball's iv_red_tip dot is visible.
        View dot = player.floatBall().findViewById(XResourceUtil.getId(player.activity, "iv_red_tip"));
        assertEquals(View.VISIBLE, dot.getVisibility());
        player.roleData(4, "12");
        // Type 4 is expected to store server, name and level on the server account; the test waits
        // for level 12 before reading the other fields.
        await(() -> player.server.accounts.get("alice01").roleLevel == 12);
        PlatformServer.Account alice = player.server.accounts.get("alice01");
        assertEquals("s1", alice.roleServer);
        assertEquals("hero", alice.roleName);
        assertTrue(player.server.calls.contains("/sdk/enter_game alice01"));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndInstallsTheDownload() throws Exception {
        player = new GamePlayer();
        // A newer latest_version with force_update true makes init show the update dialog straight
        // away.
        player.server.config.getJSONObject("version_control").put("latest_version", "2").put("force_update", true);
        player.init();
        MainDialog update = (MainDialog) dialog();
        assertEquals("发现新版本,是否安装?", text(update, "tip_text"));
        assertEquals(View.GONE, GamePlayer.view(update, "other").getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With "other" hidden and a full back key press ignored, the dialog cannot be dismissed.
        assertTrue(update.isShowing());

        click(update, "sure");
        click(dialog(), "sure");   // mobile data: install anyway
        File apk = new File(player.activity.getCacheDir(), "belreza-2.apk");
        // Waits until the cached APK reaches the served file's length, then compares the bytes.
        await(() -> apk.length() == PlatformServer.file("belreza-2.apk").length);
        assertArrayEquals(PlatformServer.file("belreza-2.apk"), Files.readAllBytes(apk.toPath()));
        // Five more seconds of clock pass before the install intent is checked; it is started from
        // the application with the APK MIME type.
        pass(Duration.ofSeconds(5));
        Intent install = shadowOf(player.activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
