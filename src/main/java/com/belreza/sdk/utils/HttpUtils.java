/*
 * httpGet and httpPost both end in request, which opens the connection and sends a form body only
 * for POST. It reads the reply as UTF-8 text when the status is 200. A null form means GET. A
 * non-200 status, a timeout or any exception is logged and returned as null, and the connection is
 * disconnected in every case.
 */
package com.belreza.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls, made on the caller's worker thread. Each returns the body, or null on any failure.
 */
public class HttpUtils {

    /**
     * Milliseconds, applied separately to connecting and to waiting for data.
     */
    private static final int TIMEOUT = 10 * 1000;

    public static String httpGet(String url) {
        return request(url, null);
    }

    /**
     * Posts the params as a UTF-8 form.
     */
    public static String httpPost(String url, Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            // Entries follow the map's iteration order, and values pass through String.valueOf, so
            // a null value is sent as the text "null". For example, {a=1, b=x y} becomes
            // "a=1&b=x+y".
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            LogUtils.e("httpPost", url, e);
            return null;
        }
        // An empty map yields "", which is not null, so the call still goes out as a POST with an
        // empty body.
        return request(url, body.toString());
    }

    private static String request(String url, String form) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            if (form != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 counts as failure, including other 2xx codes.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("http", url, con.getResponseCode());
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("http", url, e);
            return null;
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
