/*
 * A mutable holder: the URL is fixed at construction, and the headers and timeouts are set
 * afterwards.
 */
package cn.jiguang.verifysdk.net;

import android.net.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for HttpUtils: URL, headers and timeouts (-1 leaves the connection's default).
 */
public class HttpRequest {
    private final String url;
    /**
     * Each header name holds one value, so setting a header again replaces it. getHeaders returns
     * this live map, so changes made to it reach the request.
     */
    private final Map<String, String> headers = new HashMap<>();
    private Network network;
    private int connectTimeout = -1;
    private int readTimeout = -1;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null sends the request over the default route.
     */
    public Network getNetwork() {
        return network;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Header names are matched exactly, so names that differ only in case are kept as separate
     * entries.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setUserAgent(String userAgent) {
        setHeader("User-Agent", userAgent);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
