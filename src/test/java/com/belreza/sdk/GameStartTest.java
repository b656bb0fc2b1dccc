package com.belreza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belreza.sdk.activity.TempSplashActivity;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.permission.TransActivity;
import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;
import com.sp.sdk.utils.XPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Okio;
import standin.GameSdkServer;
import standin.PlatformServer;

/**
 * The game's start on the game SDK's and the platform's stand-ins: agreement and init, the update, exit, the splash,
 * the lifecycle.
 */
@RunWith(GameAppHost.Runner.class)
public class GameStartTest {

    private final GameSdkServer server = new GameSdkServer();
    private final PlatformServer platform = new PlatformServer();

    @After
    public void stopServers() throws Exception {
        server.shutdown();
        platform.shutdown();
    }

    @Test
    public void agreementAndInitThroughTheChannelReachTheGameWhichOpensThePlatformsLoginDialog() throws Exception {
        server.start();
        platform.start();
        Results results = Results.listen();
        MainActivity game = GameAppHost.startToLogin();

        // Exactly one init reached the game, and the platform's config call was made with no
        // account, shown as "-".
        assertEquals(1, results.inits);
        assertTrue(platform.calls.contains("/sdk/config -"));
        assertNotNull(GameAppHost.loginDialog());

        // the game's other calls: share (slot 4), its versions (meta-data), orientation, logic channel
        TempGameCenter.share(new ShareParams());
        GameAppHost.run(100);
        assertTrue(ShadowLog.getLogsForTag("TempSDK").stream().anyMatch(log -> log.msg.startsWith("ShareStandIn share")));
        assertEquals(1, TempGameCenter.getApkVersionCode());
        assertEquals("1.0.0", TempGameCenter.getApkVersionName());
        assertEquals("landscape", TempGameCenter.getOrientation());
        assertEquals("0", TempGameCenter.getLogicChannel(game));
    }

    @Test
    public void aNewerPackageIsDownloadedInRangedPartsJoinedAndHandedToTheInstaller() throws Exception {
        // Version 2, not forced. With the forced flag set, the next test's decline closes the game
        // instead.
        server.publishPackage(2, false);
        server.start();
        Results results = Results.listen();
        GameAppHost.start(500);
        GameAppHost.runUntil(10000, () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("版本更新", GameAppHost.dialogTitle());

        GameAppHost.tap(R.id.confirm_button);
        // Waits until the app has started an intent, and takes the last one as the installer
        // hand-off.
        GameAppHost.runUntil(15000, () -> !GameAppHost.others.isEmpty());

        Intent install = GameAppHost.others.get(GameAppHost.others.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The installer only gets read access to the content URI through this grant flag.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        InputStream apk = GameAppHost.top().getContentResolver().openInputStream(install.getData()); // left open: closing
        assertArrayEquals(GameSdkServer.packageOf(2), Okio.buffer(Okio.source(apk)).readByteArray()); // needs java.io opened
        assertEquals(0, results.inits); // the game waits for the new package
    }

    @Test
    public void aForcedUpdateThatIsDeclinedClosesTheGame() throws Exception {
        server.publishPackage(2, true);
        server.start();
        Results results = Results.listen();
        MainActivity game = GameAppHost.start(500).get();
        GameAppHost.runUntil(10000, () -> ShadowDialog.getLatestDialog() != null);

        GameAppHost.tap(R.id.cancel_button);

        assertTrue(game.isFinishing());
        assertEquals(0, results.inits);
    }

    @Test
    public void withTheGameSdkServerDownInitStopsShortOfTheGameAndThePlatformsExitDialogStillEndsIt() throws Exception {
        // Only the platform is started. The game SDK server's requests fail, so init never reaches
        // the game and no login dialog opens.
        platform.start();
        Results results = Results.listen();
        MainActivity game = GameAppHost.startToLogin();
        assertEquals(0, results.inits);
        assertNull(GameAppHost.loginDialog());

        back(game);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("您累了么,是否要退出游戏休息一下?", ((TextView) exit.findViewById(R.id.tip_text)).getText().toString());
        // The other button keeps playing: the dialog closes and the activity stays.
        exit.findViewById(R.id.other).performClick(); // play on
        GameAppHost.run(500);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        back(game);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        GameAppHost.run(500);
        assertTrue(game.isFinishing());
        // The process exit status 0 is seen through GameAppHost.ProcessExit, which records it.
        assertEquals(Integer.valueOf(0), GameAppHost.ProcessExit.status);
    }

    @Test
    public void theSplashHandsOnToTheGameAndAsksForPermissionsWhereTheConfigSaysSo() {
        // YQFM_Req_Permission=0: the splash fades and the game starts, nothing asked
        ActivityController<TempSplashActivity> splash = GameAppHost.launch(TempSplashActivity.class, 1500);
        assertTrue(splash.get().isFinishing());
        assertTrue(GameAppHost.top() instanceof MainActivity);

        // YQFM_Req_Permission=1: refused, explained, refused again -> the close-game dialog
        TempSDK.getInstance().getSDKParams().put("YQFM_Req_Permission", "1");
        // The same splash class launched again now reads the value 1. The first refusal shows the
        // rationale dialog, and a refusal after its confirm leads to the close-game dialog, with
        // the splash still open.
        splash = GameAppHost.launch(TempSplashActivity.class, 1500);
        assertTrue(GameAppHost.top() instanceof TransActivity);
        GameAppHost.answerPermissions(false);
        assertEquals(getString(R.string.temp_permission_rationale_message), GameAppHost.dialogText());
        GameAppHost.tap(R.id.confirm_button);
        GameAppHost.answerPermissions(false);
        assertTrue(GameAppHost.dialogText().startsWith("由于游戏缺少相关权限的授权"));
        assertFalse(splash.get().isFinishing());

        // started again and granted: the game comes to the front
        splash = GameAppHost.launch(TempSplashActivity.class, 1500);
        GameAppHost.tap(R.id.confirm_button);
        GameAppHost.answerPermissions(true);
        assertTrue(splash.get().isFinishing());
        assertTrue(GameAppHost.top() instanceof MainActivity);
    }

    @Test
    public void theGameActivitysLifecycleReachesTheRegisteredActivityCallbacksAndThroughTheChannelThePlatform() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records every IActivityCallback method by name. Object's equals,
        // hashCode and toString are answered directly, so they are not recorded. Boolean methods
        // get false because returning null for a primitive return type would throw.
        TempSDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "";
                    }
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ActivityController<MainActivity> game = GameAppHost.start(500);
        // restart passes through onRestart and then onStart and onResume again, which is why the
        // expected list has onStart and onResume twice.
        game.pause().stop().restart().resume().newIntent(new Intent());
        game.get().onActivityResult(1, Activity.RESULT_OK, null);
        game.get().onConfigurationChanged(new Configuration());
        game.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        game.get().onBackPressed();
        game.pause().stop().destroy();

        // All sixteen calls appear in the order they were made, from create to destroy.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult",
                "onBackPressed", "onPause", "onStop", "onDestroy"), calls);
        assertEquals("已调用", XPreferenceUtil.getPreference(game.get(), "onStop", "")); // the platform's own record
        assertEquals("已调用", XPreferenceUtil.getPreference(game.get(), "onDestroy", ""));
    }

    /** The player presses the back key. */
    private static void back(Activity activity) {
        // Only the key-down event is sent, and that is enough here for the exit dialog to appear.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameAppHost.run(500);
    }

    private static String getString(int id) {
        return GameAppHost.top().getString(id);
    }
}
