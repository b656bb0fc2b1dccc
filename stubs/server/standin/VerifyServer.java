/*
 * Stand-in for the verify SDK's config server (its maker's backend, not available here). It keeps
 * each app's stored config in memory (the entitlements numVerify and signOnce only where that
 * config has them) and answers the SDK's three routes, each computed from the request:
 *   POST /config/ver/v4/android  the app's config for the carrier channels the SDK asks about
 *   POST /ip/android             the address the SDK reached the server from
 *   POST /verify/android         whether a getToken result was issued for a phone number
 * Requests and answers use the SDK's encoding: Authorization "Basic base64(appKey:RSA(postKey))",
 * a body AES/CBC-sealed with postKey (IV from md5(appKey:postKey)) holding a time prefix and JSON,
 * and an answer {"code":int,"content":String} whose content is sealed the same way.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyServer {
    public static final int PORT = 18083;
    /** The app key the app's manifest names (JPUSH_APPKEY). */
    public static final String DEMO_APP_KEY = "5b1e7f3a9c0d4e2f8a6b3c1d";
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 4000;
    public static final int CODE_UNKNOWN_APP = 4001;
    public static final int CODE_NO_MATCH = 4002;

    /** The private half of the key pair whose public half the SDK carries (RsaEncryptor). */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCvT8QqHJSl/1aFeBVPXBPSjq9cvhh0bQnA2bRP"
            + "j+HGdxv1Rrgyj971aAJXI+M02Q6AihXXeOhN1VuOvFPt2ktVRrRm3n8REXmT10z0W33/bwqk9u9mDyrrEfu8Kgd6"
            + "aRO3jB7qGMtOHl2DpPzvxA9b52y2IoTDINJ5QheSs9ZSqZnjKOAWBnK9eKNEbRWDvt9iB5qQFDXwBVRlKHNERIMg"
            + "A92f4EgzP31H2zCFF9MzKbXYFp5VDVzw1AcH/CJ3BfiKMuJbI+Lk73wz/6a0gzlWPr2RiAkXcAAUdXP/wIn3P5Nj"
            + "MiO9c4SnWvtLneGyHbcrmQqamBCgtmE+g5Wtw2XXAgMBAAECggEABOmi0R1I6xfrKEVTr4wggBOAhYRMMiMGFXHk"
            + "VCBvjryyu15WdhBDCrR18FQwnz//4Ik+EHIybE/wx2Cup2kpGEQpdQKCJAvN0N9FKEnSD5DghvvmfIErTjgMSlsR"
            + "J5R/OXMDQMMeG1vNeg1rCxr+5S/og3gXKVKnoz8/YtyIQnuzSE93PT2vHDreHCk3FoKs2mQ/CmDeaLNo02Rw3yVN"
            + "2AWdI1dUHdKMnqkj8nXdl2uVtr+HPcijnU/LM64QHk+Vi7RZAY8tRkZNEz6vLsC3XhG8MtugJwJX3OEu4dqmcoxS"
            + "v9h4/iwGLPS1iA/fQ0BKeFAS1GiF2ZvGoFvN0YB77QKBgQDBMaaApPnB2KS8rB4Vs+2Ssnq6gSkOvaTBZZP4Qhgj"
            + "Y/7BlKjEH9Xhsttl084keCkYaLsmicBndxH2FazDplhR/wISl+jP/x+agGzkSDGDjhKP9FcH/1g7vWFdyoz9y+k7"
            + "GkUag95TDf3tBVM1QSgP5vZVkhGC0kPFRmELnN7u7QKBgQDoTeBjYrPY17pGN2Ihp0lWktIqD1lx1VsiUxxI4jos"
            + "8vKeCVb0neECFAWhoGCbGwV5ojPzZQA8XXk66IPzW9YqO3ikAWAtHF/3ygyrx7UDPv41wXVyMeGzBiclvsfAsZtx"
            + "j8cSwN0ko1iqo323gYpJuB5moDVjwqa14Mu9q17LUwKBgDPHd+XQ0bPXucdrpiCQ+eKwfV5RUczGnUrMS81lAY0y"
            + "tsvxaQ4vriZwxobTLtPtdK47G7Xng673ZdP72TMS+Wb4nviWyGo+6ZyCQS0qAENPJ8B3b4AQOvi/+EGoEQPQzDDw"
            + "CIdjwommHWGSZMvIK9GfSHSE0raqXkmYZFg1cja9AoGAF/9DeMDPd00BrxM1jehsCQdtsm6XfMzfdzJCr7y+6bnH"
            + "GlA4rVhJ0B8lXcblc+Bctm3tE+2REqtNRKqURuVrwD0Yf0itGLvfpgc3O9+LcWRmekMb0MoaWJYAIUQN+nfeaOLD"
            + "W8qUjZ5aIHZ3HCfDk03zxgIywbVv50XrhhJX3oUCgYAnOnBWm4tOi6OCtE767/KP9UR6jMRcFDwaQD6+zkrEfvCP"
            + "qimRUH5ndjQrxqeGi5a8Y4k/CRpCz8pXnh0a5qWZXyBzGY8PEOboi5Pwry0P9yFYXZr2pUdQESRjMT/gNEcNYR8Y"
            + "owPqG6JgvOPN/bM1+Ot2E66F5gIuEKPcSTyoXQ==";
    private static final String[][] CHANNELS = {{"cm", "CM", "2"}, {"cm", "CM2", "1"}, {"cm", "CM3", "1"},
            {"cu", "CU", "2"}, {"cu", "CU2", "1"}, {"cu", "CU3", "1"}, {"ct", "CT2", "2"}, {"ct", "CT3", "1"}, {"ct", "CT4", "1"}};

    private final MockWebServer server = new MockWebServer();
    /** appKey -> stored app config: {"numVerify":bool,"signOnce":bool}. */
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    public VerifyServer() {
        putApp(DEMO_APP_KEY, true, true);
    }

    /**
     * Stores an app's config: which of number check (numVerify) and one-tap login (signOnce) it
     * may use.
     */
    public void putApp(String appKey, boolean numVerify, boolean signOnce) {
        try {
            apps.put(appKey, new JSONObject().put("numVerify", numVerify).put("signOnce", signOnce));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String appKey;
        String postKey;
        JSONObject body;
        try {
            String basic = new String(Base64.getDecoder().decode(request.getHeader("Authorization").substring(6)), StandardCharsets.UTF_8);
            appKey = basic.substring(0, basic.indexOf(':'));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            rsa.init(Cipher.DECRYPT_MODE, key);
            postKey = new String(rsa.doFinal(Base64.getDecoder().decode(basic.substring(basic.indexOf(':') + 1))), StandardCharsets.UTF_8);
            String plain = new String(aes(Cipher.DECRYPT_MODE, appKey, postKey,
                    Base64.getDecoder().decode(request.getBody().readUtf8())), StandardCharsets.UTF_8);
            body = new JSONObject(plain.substring(plain.indexOf('{')));
        } catch (Exception e) {
            return reply(CODE_BAD_REQUEST, "bad request: " + e, null, null);
        }
        JSONObject app = apps.get(appKey);
        if (app == null || !appKey.equals(body.optString("appKey"))) {
            return reply(CODE_UNKNOWN_APP, "appKey not registered", null, null);
        }
        try {
            switch (request.getPath()) {
                case "/config/ver/v4/android":
                    return reply(CODE_OK, config(appKey, app, body.optJSONArray("channels")).toString(), appKey, postKey);
                case "/ip/android":
                    // On loopback the SDK's address is the one it reached the server on.
                    return reply(CODE_OK, request.getRequestUrl().host(), appKey, postKey);
                case "/verify/android":
                    boolean match = body.optString("phone").equals(numberOf(appKey, body.optString("token")));
                    return reply(match ? CODE_OK : CODE_NO_MATCH, match ? "verify success" : "phone does not match the token",
                            appKey, postKey);
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return reply(CODE_BAD_REQUEST, "bad request: " + e, null, null);
        }
    }

    /**
     * Each channel the SDK asks about gets credentials derived from the app key, under each
     * entitlement the stored config grants.
     */
    private static JSONObject config(String appKey, JSONObject app, JSONArray asked) throws Exception {
        JSONObject channels = new JSONObject().put("cm", new JSONArray()).put("cu", new JSONArray())
                .put("ct", new JSONArray()).put("autoChannel", 1);
        for (int i = 0; asked != null && i < asked.length(); i++) {
            for (String[] c : CHANNELS) {
                if (c[1].equals(asked.optString(i))) {
                    String digest = md5(appKey + ":" + c[1]);
                    channels.getJSONArray(c[0]).put(new JSONObject().put("channel", c[1]).put("appId", digest.substring(0, 12))
                            .put("secret", digest.substring(12)).put("level", Integer.parseInt(c[2])).put("than", 1));
                }
            }
        }
        JSONObject config = new JSONObject().put("changeWifiFlag", 0)
                .put("preloginExp", new JSONObject().put("cm", 600000).put("cu", 600000).put("ct", 600000))
                .put("report", new JSONObject().put("configInfo", 1).put("verifyInfo", 1).put("loginInfo", 1)
                        .put("preloginInfo", 1).put("networkInfo", 1));
        if (app.optBoolean("numVerify")) {
            config.put("numVerify", channels);
        }
        if (app.optBoolean("signOnce")) {
            config.put("signOnce", channels);
        }
        return config;
    }

    /**
     * The number a getToken result was issued for: the result is sealed with the app key
     * (AES/CBC, key md5(appKey)[8..24]) and holds the carrier token, which carries the number.
     */
    private static String numberOf(String appKey, String sealed) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(appKey).substring(8, 24).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("irl203080506aPk&".getBytes(StandardCharsets.UTF_8)));
        JSONObject result = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8));
        String carrierToken = new String(Base64.getUrlDecoder().decode(result.getString("token")), StandardCharsets.UTF_8);
        return carrierToken.substring(0, carrierToken.indexOf(':'));
    }

    private static MockResponse reply(int code, String content, String appKey, String postKey) {
        try {
            String sealed = appKey == null ? content : Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, appKey, postKey, content.getBytes(StandardCharsets.UTF_8)));
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new JSONObject().put("code", code).put("content", sealed).toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static byte[] aes(int mode, String appKey, String postKey, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(postKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(md5(appKey + ":" + postKey).substring(8, 24).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
