/*
 * Turns the collected URL, params, tag and headers into a GET request. The params go into the
 * query string through urlWithParams, and there is no body.
 */
package com.gz.utils.http.request;

import java.util.Map;

import okhttp3.Request;

public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(urlWithParams()).get().build();
    }
}
