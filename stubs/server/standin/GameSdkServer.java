/*
 * Stand-in for the game SDK's backend (com.belreza.sdk; its maker's servers, not available here), bound to
 * 127.0.0.1:18081. It keeps accounts, tokens, real-name state, play time, role records, orders and the published
 * game package in memory and computes each answer from the request and that state. Every form request must carry
 * the SDK's sign: md5 (lower-case hex) of its other fields as "k=v" sorted by key and joined by "&", followed by the
 * app's key. Answers are {"code":int,"msg":String,"data":...}, code 0 on success. Routes:
 *   GET  /yqfm/urls                URL discovery: the map of the routes below
 *   POST /yqfm/update              the published package (its version, download URL, whether forced)
 *   GET  /yqfm/package/game-N.apk  the package's bytes; honours Range
 *   POST /yqfm/auth                a channel login ("appId=..&access_token=..&username=..&timestamp=..", the platform
 *                                  account's) -> uid and a fresh uToken. The platform's token is its own backend's to
 *                                  check: this stand-in takes a login string for the app that signed the request, with
 *                                  a user name, a token and a numeric time, and keys the player by that user name.
 *                                  The default channel's login ("openId=..") names an account that signed in below.
 *   POST /yqfm/adv                 whether a new player's registration is attributed (status 1)
 *   POST /yqfm/rninfo              real-name state, anti-addiction settings, the WeChat withdraw settings
 *   POST /yqfm/antiaddiction       adds the reported play time and gives the verdict
 *   GET  /yqfm/readname            the real-name page (bridge SDKAPI)
 *   POST /yqfm/nameauth            checks a name and an ID number and stores the real-name state
 *   POST /yqfm/order               an order, refused to players without real name and over a minor's limits
 *   POST /yqfm/submit              a role record
 *   GET  /yqfm/qrcode.png          the game's WeChat account QR image
 *   GET  /virtual/login.html, /virtual/pay.html, /virtual/payfinish.html  the default channel's pages (bridge H5API)
 *   POST /virtual/Index/{login,pay,logout,exitout,submit,checkInterface}  the default channel's account and billing:
 *                                  login checks the password of an account of addAccount and gives its openId
 *   GET  /game/index.html          the H5 game for a player's token (bridge android)
 * Orders are paid through the channel (the platform's cashier), never here: the default channel's billing checks the
 * order and answers it unpaid.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSdkServer {
    public static final int PORT = 18081;
    /** The demo app (YQFM_APPID) and its key (YQFM_APPKEY) of assets/yqfm_developer_config.properties. */
    public static final int DEMO_APP_ID = 13;
    public static final String DEMO_APP_KEY = "belreza-demo-app-key";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> ACTIONS = Arrays.asList("createRole", "roleLogin", "roleUp", "vipUp", "logout");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final MockWebServer server = new MockWebServer();
    private final Map<Integer, String> appKeys = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>(); // by the channel's user name
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>(); // "user name:money (fen)" by order number
    private final Map<Integer, String> interfaceStatus = new HashMap<>(); // by app: the last checkInterface report
    private final AtomicInteger ids = new AtomicInteger(10000);
    private int packetVersion = 1;
    private boolean forceUpdate;
    private int reportSeconds = 300;
    private int guestSeconds = 3600;
    private int minorSeconds = 5400;
    private int isCash;
    private int payWay;

    private static final class Account {
        int uid;
        int appId;
        String username;
        String password; // the default channel's; null for the platform's accounts
        String openId;
        LocalDate registered = LocalDate.now();
        boolean authed;
        LocalDate birthday; // null: no real name
        LocalDate playDay = LocalDate.now();
        int playSeconds;
        final List<String> roles = new ArrayList<>();
    }

    public GameSdkServer() {
        appKeys.put(DEMO_APP_ID, DEMO_APP_KEY);
    }

    /** Publishes a new game package: update checks from older packages are offered it, forced or not. */
    public synchronized void publishPackage(int version, boolean force) {
        packetVersion = version;
        forceUpdate = force;
    }

    /** How often (s) a player without adult real name reports play time, and the daily play time of a guest and a minor. */
    public synchronized void setPlayTime(int reportSeconds, int guestSeconds, int minorSeconds) {
        this.reportSeconds = reportSeconds;
        this.guestSeconds = guestSeconds;
        this.minorSeconds = minorSeconds;
    }

    /** Whether players withdraw through the game's WeChat account (isCash 1) rather than the withdraw plugin. */
    public synchronized void setCashThroughWeChatAccount(boolean weChatAccount) {
        isCash = weChatAccount ? 1 : 0;
    }

    /** The pay way orders get: 1 sends them to the self-pay class, any other to the channel's pay plugin. */
    public synchronized void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    /** An account of the default channel for the demo app. */
    public synchronized void addAccount(String username, String password) throws Exception {
        account(DEMO_APP_ID, username).password = password;
    }

    /** An order made here: "user name:money (fen)", or null. */
    public synchronized String order(String cpOrderNo) {
        return orders.get(cpOrderNo);
    }

    /** The numbers of the orders a player has made here. */
    public synchronized List<String> orders(String username) {
        List<String> numbers = new ArrayList<>();
        for (Map.Entry<String, String> order : orders.entrySet()) {
            if (order.getValue().startsWith(username + ":")) {
                numbers.add(order.getKey());
            }
        }
        return numbers;
    }

    public synchronized List<String> roles(String username) {
        return new ArrayList<>(accounts.get(username).roles);
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (GameSdkServer.this) {
                    try {
                        return answer(request);
                    } catch (Exception e) {
                        return reply(1, "bad request: " + e, null);
                    }
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        String base = "http://" + request.getHeader("Host");
        String path = request.getRequestUrl().encodedPath();
        if ("GET".equals(request.getMethod())) {
            return page(request, base, path);
        }
        Map<String, String> f = form(request.getBody().readUtf8());
        String appId = f.containsKey("appId") ? f.get("appId") : f.get("appID");
        Account tokenOwner = tokens.get(f.get("uToken"));
        String appKey = appKeys.get(appId != null ? Integer.valueOf(appId) : tokenOwner != null ? tokenOwner.appId : -1);
        if (appKey == null) {
            return reply(1, "unknown app", null);
        }
        if (!sign(f, appKey).equals(f.get("sign"))) {
            return reply(1, "bad sign", null);
        }
        if (path.startsWith("/virtual/Index/")) {
            return defaultChannel(path.substring("/virtual/Index/".length()), Integer.parseInt(appId), f);
        }
        switch (path) {
            case "/yqfm/update":
                return reply(0, "", new JSONObject().put("packetVersion", packetVersion).put("forceStatus", forceUpdate ? 1 : 0)
                        .put("downloadUrl", base + "/yqfm/package/game-" + packetVersion + ".apk"));
            case "/yqfm/auth":
                return auth(Integer.parseInt(appId), f);
            case "/yqfm/nameauth":
                return nameAuth(f);
            default:
                break;
        }
        if (tokenOwner == null) {
            return reply(1, "token expired", null);
        }
        switch (path) {
            case "/yqfm/adv":
                return reply(0, "", new JSONObject().put("status", tokenOwner.registered.equals(LocalDate.now()) ? 1 : 0));
            case "/yqfm/rninfo":
                return realNameInfo(tokenOwner, base);
            case "/yqfm/antiaddiction":
                return antiAddiction(tokenOwner, Integer.parseInt(f.get("interval")));
            case "/yqfm/order":
                return order(tokenOwner, f, base);
            case "/yqfm/submit":
                if (f.get("roleID").isEmpty() || !ACTIONS.contains(f.get("action"))) {
                    return reply(1, "a role record needs a roleID and one of the actions " + ACTIONS, null);
                }
                tokenOwner.roles.add(f.get("action") + ":" + f.get("roleID") + ":" + f.get("roleName") + ":" + f.get("roleLevel"));
                return reply(0, "", new JSONObject().put("roleID", f.get("roleID")).put("action", f.get("action")));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse auth(int appId, Map<String, String> f) throws Exception {
        Map<String, String> login = new HashMap<>();
        for (String pair : URLDecoder.decode(f.get("extension"), "UTF-8").split("&")) {
            login.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        }
        String username = login.getOrDefault("username", "");
        final Account account;
        if (login.containsKey("openId")) {
            account = byOpenId(login.get("openId"));
        } else if (!String.valueOf(appId).equals(login.get("appId")) || username.isEmpty()
                || login.getOrDefault("access_token", "").isEmpty() || !login.getOrDefault("timestamp", "").matches("\\d+")) {
            account = null;
        } else {
            account = account(appId, username);
        }
        if (account == null || account.appId != appId) {
            return reply(2, "unknown channel login", null);
        }
        tokens.values().removeIf(a -> a == account); // one session per player: an earlier token ends
        String uToken = hex(16);
        tokens.put(uToken, account);
        // interval: the delay (s) of a new player's attribution checks (/yqfm/adv); isKeep: days since registration;
        // extension: the WeChat binding, none made here
        JSONObject data = new JSONObject().put("uid", account.uid).put("uToken", uToken).put("isRegister", account.authed ? "0" : "1")
                .put("interval", 1).put("isKeep", ChronoUnit.DAYS.between(account.registered, LocalDate.now())).put("extension", "");
        account.authed = true;
        return reply(0, "", data);
    }

    private Account account(int appId, String username) throws Exception {
        if (!accounts.containsKey(username)) {
            Account account = new Account();
            account.uid = ids.incrementAndGet();
            account.appId = appId;
            account.username = username;
            account.openId = md5(appId + ":" + username).substring(0, 16);
            accounts.put(username, account);
        }
        return accounts.get(username);
    }

    private MockResponse realNameInfo(Account account, String base) throws Exception {
        return reply(0, "", new JSONObject().put("createTime", account.birthday != null ? 1 : 0).put("isSwitch", 1).put("isAuth", 1)
                .put("isAdult", adult(account) ? 1 : 0).put("forceAuth", 0)
                .put("interval", new JSONArray().put(reportSeconds).put(reportSeconds))
                .put("time", LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)).put("isCash", isCash)
                .put("isCashArr", new JSONObject().put("img", base + "/yqfm/qrcode.png").put("desc", "扫码关注公众号后提现")));
    }

    /** Verdicts: 0 keep counting, 1 a minor's time is up, 2 adult, 3 a guest's time is up, 4 a guest may try the game. */
    private MockResponse antiAddiction(Account account, int interval) throws Exception {
        if (!account.playDay.equals(LocalDate.now())) {
            account.playDay = LocalDate.now();
            account.playSeconds = 0;
        }
        account.playSeconds += interval;
        int verdict;
        String msg;
        if (adult(account)) {
            verdict = 2;
            msg = "已实名认证的成年玩家";
        } else if (account.birthday != null) {
            verdict = account.playSeconds < minorSeconds ? 0 : 1;
            msg = verdict == 0 ? "" : "您今日的游戏时间已用完，请合理安排游戏时间";
        } else {
            verdict = account.playSeconds < guestSeconds ? 4 : 3;
            msg = verdict == 4 ? "您尚未实名认证，可试玩" + (guestSeconds - account.playSeconds + 59) / 60 + "分钟"
                    : "您的试玩时间已用完，请实名认证后继续游戏";
        }
        return reply(0, "", new JSONObject().put("code", verdict).put("msg", msg));
    }

    private MockResponse nameAuth(Map<String, String> f) throws Exception {
        Account account = null;
        for (Account a : accounts.values()) {
            if (String.valueOf(a.uid).equals(f.get("userId"))) {
                account = a;
            }
        }
        if (account == null || (f.containsKey("uToken") && tokens.get(f.get("uToken")) != account)) {
            return reply(1, "unknown player", null);
        }
        LocalDate birthday = birthday(f.get("idCard"));
        boolean ok = birthday != null && !f.get("name").trim().isEmpty();
        if (ok) {
            account.birthday = birthday;
        }
        return reply(0, "", new JSONObject().put("identifyResult", ok ? 1 : 0).put("isAdult", ok && adult(account) ? 1 : 0));
    }

    /** Data code 0: the order; 1: real name needed; 2: over a minor's limit (yuan a payment: none under 8, 50 under 16, 100 under 18). */
    private MockResponse order(Account account, Map<String, String> f, String base) throws Exception {
        if (!String.valueOf(account.uid).equals(f.get("userID"))) {
            return reply(1, "userID does not match the token", null);
        }
        int money = Integer.parseInt(f.get("money"));
        JSONObject data = new JSONObject().put("code", 0).put("msg", "");
        if (account.birthday == null) {
            data.put("code", 1).put("msg", "根据国家规定，游戏充值需先完成实名认证");
        } else if (!adult(account)) {
            int age = Period.between(account.birthday, LocalDate.now()).getYears();
            int single = age < 8 ? 0 : age < 16 ? 5000 : 10000;
            if (money > single) {
                data.put("code", 2).put("msg", "未成年人充值已超出限额");
            }
        }
        if (data.getInt("code") == 0) {
            String cpOrderNo = account.appId + "-" + System.currentTimeMillis() + "-" + orders.size();
            orders.put(cpOrderNo, account.username + ":" + money);
            data.put("cpOrderNo", cpOrderNo).put("payWay", payWay).put("extension", "").put("notifyUrl", base + "/yqfm/notify");
        }
        return reply(0, "", data);
    }

    private MockResponse defaultChannel(String method, int appId, Map<String, String> f) throws Exception {
        Account account = byOpenId(f.containsKey("openId") ? f.get("openId") : f.get("accounts"));
        switch (method) {
            case "login":
                account = accounts.get(f.getOrDefault("username", "").trim());
                if (account == null || account.appId != appId || account.password == null
                        || !account.password.equals(f.get("password"))) {
                    return reply(1, "账号或密码错误", null);
                }
                return reply(0, "", new JSONObject().put("openId", account.openId)
                        .put("InterfaceStatus", interfaceStatus.getOrDefault(appId, "{}")));
            case "checkInterface":
                JSONObject status = new JSONObject();
                for (Map.Entry<String, String> e : f.entrySet()) {
                    if ("0".equals(e.getValue()) || "1".equals(e.getValue())) {
                        status.put(e.getKey(), e.getValue());
                    }
                }
                interfaceStatus.put(appId, status.toString());
                return reply(0, "", status);
            default:
                break;
        }
        if (account == null || account.appId != appId) {
            return reply(1, "请先登录", null);
        }
        switch (method) {
            case "pay":
                if (!(account.username + ":" + f.get("amount")).equals(orders.get(f.get("cpOrderId")))) {
                    return reply(1, "订单不存在", null);
                }
                return reply(1, "未支付", null);
            case "submit":
                account.roles.add("channel:" + f.get("dataType") + ":" + f.get("roleName") + ":" + f.get("roleLevel"));
                return reply(0, "", new JSONObject().put("dataType", f.get("dataType")));
            case "logout":
                final Account player = account;
                tokens.values().removeIf(a -> a == player); // the player's game sessions end
                return reply(0, "", new JSONObject().put("openId", account.openId));
            case "exitout":
                return reply(0, "", new JSONObject().put("openId", account.openId));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private Account byOpenId(String openId) {
        for (Account a : accounts.values()) {
            if (a.openId.equals(openId)) {
                return a;
            }
        }
        return null;
    }

    private MockResponse page(RecordedRequest request, String base, String path) throws Exception {
        switch (path) {
            case "/yqfm/urls":
                String appId = request.getRequestUrl().queryParameter("appId");
                if (appId == null || !appKeys.containsKey(Integer.valueOf(appId))) {
                    return reply(1, "unknown app", null);
                }
                JSONObject urls = new JSONObject();
                String[][] routes = {{"YQFM_AUTH_URL", "/yqfm/auth"}, {"YQFM_ORDER_URL", "/yqfm/order"}, {"YQFM_SUBMIT_URL", "/yqfm/submit"},
                        {"YQFM_GETRNINFO_URL", "/yqfm/rninfo"}, {"YQFM_READNAME_URL", "/yqfm/readname"},
                        {"YQFM_NAMEAUTH_URL", "/yqfm/nameauth"}, {"YQFM_ANTIADDICTION_URL", "/yqfm/antiaddiction"},
                        {"YQFM_UPDATE_URL", "/yqfm/update"}, {"YQFM_ADV_URL", "/yqfm/adv"}, {"loginURL", "/virtual/login.html"},
                        {"payURL", "/virtual/pay.html"}, {"payFinish", "/virtual/payfinish.html"}, {"visualURL", "/virtual"}};
                for (String[] route : routes) {
                    urls.put(route[0], base + route[1]);
                }
                return reply(0, "", urls);
            case "/yqfm/qrcode.png":
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64 * 64; i++) {
                    image.setRGB(i % 64, i / 64, ((i % 64) / 8 + (i / 64) / 8) % 2 == 0 ? 0x000000 : 0xFFFFFF);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
            case "/yqfm/readname":
                return html("实名认证", "<input id=\"name\" placeholder=\"姓名\"><input id=\"id\" placeholder=\"身份证号\">"
                        + "<button onclick=\"SDKAPI.analyzeFromH5(JSON.stringify({IDNumber: id.value, name: name.value}))\">提交</button>"
                        + "<button onclick=\"SDKAPI.closeWindow()\">关闭</button><p id=\"online\"></p>"
                        + "<script>function onlineTime(json) { online.textContent = json; }</script>");
            case "/virtual/login.html":
                return html("登录", "<input id=\"username\" placeholder=\"账号\"><input id=\"password\" type=\"password\" placeholder=\"密码\">"
                        + "<button onclick=\"login()\">登录</button><script>function login() {"
                        + " var account = JSON.stringify({method: 'login', username: username.value, password: password.value});"
                        + " H5API.loginSuccess(username.value); H5API.invoke(account); }</script>");
            case "/virtual/pay.html":
                return html("支付", "<p id=\"order\"></p><button onclick=\"H5API.invoke(JSON.stringify({method: 'pay'}))\">确认支付</button>"
                        + "<button onclick=\"H5API.close()\">取消</button><script>function payWay(json) {"
                        + " var o = JSON.parse(json); order.textContent = o.subject + ' ' + o.price + ' ' + o.account; }</script>");
            case "/virtual/payfinish.html":
                return html("支付完成", "<p>支付成功</p><button onclick=\"H5API.jfResult('paid'); H5API.close()\">返回游戏</button>");
            case "/game/index.html":
                Account player = tokens.get(request.getRequestUrl().queryParameter("token"));
                if (player == null || !String.valueOf(player.appId).equals(request.getRequestUrl().queryParameter("appid"))) {
                    return html("游戏", "<script>android.logout()</script>");
                }
                String role = "'" + player.uid + "', '玩家" + player.uid + "'";
                return html("游戏", "<p>玩家 " + player.uid + " " + player.username + "</p>"
                        + "<button onclick=\"android.upload('0', '1', " + role + ", '1')\">创建角色</button>"
                        + "<button onclick=\"android.upload('1', '1', " + role + ", '1')\">进入游戏</button>"
                        + "<button onclick=\"android.upload('2', '2', " + role + ", '1')\">升级</button>"
                        + "<button onclick=\"android.pay('gold60', '6', 'cp' + Date.now(), " + role + ", '1', '0')\">购买60元宝</button>");
            default:
                if (path.startsWith("/yqfm/package/game-") && path.endsWith(".apk")) {
                    return packageBytes(request, Integer.parseInt(path.substring(19, path.length() - 4)));
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    /** A package's bytes (computed from its version), whole or the asked Range. */
    private MockResponse packageBytes(RecordedRequest request, int version) {
        if (version != packetVersion) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] apk = packageOf(version);
        String range = request.getHeader("Range");
        if (range == null) {
            return new MockResponse().setBody(new Buffer().write(apk));
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int from = Integer.parseInt(bounds[0]);
        int to = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), apk.length - 1) : apk.length - 1;
        if (from > to) {
            return new MockResponse().setResponseCode(416);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(apk, from, part, 0, part.length);
        return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + apk.length)
                .setBody(new Buffer().write(part));
    }

    public static byte[] packageOf(int version) {
        byte[] apk = new byte[64 * 1024 + version];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + version);
        }
        return apk;
    }

    /** A resident ID number (its check digit by GB 11643) of someone born on that day. */
    public static String idNumber(LocalDate birthday) {
        String id = "110101" + birthday.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        return id + checkDigit(id);
    }

    private static char checkDigit(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    /** The birthday of a valid 18-digit resident ID, else null. */
    private static LocalDate birthday(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]") || checkDigit(id) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birthday.isAfter(LocalDate.now()) ? null : birthday;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean adult(Account account) {
        return account.birthday != null && Period.between(account.birthday, LocalDate.now()).getYears() >= 18;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String sign(Map<String, String> fields, String appKey) throws Exception {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                data.append(data.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(data + appKey);
    }

    private static MockResponse reply(int code, String msg, Object data) {
        try {
            JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) {
                reply.put("data", data);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
