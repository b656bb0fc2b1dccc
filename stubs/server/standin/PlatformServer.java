/*
 * Imitates the platform gateway for tests with two okhttp MockWebServer instances. start must run
 * before the app connects: it binds the plain HTTP server on PORT and the TLS websocket server on
 * WSS_PORT, and shutdown stops both. Each HTTP request goes through answer, which collapses
 * repeated slashes and serves /download/ and page routes directly. Forms without a sealed data
 * field go to direct; other requests have their fields opened, their user found from session_id or
 * the sp_session cookie, and their reply built by gateway or userRoute. Any exception becomes a
 * 500 whose body is the exception text. Sessions, codes, QR codes and orders live in concurrent
 * maps shared by the HTTP dispatcher, the websocket listeners and test threads. The route of each
 * HTTP request other than a download, and each pay socket opened, is appended to calls so tests
 * can check the order of requests.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform gateway (com.sp.sdk's backend, not available here), bound to
 * 127.0.0.1:18082 (plugin_config.properties SDK_URL).
 * <p>
 * Envelope: a gateway request's form field data is the JSON array [iv, Base64(AES/CBC(json))] sealed
 * with the client key (the app's pupu_client_id), and every gateway reply is sealed the same way.
 * <p>
 * It keeps in memory the SDK config it serves, accounts (password, bound phone, real name and age),
 * sessions, the SMS codes it sends (read by tests with {@link #captcha}, as a player reads an SMS),
 * roles and red-packet claims, orders (never paid unless a test calls {@link #markPaid}), QR login
 * codes and the notice; each answer is computed from the request and that state. Pages are plain
 * HTML; files under /download/ answer 206 from the requested Range.
 * <p>
 * The secure websocket (wss://127.0.0.1:18084, the wss_host/wss_port of its login and QR replies, with
 * {@link #CERTIFICATE}): /ws/pay?session_id=.. is the pay socket, where the client pings and reports
 * the orders it was told of, and where a paid order is pushed once {@link #markPaid} is called; any
 * other path is the QR login socket of the device whose code the cookie sp_qrcode names, which gets
 * the login reply once another device has authorised that code.
 */
public class PlatformServer {

    public static final int PORT = 18082;
    /** The client key, the app's @string/pupu_client_id. */
    public static final String CLIENT_KEY = "c3Nf8Hw1Jy6Pb0Ge";
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final int WSS_PORT = 18084;
    /** The secure websocket's certificate for 127.0.0.1, self-signed: a device trusts it as a CA it has installed. */
    public static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName("127.0.0.1").build();
    /** IV with which the app seals a device's IMEI as the password of a device-bound login. */
    private static final String DEVICE_IV = "f8ffd92028e94b26";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Level red packets: level, day, amount. */
    private static final String[][] LEVEL_TIERS = {{"0", "0", "1"}, {"10", "1", "5"}, {"30", "3", "10"}};
    /** Recharge red packets: money paid in total, amount. */
    private static final String[][] PAY_TIERS = {{"6", "1"}, {"30", "3"}};

    /** An account of the platform. */
    public static class Account {
        public final String username;
        public volatile String password;
        public volatile String phone;
        public volatile String realName;
        public volatile String idCard;
        /** Devices (IMEI) that logged in to this account by phone code. */
        final List<String> devices = new CopyOnWriteArrayList<>();
        /** Phone check before a change of bound phone passed. */
        volatile boolean phoneChecked;
        /** Role: server id, name and level once reported. */
        public volatile String roleServer, roleName;
        public volatile int roleLevel = -1;
        final List<String> claimed = new CopyOnWriteArrayList<>();
        final JSONArray claims = new JSONArray();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }

