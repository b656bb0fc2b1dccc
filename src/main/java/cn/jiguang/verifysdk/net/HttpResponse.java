/*
 * Holds one HTTP result: the body, the status code, and a header map filled through putHeader.
 */
package cn.jiguang.verifysdk.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

    private String responseBody;
    /**
     * Stays -1 until setResponseCode is called, which marks a result with no status yet.
     */
    private int responseCode = -1;
    private String url;
    private int retryCount;
    private boolean keepAlive;
    private boolean useCache;
    private Map<String, Object> headers;

    public HttpResponse() {
        headers = new HashMap<>();
    }

    /**
     * Keeps the URL; retryCount, keepAlive and useCache get their defaults and have no accessors
     * in this class.
     */
    public HttpResponse(String url) {
        this.url = url;
        this.retryCount = 0;
        this.keepAlive = false;
        this.useCache = false;
        this.headers = new HashMap<>();
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void putHeader(String key, String value) {
        if (this.headers != null)
            this.headers.put(key, value);
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only the body and status appear in the text; url and headers are left out.
     */
    @Override
    public String toString() {
        return "HttpResponse{" +
                "responseBody='" + responseBody + '\'' +
                ", responseCode=" + responseCode +
                '}';
    }
}
