package com.vivo.sdk.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.test.GameAppHost;
import com.belreza.test.MainActivity;
import com.belreza.test.R;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.SPLogin;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel adapter between the game SDK and the platform SDK, in the app as it starts: App → ChannelProxyApplication →
 * MainActivity → agreement → init → ChannelUser → ChannelSdk.initSDK → SPGameController. The platform gateway is a
 * test-local server that opens and seals the envelope as the platform stand-in does and keeps accounts in memory; the
 * game SDK's own server is absent (its URL list points here and finds nothing), so only its auth call is recorded.
 */
@RunWith(GameAppHost.Runner.class)
public class ChannelSdkTest {

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
    private final List<String> authExtensions = new CopyOnWriteArrayList<>();
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private PlatformServer gateway;
    private MockWebServer server;
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        gateway = new PlatformServer(ParamsGenerate.ENCRYPT_KEY);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    HttpUrl form = HttpUrl.parse("http://x/?" + request.getBody().readUtf8());
                    if (request.getPath().startsWith("/yqfm/auth")) {
                        authExtensions.add(URLDecoder.decode(form.queryParameter("extension"), "UTF-8"));
                    }
                    if (request.getPath().startsWith("/yqfm/")) {
                        return new MockResponse().setResponseCode(404);
                    }
                    JSONObject fields = gateway.open(form.queryParameter("data"));
                    requests.put(request.getPath(), fields);
                    return new MockResponse().setBody(gateway.seal(answer(request.getPath(), fields)));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        accounts.put("alice01", "pw123456");
        String base = server.url("/").toString();
        MainSDK.mSdkBaseConfig.put("SDK_URL", base.substring(0, base.length() - 1));
        Map<String, String> gameSdkUrls = new HashMap<>();
        gameSdkUrls.put("YQFM_URL", base + "yqfm/urls");
        gameSdkUrls.put("YQFM_AUTH_URL", base + "yqfm/auth");
        TempSDK.getInstance().setAddress(gameSdkUrls);
        // the player let the app read the phone state and the storage when it was installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        TempGameCenter.setSDKListener(new TempSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        game = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> TempSDK.getInstance().initResult != null);
        GameAppHost.run(3000);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The gateway's answer, from the request and the accounts kept so far. */
    private JSONObject answer(String route, JSONObject fields) throws Exception {
        String username = fields.optString("username");
        switch (route) {
            case "/sdk/config":
                return new JSONObject().put("status", 0).put("config", new JSONObject().put("onekey_login", "0")
                        .put("qrcode_login", 0).put("anti_addiction", 0).put("adult_verify", "0")
                        .put("sp_box", new JSONObject().put("api_url", server.url("/box").toString())));
            case "/login":
                if (!fields.optString("password").equals(accounts.get(username))) {
                    return new JSONObject().put("status", -2).put("msg", "账号或密码错误");
                }
                return new JSONObject().put("status", 0).put("msg", "登录成功").put("session_id", "s-" + username)
                        .put("timestamp", 1700000000).put("user", new JSONObject().put("username", username)
                                .put("token", "t-" + username).put("is_real_auth", true));
            case "/user/center/anti_addiction":
                return new JSONObject().put("status", 0).put("is_adult", 1).put("age", 30);
            default:
                return new JSONObject().put("status", 0).put("msg", "ok");
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * The player logs in with the platform's login dialog, opened by the adapter as the game SDK's user plugin asks.
     * The platform then shows its float ball, whose layout comes with the platform's resources (issue 9): until they
     * are in the build, the jobs that follow a login wait for them.
     */
    private void logIn() throws Exception {
        assumeTrue("no platform float ball layout yet", XResourceUtil.getLayoutId(game.get(), "sp_float_window") != 0);
        ChannelSdk.getInstance().login();
        await(() -> MasterAPI.getInstance().getLoginDialog() != null && MasterAPI.getInstance().getLoginDialog().isShowing());
        SPLogin login = MasterAPI.getInstance().getLoginDialog();
        ((EditText) view(login, "et_login_username")).setText("alice01");
        ((EditText) view(login, "et_login_password")).setText("pw123456");
        ((CheckBox) view(login, "sp_cb_privacy")).setChecked(true);
        view(login, "btn_login_login").performClick();
        await(() -> codes.contains(4));
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(XResourceUtil.getId(game.get(), name));
    }

    /** The game page's call of its bridge object android.upload(is_creat_role, role_level, role_id, role_name, server). */
    private void upload(String type, String level) throws Exception {
        Object bridge = shadowOf((WebView) game.get().findViewById(R.id.root_web_view)).getJavascriptInterface("android");
        Method upload = bridge.getClass().getMethod("upload", String.class, String.class, String.class, String.class, String.class);
        upload.setAccessible(true);
        upload.invoke(bridge, type, level, "r-9", "Knight", "7");
    }

    @Test
    public void initThroughTheAdapterReachesTheGameSdk() {
        assertNotNull(requests.get("/sdk/config"));
        assertFalse(TempSDK.getInstance().initResult.isSDKExit());
    }

    @Test
    public void theGameActivitysLifecycleReachesThePlatform() {
        game.pause().stop();
        assertEquals("已调用", XPreferenceUtil.getPreference(game.get(), "onPause", ""));
        assertEquals("已调用", XPreferenceUtil.getPreference(game.get(), "onStop", ""));
    }

    @Test
    public void platformLoginReachesTheGameSdksAuthWithTheChannelLoginString() throws Exception {
        logIn();
        await(() -> !authExtensions.isEmpty());
        assertEquals("appId=13&access_token=t-alice01&username=alice01&timestamp=1700000000", authExtensions.get(0));
        assertFalse(MasterAPI.getInstance().getLoginDialog().isShowing());
    }

    @Test
    public void closingTheLoginDialogReachesTheGameAsALoginFailure() throws Exception {
        ChannelSdk.getInstance().login();
        await(() -> MasterAPI.getInstance().getLoginDialog() != null && MasterAPI.getInstance().getLoginDialog().isShowing());
        view(MasterAPI.getInstance().getLoginDialog(), "iv_login_close").performClick();
        await(() -> codes.contains(5));
        assertFalse(codes.contains(4));
    }

    @Test
    public void roleDataFromTheGamePageReachesThePlatformsGameData() throws Exception {
        logIn();
        upload("0", "1");
        await(() -> requests.containsKey("/reward/reward/create_role") && requests.containsKey("/sdk/enter_game"));
        assertEquals("7", requests.get("/reward/reward/create_role").getString("game_sid"));
        upload("1", "5");
        await(() -> "5".equals(requests.get("/sdk/enter_game").optString("role_level")));
        assertEquals("Knight", requests.get("/sdk/enter_game").getString("role"));
        upload("2", "6");
        await(() -> MasterAPI.getInstance().getGameData().getDataType() == 3);
        assertEquals("6", MasterAPI.getInstance().getGameData().getLevel());
    }

    @Test
    public void payHandsTheOrderToThePlatformsCashierAndACancelReachesTheGame() throws Exception {
        logIn();
        upload("1", "5");
        await(() -> MasterAPI.getInstance().getGameData() != null);
        PayParams params = new PayParams();
        params.setPrice(600);
        params.setBuyNum(1);
        params.setProductId("p-60");
        params.setProductName("60元宝");
        params.setOrderID("o-1001");
        params.setRoleId("r-9");
        params.setRoleName("Knight");
        params.setServerId("7");
        TempPay.getInstance().pay(params);      // as OrderTask does once the game SDK's server has made the order
        Intent[] cashier = new Intent[1];
        await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(SPWebviewActivity.class.getName())) {
                cashier[0] = started;
            }
            return cashier[0] != null;
        });
        JSONObject order = gateway.open(new JSONObject(cashier[0].getStringExtra("HEADER")).getString("data"));
        assertEquals("6", order.getString("amount"));
        assertEquals("60元宝", order.getString("product"));
        assertEquals("o-1001", order.getString("extra"));
        assertFalse(codes.contains(11));

        // the player closes the cashier: its close button reports status 4 to the pay callback
        PayOrder cancelled = new PayOrder();
        cancelled.setStatus(4);
        MainController.payCallback.onResult(cancelled);
        assertTrue(codes.contains(11));
    }

    @Test
    public void platformLogoutReachesTheGameWhichLogsInAgain() throws Exception {
        logIn();
        SPLogin first = MasterAPI.getInstance().getLoginDialog();
        SPGameController.getInstance().logout();    // as the float menu's logout does
        await(() -> heard.contains("logout"));
        assertTrue(codes.contains(8));
        await(() -> MasterAPI.getInstance().getLoginDialog() != first && MasterAPI.getInstance().getLoginDialog().isShowing());
    }

    @Test
    public void backOpensThePlatformsExitDialogAndPlayingOnKeepsTheGame() throws Exception {
        game.get().onBackPressed();
        await(() -> ShadowDialog.getLatestDialog() instanceof MainDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("您累了么,是否要退出游戏休息一下?", ((TextView) view(exit, "tip_text")).getText().toString());
        view(exit, "other").performClick();
        assertFalse(exit.isShowing());
        assertFalse(game.get().isFinishing());
    }
}