        /** Age from the ID card's birth date; -1 before real-name verification. */
        public int age() {
            if (idCard == null) {
                return -1;
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, LocalDate.now()).getYears();
        }
    }

    /** An order placed from the web cashier. */
    public static class Order {
        public final String id, username, amount, product, extra;
        public volatile boolean paid;
        /** The client reported the paid order (its callback on the pay socket). */
        public volatile boolean reported;

        Order(String id, String username, String amount, String product, String extra) {
            this.id = id;
            this.username = username;
            this.amount = amount;
            this.product = product;
            this.extra = extra;
        }
    }

    private final String clientKey;
    private final MockWebServer server = new MockWebServer();
    private final MockWebServer sockets = new MockWebServer();
    /** Open pay sockets and their user; QR login sockets by code. */
    private final Map<WebSocket, String> paySockets = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> qrSockets = new ConcurrentHashMap<>();
    /** The SDK config served by /sdk/config; tests may change it before the app starts. */
    public final JSONObject config;
    /** The notice served to the game (sdk/notice): type, notice, link, start_time, end_time; null for none. */
    public volatile JSONObject notice;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** session id -> username */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone -> last code sent, and when */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeTimes = new ConcurrentHashMap<>();
    /** QR code uid -> username that authorised it ("" until then) */
    public final Map<String, String> qrcodes = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Each route reached, in order, with the user it came from (or "-"): "route user". */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public PlatformServer() {
        this(CLIENT_KEY);
    }

    public PlatformServer(String clientKey) {
        this.clientKey = clientKey;
        config = defaultConfig();
    }

    private static JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("agreement_confirmation_switch", 0).put("enter_url", "").put("onekey_login", "0")
                    .put("copyright_info", "").put("qrcode_login", 1).put("adult_verify", "0").put("buoy", "1")
                    .put("native", "1").put("channel_offline", 0).put("animation_switch", 0)
                    .put("main_services", new JSONArray()).put("get_services", new JSONArray())
                    .put("sp_box", new JSONObject().put("api_url", BASE + "/box").put("home_url", BASE + "/box/home?p=1")
                            .put("message_url", BASE + "/box/msg?p=1").put("topic_id", "1")
                            .put("android_download_link", BASE + "/download/box.apk"))
                    .put("sp_mall", new JSONObject().put("home_url", BASE + "/mall/home"))
                    .put("version_control", new JSONObject().put("latest_version", "1")
                            .put("download_url", BASE + "/download/belreza-2.apk").put("force_update", false))
                    .put("update_switch", 0).put("anti_addiction", 1).put("anti_addiction_report_mock", false)
                    .put("adult_verify_skip", 0).put("login_verify_start", "21:00").put("login_verify_end", "20:00")
                    .put("login_swift", 0).put("quit_copywriting", "")
                    .put("user_protocol_url", BASE + "/page/agreement").put("privacy_protocol_url", BASE + "/page/privacy")
                    .put("buoy_distance", 30).put("buoy_location", "left").put("buoy_gift", 1).put("buoy_kefu", 1)
                    .put("buoy_privacy_protocol", 1).put("gm_url", BASE + "/page/customer_service")
                    .put("gm_qq", "800012345").put("gm_qq_group", "123456789").put("gm_qq_group_key", "k123456789")
                    .put("gm_phone", "400-800-1234").put("mobile_site", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
        sockets.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), false);
        sockets.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return socket(request);
            }
        });
        sockets.start(InetAddress.getByName("127.0.0.1"), WSS_PORT);
    }

    public void shutdown() throws IOException {
        server.shutdown();
        sockets.shutdown();
    }

    public Account addAccount(String username, String password) {
        Account account = new Account(username, password);
        accounts.put(username, account);
        return account;
    }

    /** The last code sent to a phone by SMS. */
    public String captcha(String phone) {
        return codes.get(phone);
    }

    /** What the payment provider does once the player has paid an order: the user's pay sockets hear of it. */
    public void markPaid(String orderId) throws Exception {
        Order order = orders.get(orderId);
        order.paid = true;
        String notice = paidOrder(order).put("status", 0).put("server_paysum", paidSum(order.username)).toString();
        for (Map.Entry<WebSocket, String> socket : paySockets.entrySet()) {
            if (socket.getValue().equals(order.username)) {
                socket.getKey().send(notice);
            }
        }
    }

    /** The fields of a request's data. */
    public JSONObject open(String data) throws Exception {
        JSONArray sealed = new JSONArray(data);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, sealed.getString(0))
                .doFinal(Base64.getDecoder().decode(sealed.getString(1)));
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    /** A reply, sealed as the gateway sends it. */
    public String seal(JSONObject reply) throws Exception {
        String iv = String.format("%016x", RANDOM.nextLong());
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONArray().put(iv).put(Base64.getEncoder().encodeToString(sealed)).toString();
    }

    private Cipher cipher(int mode, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    // ------------------------------------------------------------------ dispatch

    private MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getPath().replaceAll("/+", "/");
        String route = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        if (route.startsWith("/download/")) {
            return download(route.substring("/download/".length()), request.getHeader("Range"));
        }
        if ("GET".equals(request.getMethod()) || route.startsWith("/page/") || route.startsWith("/box/home")
                || route.startsWith("/box/msg") || route.startsWith("/mall/") || route.startsWith("/user/voucher/index")) {
            calls.add(route + " -");
            return html(route.substring(route.lastIndexOf('/') + 1), "");
        }
        String body = request.getBody().readUtf8();
        HttpUrl form = HttpUrl.parse("http://form/?" + body);
        String data = form.queryParameter("data");
        if (data == null || !data.startsWith("[")) {
            return json(direct(route, form, request));
        }
        JSONObject fields = open(data);
        Account user = user(fields.optString("session_id", cookie(request, "sp_session")));
        calls.add(route + " " + (user == null ? "-" : user.username));
        if ("/pay/order/submit".equals(route)) {
            return cashier(fields);
        }
        JSONObject reply = gateway(route, fields, user);
        MockResponse response = "/sdk/valid_user".equals(route) ? json(reply) : new MockResponse().setBody(seal(reply));
        // a new session is also the cookie of the requests that follow (e.g. setting a password before login ends),
        // and a new QR code that of the device's QR login socket
        if ("/user/qrcode_auth/produce_qrcode".equals(route)) {
            response.setHeader("Set-Cookie", "sp_qrcode=" + reply.getJSONObject("data").getString("qrcode_uid") + "; Path=/");
        }
        return reply.has("session_id") ? response.setHeader("Set-Cookie", "sp_session=" + reply.getString("session_id") + "; Path=/") : response;
    }

    private static String cookie(RecordedRequest request, String name) {
        String cookie = String.valueOf(request.getHeader("Cookie"));
        return cookie.contains(name + "=") ? cookie.replaceAll(".*" + name + "=([^;]*).*", "$1") : "";
    }

    private Account user(String sessionId) {
        String username = sessions.get(sessionId);
        return username == null ? null : accounts.get(username);
    }

    private static MockResponse json(JSONObject reply) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    private static MockResponse html(String title, String content) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1>" + content + "</body></html>");
    }

    private static JSONObject result(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject ok(String msg) throws Exception {
        return result(0, msg);
    }

    private static final JSONObject NOT_LOGGED_IN;

    static {
        try {
            NOT_LOGGED_IN = result(-1, "未登录");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ gateway routes

    private JSONObject gateway(String route, JSONObject f, Account user) throws Exception {
        switch (route) {
            case "/sdk/config":
                return new JSONObject().put("status", 0).put("config", new JSONObject(config.toString()));
            case "/advertise/config":
                return new JSONObject().put("status", 0).put("config", new JSONObject());
            case "/sdk/device_active":
            case "/sdk/valid_user":
            case "/sdk/callback_pay_log":
                return ok("ok");
            case "/sdk/yapsw":
                return new JSONObject().put("status", 0).put("bool", true);
            case "/register":
                return register(f.optString("username"), f.optString("password"));
            case "/login":
                return login(f);
            case "/login/openid/!/type/cellphone":
                return f.optInt("send_captcha") == 1 ? sendCode(f.optString("username")) : phoneLogin(f);
            case "/login/openid/!/type/onekey":
                return oneKeyLogin(f.optString("token"));
            case "/user/center/get_pass":
                return forgetPassword(f);
            case "/user/qrcode_auth/produce_qrcode":
                String uid = Long.toHexString(RANDOM.nextLong());
                qrcodes.put(uid, "");
                return ok("ok").put("data", new JSONObject().put("qrcode_uid", uid).put("wss_host", "127.0.0.1")
                        .put("wss_port", String.valueOf(WSS_PORT)));
            default:
                return user == null ? NOT_LOGGED_IN : userRoute(route, f, user);
        }
    }

    /** Routes of a logged-in user. */
    private JSONObject userRoute(String route, JSONObject f, Account user) throws Exception {
        String phone = f.optString("phone");
        String captcha = f.optString("captcha");
        switch (route) {
            case "/user/center/edit_pass":
                if (f.has("old_password") && !f.optString("old_password").equals(user.password)) {
                    return result(-2, "旧密码错误");
                }
                if (f.optString("password").length() < 6) {
                    return result(-1, "密码至少6位");
                }
                user.password = f.optString("password");
                return ok("密码修改成功");
            case "/user/center/certification":
                return certify(user, f.optString("name"), f.optString("id_card"));
            case "/user/center/anti_addiction":
                if (user.idCard == null) {
                    return result(-1, "您还未实名认证");
                }
                LocalDate today = LocalDate.now();
                boolean weekend = today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY;
                return ok("ok").put("is_adult", user.age() >= 18 ? 1 : 0).put("age", user.age())
                        .put("is_holiday", weekend ? 1 : 0).put("current_date", today.toString());
            case "/user/phone/send_bind_captcha":
            case "/user/phone/send_new_phone_captcha":
                return boundTo(phone) != null ? result(-1, "该手机号已绑定其他账号") : sendCode(phone);
            case "/user/phone/send_user_phone_captcha":
                return phone.equals(user.phone) ? sendCode(phone) : result(-1, "与账号绑定的手机号不一致");
            case "/user/phone/bind_cellphone":
                if (user.phone != null) {
                    return result(-1, "账号已绑定手机");
                }
                return codeMatches(phone, captcha) ? bindPhone(user, phone, "绑定成功") : result(-4, "验证码错误");
            case "/user/phone/check_user_phone_captcha":
                user.phoneChecked = phone.equals(user.phone) && codeMatches(phone, captcha);
                return user.phoneChecked ? ok("验证通过") : result(-4, "验证码错误");
            case "/user/phone/change_cellphone":
                if (!user.phoneChecked) {
                    return result(-1, "请先验证原手机号");
                }
                return codeMatches(phone, captcha) ? bindPhone(user, phone, "换绑成功") : result(-4, "验证码错误");
            case "/user/qrcode_auth/verify_qrcode":
                String uid = f.optString("qrcode_uid");
                if (!qrcodes.containsKey(uid)) {
                    return result(-1, "二维码已失效");
                }
                if (f.optBoolean("is_auth")) {
                    qrcodes.put(uid, user.username);
                    qrLogin(uid);
                    return ok("授权成功");
                }
                return ok("扫码成功");
            case "/user/behavior_record/login":
            case "/user/behavior_record/logout":
            case "/pay/order/get_push_orders":
                return route.endsWith("get_push_orders") ? pushOrders(user) : ok("ok");
            case "/sdk/enter_game":
                user.roleServer = f.optString("_sid");
                user.roleName = f.optString("role");
                user.roleLevel = Math.max(user.roleLevel, f.optInt("role_level"));
                return ok("ok");
            case "/reward/reward/create_role":
                user.roleServer = f.optString("game_sid");
                user.roleLevel = Math.max(user.roleLevel, 0);
                return ok("ok");
            case "/reward/reward/game_level":
                user.roleLevel = Math.max(user.roleLevel, f.optInt("level"));
                return ok("ok");
            case "/reward/reward/config":
                return rewardConfig(user);
            case "/reward/reward/receive":
                return claim(user, f);
            case "/reward/reward/receive_detail":
                return new JSONObject().put("status", 0).put("detail", user.claims);
            default:
                return result(-404, "no route " + route);
        }
    }

    private JSONObject register(String username, String password) throws Exception {
        if (username.isEmpty() || password.isEmpty()) {
            return result(-1, "账号和密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return result(-3, "账号已存在");
        }
        addAccount(username, password);
        return ok("注册成功");
    }

    private JSONObject login(JSONObject f) throws Exception {
        Account account = accounts.get(f.optString("username"));
        String password = f.optString("password");
        if (account == null || !(password.equals(account.password)
                || account.devices.contains(f.optString("device_imei")) && password.equals(devicePassword(f.optString("device_imei"))))) {
            return result(-2, "账号或密码错误");
        }
        return session(account, false);
    }

    /** The password the app sends for a device that logged in by phone code: its IMEI sealed with the client key. */
    private String devicePassword(String imei) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, DEVICE_IV).doFinal(imei.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject phoneLogin(JSONObject f) throws Exception {
        String phone = f.optString("username");
        if (!codeMatches(phone, f.optString("captcha"))) {
            return result(-4, "验证码错误");
        }
        JSONObject reply = phoneSession(phone);
        Account account = boundTo(phone);
        if (!account.devices.contains(f.optString("device_imei"))) {
            account.devices.add(f.optString("device_imei"));
        }
        return reply;
    }

    /** One-tap login: the carrier's token carries the SIM's number ("number:nonce", Base64 URL-safe). */
    private JSONObject oneKeyLogin(String token) throws Exception {
        String phone;
        try {
            phone = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(":")[0];
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches("1\\d{10}")) {
            return result(-1, "一键登录失败,请使用其他方式登录");
        }
        return phoneSession(phone);
    }

    /** A session of the account bound to the phone, or of a new account registered for it. */
    private JSONObject phoneSession(String phone) throws Exception {
        Account account = boundTo(phone);
        boolean register = account == null;
        if (register) {
            account = addAccount("sp" + phone, null);
            account.phone = phone;
        }
        return session(account, register);
    }

    private JSONObject session(Account account, boolean register) throws Exception {
        String sid = Long.toHexString(RANDOM.nextLong());
        sessions.put(sid, account.username);
        return ok("登录成功").put("session_id", sid).put("timestamp", System.currentTimeMillis() / 1000)
                .put("register", register).put("register_device", account.password != null)
                .put("user", new JSONObject().put("username", account.username).put("token", "t" + sid)
                        .put("login_token", "l" + sid).put("id_card", account.idCard == null ? "" : mask(account.idCard))
                        .put("phone", account.phone == null ? "" : mask(account.phone))
                        .put("wss_host", "127.0.0.1").put("wss_port", String.valueOf(WSS_PORT)));
    }

    private static String mask(String s) {
        return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    private Account boundTo(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Sends a code by SMS: while one is unused, at most one a minute to a phone. */
    private JSONObject sendCode(String phone) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            return result(-1, "手机号格式不正确");
        }
        Long last = codeTimes.get(phone);
        long wait = last == null ? 0 : 60 - (System.currentTimeMillis() - last) / 1000;
        if (wait > 0) {
            return result(-1, "发送过于频繁").put("remain", wait);
        }
        codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        codeTimes.put(phone, System.currentTimeMillis());
        return ok("验证码已发送至" + mask(phone)).put("remain", 0);
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone)) && codes.remove(phone) != null && codeTimes.remove(phone) != null;
    }

    private JSONObject bindPhone(Account user, String phone, String msg) throws Exception {
        user.phone = phone;
        user.phoneChecked = false;
        return ok(msg);
    }

    /** Forgotten password: step 0 checks the account, 1 sends the code to its phone, 2 sets the password. */
    private JSONObject forgetPassword(JSONObject f) throws Exception {
        Account account = accounts.get(f.optString("username"));
        if (account == null) {
            return result(-1, "账号不存在");
        }
        if (account.phone == null) {
            return result(-1, "账号未绑定手机,请联系客服");
        }
        switch (f.optString("step")) {
            case "0":
                return ok("ok");
            case "1":
                return sendCode(account.phone);
            case "2":
                if (!codeMatches(account.phone, f.optString("code"))) {
                    return result(-4, "验证码错误");
                }
                if (f.optString("password").length() < 6) {
                    return result(-1, "密码至少6位");
                }
                account.password = f.optString("password");
                return ok("密码重置成功");
            default:
                return result(-1, "step");
        }
    }

    private JSONObject certify(Account user, String name, String idCard) throws Exception {
        if (user.idCard != null) {
            return result(-1, "账号已实名认证");
        }
        if (name.isEmpty() || !validIdCard(idCard)) {
            return result(-1, "姓名或身份证号码有误");
        }
        user.realName = name;
        user.idCard = idCard.toUpperCase();
        return ok("实名认证成功").put("age", user.age());
    }

    /** 18 characters, a valid birth date and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ------------------------------------------------------------------ red packets

    private double paidSum(String username) {
        double paid = 0;
        for (Order order : orders.values()) {
            if (order.paid && order.username.equals(username)) {
                paid += Double.parseDouble(order.amount);
            }
        }
        return paid;
    }

    private JSONObject rewardConfig(Account user) throws Exception {
        double paid = paidSum(user.username);
        JSONArray levels = new JSONArray();
        for (String[] tier : LEVEL_TIERS) {
            levels.put(new JSONObject().put("level", tier[0]).put("day", tier[1]).put("amount", tier[2])
                    .put("status", tierStatus(user, "level" + tier[0], user.roleLevel >= Integer.parseInt(tier[0]))));
        }
        JSONArray pays = new JSONArray();
        for (String[] tier : PAY_TIERS) {
            pays.put(new JSONObject().put("money", tier[0]).put("amount", tier[1])
                    .put("status", tierStatus(user, "pay" + tier[0], paid >= Double.parseDouble(tier[0]))));
        }
        int mine = 0;
        for (int i = 0; i < user.claims.length(); i++) {
            mine += user.claims.getJSONObject(i).getInt("amount");
        }
        return new JSONObject().put("status", 0).put("reward_status", 1).put("total_reward", "100000")
                .put("my_reward", String.valueOf(mine)).put("description", "创建角色及等级达标可领取红包")
                .put("cash_description", "红包满10元可兑换").put("end_time", 7 * 24 * 3600)
                .put("level_config", levels).put("pay_config", pays);
    }

    /** 0 not reached, 1 claimable, 2 claimed. */
    private static int tierStatus(Account user, String key, boolean reached) {
        return user.claimed.contains(key) ? 2 : reached ? 1 : 0;
    }

    private JSONObject claim(Account user, JSONObject f) throws Exception {
        JSONArray tiers = rewardConfig(user).getJSONArray(f.optInt("type") == 1 ? "level_config" : "pay_config");
        for (int i = 0; i < tiers.length(); i++) {
            JSONObject tier = tiers.getJSONObject(i);
            boolean level = f.optInt("type") == 1;
            if (level ? tier.getString("level").equals(f.optString("level")) && tier.getString("day").equals(f.optString("day"))
                    : tier.getString("money").equals(f.optString("money"))) {
                if (tier.getInt("status") != 1) {
                    return result(-1, tier.getInt("status") == 2 ? "红包已领取" : "未达到领取条件");
                }
                user.claimed.add(level ? "level" + tier.getString("level") : "pay" + tier.getString("money"));
                user.claims.put(new JSONObject().put("description", level ? "等级红包" : "充值红包")
                        .put("timestamp", LocalDate.now().toString()).put("amount", tier.getString("amount"))
                        .put("status", "已到账"));
                return ok("领取成功");
            }
        }
        return result(-1, "红包不存在");
    }

    // ------------------------------------------------------------------ pay

    private MockResponse cashier(JSONObject f) throws Exception {
        String username = f.optString("username");
        if (!username.equals(sessions.get(f.optString("session_id")))) {
            return html("pay", "<p>未登录</p>");
        }
        String id = "o" + Long.toHexString(RANDOM.nextLong());
        orders.put(id, new Order(id, username, f.optString("amount"), f.optString("product"), f.optString("extra")));
        return html("pay", "<p id=\"order\">" + id + "</p><p>" + f.optString("product") + " ¥" + f.optString("amount")
                + "</p>");
    }

    /** The user's paid orders that the client has not reported yet. */
    private JSONObject pushOrders(Account user) throws Exception {
        JSONArray paid = new JSONArray();
        for (Order order : orders.values()) {
            if (order.paid && !order.reported && order.username.equals(user.username)) {
                paid.put(paidOrder(order));
            }
        }
        return ok("ok").put("data", paid);
    }

    private static JSONObject paidOrder(Order order) throws Exception {
        return new JSONObject().put("order_id", order.id).put("send", true).put("first_pay", false).put("amount", order.amount);
    }

    // ------------------------------------------------------------------ secure websocket

    private MockResponse socket(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("/ws/pay".equals(url.encodedPath())) {
            String username = sessions.get(String.valueOf(url.queryParameter("session_id")));
            return username == null ? new MockResponse().setResponseCode(401) : new MockResponse().withWebSocketUpgrade(new PaySocket(username));
        }
        final String uid = cookie(request, "sp_qrcode");
        if (!qrcodes.containsKey(uid)) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                qrSockets.put(uid, socket);
                qrLogin(uid);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
                qrSockets.remove(uid, socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                qrSockets.remove(uid, socket);
            }
        });
    }

    /** Once the code is authorised and its device waits on its socket: that device's login reply, and the code is used. */
    private synchronized void qrLogin(String uid) {
        String username = qrcodes.get(uid);
        WebSocket socket = qrSockets.get(uid);
        if (username != null && !username.isEmpty() && socket != null) {
            try {
                socket.send(session(accounts.get(username), false).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            qrcodes.remove(uid);
        }
    }

    /** The pay socket of a user: answers pings and the client's reports of paid orders. */
    private final class PaySocket extends WebSocketListener {
        private final String username;

        PaySocket(String username) {
            this.username = username;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            calls.add("/ws/pay " + username);
            paySockets.put(socket, username);
            socket.send("{\"status\":0,\"msg\":\"连接成功\",\"ws_id\":1}");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                Order order = orders.get(message.optString("order_id"));
                if ("ping".equals(message.getString("type"))) {
                    socket.send(ok("pong").toString());
                } else if (!"callback".equals(message.getString("type"))) {
                    socket.close(1003, "unknown type");
                } else if (order != null && order.paid && order.username.equals(username)) {
                    order.reported = true;
                    socket.send(ok("ok").put("data", new JSONObject().put("order_id", order.id)).toString());
                } else {
                    socket.send(result(-1, "订单未支付").toString());
                }
            } catch (Exception e) {
                socket.close(1003, "bad message");
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
            paySockets.remove(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            paySockets.remove(socket);
        }
    }

    // ------------------------------------------------------------------ plain routes and files

    /** Routes posted as a plain form. */
    private JSONObject direct(String route, HttpUrl form, RecordedRequest request) throws Exception {
        String session = form.queryParameter("session_id");
        String username = sessions.get(session == null ? cookie(request, "sp_session") : session);
        calls.add(route + " " + (username == null ? "-" : username));
        switch (route) {
            case "/sdk/notice":
                JSONObject shown = notice;
                return new JSONObject().put("data", shown == null ? new JSONObject().put("status", 0)
                        : new JSONObject(shown.toString()).put("status", 1));
            case "/user/voucher/is_had_available_voucher":
                return username == null ? NOT_LOGGED_IN : new JSONObject().put("status", 0).put("voucher", true);
            case "/box/api/v1/login/sp_session":
                return username == null ? NOT_LOGGED_IN : new JSONObject().put("access_token", "b" + Long.toHexString(RANDOM.nextLong()))
                        .put("user", new JSONObject().put("avatar", BASE + "/download/avatar.png").put("nickname", username));
            case "/box/api/v1/auth/refresh":
                return new JSONObject().put("access_token", "b" + Long.toHexString(RANDOM.nextLong()));
            default:
                return ok("ok");
        }
    }

    /** A file's bytes from the requested Range on (206), or whole (200). */
    private static MockResponse download(String name, String range) {
        byte[] file = new byte[64 * 1024];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        if (range == null || !range.matches("bytes=\\d+-")) {
            return new MockResponse().setBody(new Buffer().write(file));
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= file.length) {
            return new MockResponse().setResponseCode(416);
        }
        return new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length)
                .setBody(new Buffer().write(file, from, file.length - from));
    }

    /** The bytes the server holds for a file under /download/. */
    public static byte[] file(String name) {
        return download(name, null).getBody().readByteArray();
    }
}
