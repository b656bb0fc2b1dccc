/*
 * Tests the OkHttp client on its own against a MockWebServer whose dispatcher records every
 * request and answers by path. Form bodies that start with data= are opened with PlatformServer
 * under the client key and kept in opened, and null is kept otherwise. Gateway routes answer
 * sealed JSON and other paths answer plain JSON, while a dispatcher exception becomes a 500 reply.
 * Each helper posts through OkHttp.getInstance and then pumps the main looper until the Keep
 * callback records a success or a failure.
 */
package com.sp.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PushOrderBean;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.entity.Voucher;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.XResourceUtil;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpTest {

    private Application app;
    private PlatformServer gateway;
    private MockWebServer server;
    /**
     * Both lists are written on MockWebServer's threads and read by the test, and each request
     * adds one entry to each, so index n in opened belongs to request n.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<JSONObject> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh client per test, as after a start of the app
        Field instance = OkHttp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The client key comes from the pupu_client_id string resource, and the same key goes to
        // PlatformServer so both ends seal and open alike.
        ParamsGenerate.ENCRYPT_KEY = app.getString(XResourceUtil.getStringId(app, "pupu_client_id"));
        gateway = new PlatformServer(ParamsGenerate.ENCRYPT_KEY);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                try {
                    return answer(request);
                } catch (Exception e) {
                    // An exception while answering becomes a 500 whose body is the exception text,
                    // so it shows up as a failed callback.
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start();
        // server.url("/") ends in a slash, so paths are appended without a leading one, e.g.
        // "login" gives BASE_URL + "login".
        Constant.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Gateway routes answer from the opened request; the other addresses answer plain JSON. */
    private MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getPath();
        // The body is read once here; both the envelope check and the field parsing use this copy.
        String form = request.getBody().readUtf8();
        // Parsing the form as the query of a dummy URL reuses HttpUrl's decoding to get the data
        // value out of the form encoding.
        JSONObject fields = form.startsWith("data=")
                ? gateway.open(HttpUrl.parse("http://x/?" + form).queryParameter("data")) : null;
        // Null is still added for bodies without an envelope, to keep opened index-aligned with
        // requests.
        opened.add(fields);
        switch (path) {
            case "/login":
                // The login reply echoes the username from the opened envelope; a request without
                // one would throw here and get a 500.
                return sealed(new JSONObject("{status:0,msg:'ok',session_id:'s-1',timestamp:1700000000,register:true,"
                        + "register_device:true,user:{username:'" + fields.getString("username") + "',token:'t-1',"
                        + "login_token:'lt-1',id_card:'1101',phone:'138',wss_host:'127.0.0.1',wss_port:'18084'}}"));
            case "/game/combine_sdk/login":
                return sealed(new JSONObject("{status:0,msg:'ok',username:'cp-1',token:'t-2',timestamp:5,"
                        + "session_id:'s-2',is_real_auth:true}"));
            case "/reward/reward/config":
                return sealed(new JSONObject("{status:0,reward_status:1,total_reward:'100',my_reward:'5',end_time:9,"
                        + "level_config:[{level:'10',day:'1',amount:'2',status:1}],pay_config:[{money:'6',amount:'1',status:0}]}"));
            case "/reward/reward/receive_detail":
                return sealed(new JSONObject("{status:0,detail:[{description:'lv10',timestamp:'2024-01-01',amount:'2',status:'done'}]}"));
            case "/pay/order/get_push_orders":
                return sealed(new JSONObject("{status:0,msg:'',data:[{order_id:'o-1',send:true,first_pay:true,amount:'6.00'}]}"));
            case "/register":
                return sealed(new JSONObject("{status:0,msg:'registered'}"));
            // SCROLL_TEXT_URL has no leading slash, hence the "/" prefix to match getPath.
            case "/" + Constant.SCROLL_TEXT_URL:
                return plain("{data:{status:1,type:2,notice:'hi',link:'http://l',start_time:10,end_time:20}}");
            case "/user/voucher/is_had_available_voucher":
                return plain("{status:0,voucher:true}");
            case "/api/v1/login/sp_session":
                return plain("{access_token:'a-1',user:{avatar:'http://a',nickname:'nick'}}");
            case "/cookie":
                // Max-Age makes this a persistent cookie, which the cookie test needs to outlive a
                // new store.
                return new MockResponse().addHeader("Set-Cookie", "sid=abc; Max-Age=3600; Path=/").setBody("{}");
            default:
                // Any other path, such as "/next" or "/sdk/valid_user", gets a bare status 0.
                return plain("{status:0}");
        }
    }

    private MockResponse sealed(JSONObject reply) throws Exception {
        // gateway.seal builds the sealed reply that a post with the gateway flag on is expected to
        // open.
        return new MockResponse().setBody(gateway.seal(reply));
    }

    private static MockResponse plain(String json) throws Exception {
        // Re-serialising turns the relaxed single-quoted literals into strict JSON before it is
        // sent.
        return new MockResponse().setBody(new JSONObject(json).toString());
    }

    /** Keeps what the callback was given. */
    private abstract static class Keep<T> extends OKHttpCallback<T> {
        String raw;
        T bean;
        Exception error;
        boolean done;

        @Override
        public void onSuccess(String resultStr, T resultBean) {
            raw = resultStr;
            bean = resultBean;
            done = true;
        }

        @Override
        public void onFailure(Exception exception) {
            error = exception;
            done = true;
        }
    }

    private static <K extends Keep<?>> K await(K callback) throws InterruptedException {
        for (int i = 0; i < 500 && !callback.done; i++) {
            // The main looper is idled each round so that callbacks posted to the main thread get
            // to run; after about five seconds the assertion fails with "no answer".
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", callback.done);
        return callback;
    }

    /** Posts a gateway request the way the SDK's models do. */
    private <K extends Keep<?>> K gatewayPost(String route, ParamsGenerate pg, boolean gatewayReply, K callback)
            throws InterruptedException {
        OkHttpParams params = new OkHttpParams();
        // The route given to getHttpParams also decides the URL: after "/login",
        // getPrefixURL(BASE_URL) returns BASE_URL + "login".
        params.put("data", pg.getHttpParams(route, 1));
        OkHttp.getInstance(app).post(pg.getPrefixURL(Constant.BASE_URL), params, gatewayReply, callback);
        return await(callback);
    }

    private <K extends Keep<?>> K plainPost(String path, K callback) throws InterruptedException {
        // A post without the gateway flag and with empty params, for the plain-JSON addresses.
        OkHttp.getInstance(app).post(Constant.BASE_URL + path, new OkHttpParams(), callback);
        return await(callback);
    }

    @Test
    public void envelopeOpensOnTheGatewayAndTheSealedReplyIsReadIntoTheBean() throws Exception {
        ParamsGenerate pg = new ParamsGenerate(app);
        pg.put("username", "player01");
        pg.put("password", "secret");
        Keep<LoginUserInfo> login = gatewayPost("/login", pg, true, new Keep<LoginUserInfo>() {
        });

        assertEquals(Constant.BASE_URL + "login", pg.getPrefixURL(Constant.BASE_URL));
        JSONObject fields = opened.get(0);
        assertEquals("player01", fields.getString("username"));
        assertEquals("secret", fields.getString("password"));
        // Besides the caller's fields, the envelope carries platform 3, the app's package name and
        // a non-empty device_imei.
        assertEquals(3, fields.getInt("platform"));
        assertEquals(app.getPackageName(), fields.getString("app_pack"));
        assertTrue(fields.getString("device_imei").length() > 0);

        assertNull(login.error);
        LoginUserInfo info = login.bean;
        assertEquals(0, info.getStatus());
        assertEquals("s-1", info.getSessionId());
        assertEquals(1700000000L, info.getTimestamp());
        assertTrue(info.getRegister());
        assertTrue(info.isRegisterDevice());
        assertEquals("player01", info.getUser().getUsername());
        assertEquals("t-1", info.getUser().getToken());
        assertEquals("lt-1", info.getUser().getLoginToken());
        assertEquals("1101", info.getUser().getIdCard());
        assertEquals("138", info.getUser().getPhone());
        assertEquals("127.0.0.1", info.getUser().getWssHost());
        assertEquals("18084", info.getUser().getWssPort());
    }

    @Test
    public void onlyTheGatewayFlagOpensAReply() throws Exception {
        // the register reply as SPRegister reads it: the sealed array, opened with the client key
        ParamsGenerate pg = new ParamsGenerate(app);
        pg.put("username", "player02");
        OkHttpParams params = new OkHttpParams();
        params.put("data", pg.getHttpParams("/register", 1));
        Keep<Object> asItCame = new Keep<Object>() {
        };
        OkHttp.getInstance(app).post(pg.getPrefixURL(Constant.BASE_URL), params, asItCame);
        // Without the flag, raw is the reply as sent: a two-element JSON array that decrypt takes
        // as element 1, then element 0, under the client key.
        JSONArray sealed = new JSONArray(await(asItCame).raw);
        String opened = AESEncryptor.decrypt(ParamsGenerate.getEncryptKey(), sealed.getString(1), sealed.getString(0));
        assertEquals(0, new JSONObject(opened).getInt("status"));

        // the same route read by LoginModel.register, flag on: plain JSON
        ParamsGenerate again = new ParamsGenerate(app);
        again.put("username", "player02");
        Keep<Object> opened2 = gatewayPost("/register", again, true, new Keep<Object>() {
        });
        // With the flag on, raw is already the opened JSON.
        assertEquals("registered", new JSONObject(opened2.raw).getString("msg"));

        // a valid_user route without its leading "/" still lands on the route
        ParamsGenerate valid = new ParamsGenerate(app);
        gatewayPost("sdk/valid_user", valid, false, new Keep<Object>() {
        });
        // requests.get(2) is the third request of this test; the route lands on "/sdk/valid_user"
        // even though it was written without a slash.
        assertEquals("/sdk/valid_user", requests.get(2).getPath());

        // flag on, but a reply that is not sealed: a failure, not a bean
        Keep<Voucher> notSealed = plainPostWithFlag("user/voucher/is_had_available_voucher", new Keep<Voucher>() {
        });
        // The voucher path answers plain JSON, so opening it as sealed fails and the callback gets
        // an error instead of a bean.
        assertNotNull(notSealed.error);
    }

    private <K extends Keep<?>> K plainPostWithFlag(String path, K callback) throws InterruptedException {
        OkHttp.getInstance(app).post(Constant.BASE_URL + path, new OkHttpParams(), true, callback);
        return await(callback);
    }

    @Test
    public void repliesAreReadIntoEachBeanCallersRead() throws Exception {
        // Each Keep's type argument picks the bean; snake_case reply fields come back through
        // getters such as getSession_id and isIs_real_auth.
        LoginResult cpLogin = gatewayPost("/game/combine_sdk/login", new ParamsGenerate(app), true,
                new Keep<LoginResult>() {
                }).bean;
        assertEquals("cp-1", cpLogin.getUsername());
        assertEquals("s-2", cpLogin.getSession_id());
        assertEquals("t-2", cpLogin.getToken());
        assertEquals(5L, cpLogin.getTimestamp());
        assertTrue(cpLogin.isIs_real_auth());

        RepackBean repack = gatewayPost("/reward/reward/config", new ParamsGenerate(app), true,
                new Keep<RepackBean>() {
                }).bean;
        assertEquals(1, repack.getReward_status());
        assertEquals("100", repack.getTotal_reward());
        assertEquals("10", repack.getLevel_config().get(0).getLevel());
        assertEquals(1, repack.getLevel_config().get(0).getStatus());
        assertEquals("6", repack.getPay_config().get(0).getMoney());

        RepackDetailedBean detail = gatewayPost("/reward/reward/receive_detail", new ParamsGenerate(app), true,
                new Keep<RepackDetailedBean>() {
                }).bean;
        assertEquals("done", detail.getDetail().get(0).getStatus());
        assertEquals("2024-01-01", detail.getDetail().get(0).getTimestamp());

        PushOrderBean orders = gatewayPost("/pay/order/get_push_orders", new ParamsGenerate(app), true,
                new Keep<PushOrderBean>() {
                }).bean;
        assertEquals("o-1", orders.getData().get(0).getOrderId());
        assertTrue(orders.getData().get(0).isSend());
        assertTrue(orders.getData().get(0).isFirstPay());
        assertEquals("6.00", orders.getData().get(0).getAmount());

        // The notice reply wraps its fields in data, so the bean is unwrapped with getData before
        // checking status, type, link and end time.
        Notice.DataBean notice = plainPost(Constant.SCROLL_TEXT_URL, new Keep<Notice>() {
        }).bean.getData();
        assertEquals(1, notice.getStatus());
        assertEquals(2, notice.getType());
        assertEquals("http://l", notice.getLink());
        assertEquals(20L, notice.getEndTime());

        assertTrue(plainPost("user/voucher/is_had_available_voucher", new Keep<Voucher>() {
        }).bean.isHadAvailableVoucher());

        BoxUser boxUser = plainPost("api/v1/login/sp_session", new Keep<BoxUser>() {
        }).bean;
        assertEquals("a-1", boxUser.getAccessToken());
        assertEquals("nick", boxUser.getUser().getNickname());
    }

    @Test
    public void cookiesOutliveARestart() throws Exception {
        // The first response sets sid=abc for the whole server path.
        plainPost("cookie", new Keep<Object>() {
        });
        HttpUrl base = HttpUrl.parse(Constant.BASE_URL);

        // the next request carries the cookie, and a new store (as after a restart) still has it
        plainPost("next", new Keep<Object>() {
        });
        // requests.get(1) is the "next" request, which must send the cookie back.
        assertEquals("sid=abc", requests.get(1).getHeader("Cookie"));
        // A fresh PersistentCookieStore still finds the cookie, so it is kept outside the client
        // instance.
        assertEquals("abc", new PersistentCookieStore(app).get(base).get(0).value());
        // getCookie reports each stored cookie as a name=value string.
        assertArrayEquals(new String[]{"sid=abc"}, OkHttp.getCookie());

        // logout clears them for good
        OkHttp.cleanCookie();
        // After cleanCookie even a new store comes back empty, so the stored copy is cleared too.
        assertTrue(new PersistentCookieStore(app).get(base).isEmpty());
    }
}
