package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belreza.test.GameAppHost;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.time.Duration;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login dialog as MasterAPI.login shows it over the game's activity, the gateway answered by a test-local server
 * that opens and seals the envelope as the platform stand-in does and keeps accounts and codes in memory.
 */
@RunWith(GameAppHost.Runner.class)
@Config(application = GameApplication.class)
public class SPLoginTest {

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<LoginResult> loggedIn = new CopyOnWriteArrayList<>();
    private final List<Integer> failures = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Activity activity;
    private SPLogin login;

    @Before
    public void setUp() throws Exception {
        CommonUtil.initDaoSession(RuntimeEnvironment.getApplication());
        final PlatformServer gateway = new PlatformServer(ParamsGenerate.ENCRYPT_KEY);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String form = request.getBody().readUtf8();
                    JSONObject fields = gateway.open(HttpUrl.parse("http://x/?" + form).queryParameter("data"));
                    return new MockResponse().setBody(gateway.seal(answer(request.getPath(), fields)));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        Constant.BASE_URL = server.url("/").toString();
        accounts.put("alice01", "pw123456");

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MasterAPI.getInstance().login(activity, new SPCallback<LoginResult>() {
            @Override
            public void onSuccess(int code, LoginResult result) {
                loggedIn.add(result);
            }

            @Override
            public void onFailure(int code) {
                failures.add(code);
            }

            @Override
            public void onStartLogin(int code, String msg) {
            }
        });
        login = MasterAPI.getInstance().getLoginDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The gateway's answer, from the request and the accounts and codes kept so far. */
    private JSONObject answer(String route, JSONObject fields) throws Exception {
        String username = fields.optString("username");
        switch (route) {
            case "/login":
                if (!fields.optString("password").equals(accounts.get(username))) {
                    return new JSONObject().put("status", -2).put("msg", "账号或密码错误");
                }
                return new JSONObject().put("status", 0).put("msg", "登录成功").put("session_id", "s-" + username)
                        .put("timestamp", 1700000000).put("user", new JSONObject().put("username", username)
                                .put("token", "t-" + username));
            case "/register":
                if (accounts.containsKey(username)) {
                    return new JSONObject().put("status", -3).put("msg", "账号已存在");
                }
                accounts.put(username, fields.getString("password"));
                return new JSONObject().put("status", 0).put("msg", "注册成功");
            case "/login/openid/!/type/cellphone":
                codes.put(username, "246810");
                return new JSONObject().put("status", 0).put("msg", "验证码已发送");
            default:
                return new JSONObject().put("status", -404).put("msg", "no route " + route);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <V extends android.view.View> V view(Dialog dialog, String name) {
        return (V) dialog.findViewById(XResourceUtil.getId(activity, name));
    }

    private void type(String name, String text) {
        EditText editText = view(login, name);
        editText.setText(text);
    }

    private void agree() {
        CheckBox privacy = view(login, "sp_cb_privacy");
        privacy.setChecked(true);
    }

    @Test
    public void accountLoginReportsTheSessionAndAWrongPasswordShowsTheGatewaysTip() throws Exception {
        assertTrue(login.isShowing());
        type("et_login_username", "alice01");
        type("et_login_password", "wrong-pw");
        view(login, "btn_login_login").performClick();
        assertEquals("请仔细阅读用户协议和隐私协议，并确认勾选。", ShadowToast.getTextOfLatestToast());

        agree();
        view(login, "btn_login_login").performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("账号或密码错误"));
        assertEquals("账号或密码错误[错误码: -2]", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertTrue(loggedIn.isEmpty());

        type("et_login_password", "pw123456");
        view(login, "btn_login_login").performClick();
        await(() -> !loggedIn.isEmpty());
        assertEquals("alice01", loggedIn.get(0).getUsername());
        assertEquals("s-alice01", loggedIn.get(0).getSessionId());
        assertEquals("alice01", CommonUtil.getLastLoginAccount().getUserName());
        assertFalse(login.isShowing());
    }

    @Test
    public void phoneCodeStartsASixtySecondCountdownOnTheCodeButton() throws Exception {
        view(login, "sp_tv_tab_phone").performClick();
        agree();
        type("et_login_phone", "13800138000");
        TextView code = view(login, "btn_code");
        code.performClick();
        await(() -> !code.isEnabled());

        assertTrue(codes.containsKey("13800138000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString(), code.getText().toString().matches("(29|30)s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
    }

    @Test
    public void quickAccountRegistersShowsTheAccountAndLogsInWithIt() throws Exception {
        agree();
        login.mBtnQuickLogin.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MainDialog);

        assertEquals(2, accounts.size());
        String username = CommonUtil.getLastLoginAccount().getUserName();
        String password = accounts.get(username);
        assertTrue(password.matches("\\d{6}"));
        MainDialog shown = (MainDialog) ShadowDialog.getLatestDialog();
        TextView tip = view(shown, "tip_text");
        assertTrue(tip.getText().toString(), tip.getText().toString().contains(username)
                && tip.getText().toString().contains(password));

        view(shown, "sure").performClick();
        await(() -> !loggedIn.isEmpty());
        assertEquals(username, loggedIn.get(0).getUsername());
        assertFalse(login.isShowing());
    }

    @Test
    public void entryGateRefusesAVerifiedMinorInsideTheRestrictedHours() throws Exception {
        ConfigInfo config = new ConfigInfo();
        config.setAntiAddiction(1);
        config.setLoginVerifyStart("00:00");    // start == end: the restricted hours are the whole day
        config.setLoginVerifyEnd("00:00");
        config.setAdultVerifySkip(1);
        MasterAPI.getInstance().setConfigInfo(config);
        MasterAPI.getInstance().isRealAuth = true;
        MasterAPI.getInstance().setAge(15);
        final List<Boolean> entered = new CopyOnWriteArrayList<>();

        login.isCanEnterGame(new IAdultAnti() {
            @Override
            public void isCanEnterGame(boolean flag) {
                entered.add(flag);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        MainDialog notice = (MainDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView tip = view(notice, "tip_text");
        assertEquals("未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", tip.getText().toString());
        view(notice, "sure").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertTrue(entered.isEmpty());
        assertTrue(login.isShowing());

        // the player gives up: the game hears the login was cancelled
        view(login, "iv_login_close").performClick();
        assertFalse(login.isShowing());
        assertEquals(202, (int) failures.get(0));
    }
}
