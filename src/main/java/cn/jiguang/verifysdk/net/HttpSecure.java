/*
 * Sends an encrypted POST and unpacks the reply. Each call creates a fresh random 16-character
 * key, encrypts it with an RSA public key parsed once at class load, and sends it with the app key
 * in a Basic Authorization header. The body, prefixed with the current time, is AES-encrypted
 * under that same key. The JSON reply's code and content come back as a pair, with the content
 * decrypted under the key when asked.
 */
package cn.jiguang.verifysdk.net;

import android.util.Base64;
import android.util.Pair;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.test.TestReporter;

public class HttpSecure {
    private static RSAPublicKey publicKey;
    static {
        try {
            publicKey = RsaEncryptor.parsePublicKey(RsaEncryptor.getPublicKeyString());
        } catch (Throwable ignored) {
        }
    }

    private HttpRequest httpRequest;

    public HttpSecure(String requestUrl) {
        httpRequest = new HttpRequest(requestUrl);
        // This 15-second connect timeout is raised to 30 seconds in httpPost before each send.
        httpRequest.setConnectTimeout(15000);
        httpRequest.setUserAgent("Android-Verify-Code-V1");
        httpRequest.setHeader("Accept", "application/json");
    }

    /**
     * Draws count characters uniformly from 36 lowercase letters and digits using SecureRandom. A
     * count of 16 gives the AES key that httpPost needs, and a count of 0 gives an empty string.
     */
    public static String randomString(int count) {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < count; i++) {
            sb.append(base.charAt(r.nextInt(base.length())));
        }
        return sb.toString();
    }

    /**
     * Returns (server code, content) for a JSON reply, (HTTP status, raw body) when the body isn't
     * JSON or lacks an integer code, and (-1, exception text) when anything before that throws. A
     * non-null callback is told when the fetch starts and when it ends.
     */
    public Pair<Integer, String> httpPost(String content, String appKey, boolean isDecrypt, LoginStrategy.FetchCallback callback) {
        String requestContent;
        try {

            TestReporter.report(5002, "获取配置body", content);

            Logger.debug("HttpSecure", "httpPost body:" + content + " ,appKey:" + appKey);
            String postKey = randomString(16);

            String postKeyEncrypted = RsaEncryptor.encrypt(postKey, HttpSecure.publicKey);
            // Prefixes the body with the epoch milliseconds in base 32; any value between 32^8 and
            // 32^9 ms, for example 1700000000000, gives a 9-character prefix.
            String contentWithTime = Long.toString(System.currentTimeMillis(), 32) + content;
            String contentEncrypted = AesCipher.encrypt(contentWithTime, appKey, postKey);
            String basicContent = appKey + ":" + postKeyEncrypted;
            httpRequest.setHeader("Authorization", "Basic " + Base64.encodeToString(basicContent.getBytes(), Base64.NO_WRAP));
            // Content-Length counts the bytes of the Base64 text, since that text is the payload
            // actually sent.
            httpRequest.setHeader("Content-Length", String.valueOf(contentEncrypted.getBytes().length));
            httpRequest.setConnectTimeout(30000);
            httpRequest.setReadTimeout(30000);

            HttpResponse httpResponse = HttpUtils.httpPost(httpRequest, contentEncrypted, new HttpUtils.HttpCallback() {
                @Override
                public void beforeRequest() {
                    if (callback != null)
                        callback.onFetchStart();
                }

                @Override
                public void afterResponse() {
                    if (callback != null)
                        callback.onFetchEnd();
                }
            });
            int httpStatus = httpResponse.getResponseCode();
            requestContent = httpResponse.getResponseBody();
            Logger.debug("HttpSecure", "httpPost response code:" + httpStatus + " ,content:" + requestContent);
            String result;
            int resultCode;
            try {
                JSONObject returnObj = new JSONObject(requestContent);
                resultCode = returnObj.getInt("code");
                result = returnObj.optString("content");
            } catch (Throwable e) {
                return new Pair<>(httpStatus, requestContent);
            }
            // When decryption is off or returns null, the content string from the reply is
            // returned unchanged.
            String decryptResult = isDecrypt ? AesCipher.decrypt(result, appKey, postKey) : null;
            if (decryptResult != null)
                return new Pair<>(resultCode, decryptResult);
            return new Pair<>(resultCode, result);
        } catch (Exception ignored) {
            requestContent = ignored.toString();
        }
        return new Pair<>(-1, requestContent);
    }

}
