package com.belreza.sdk.utils;

import java.util.Map;

/**
 * One form POST for RequestTask: its params and URL.
 */
public class RequestParams {

    /**
     * Held as given, not copied, so changes to the map still reach a task that has not yet run.
     */
    private Map<String, ?> params;
    private String url;

    public RequestParams(Map<String, ?> params, String url) {
        this.params = params;
        this.url = url;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
