package com.gz.utils.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * What a builder collected; each kind of request turns it into an okhttp3 Request.
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    /**
     * Null means no params.
     */
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    /**
     * Sets the URL, method and body on a builder that already holds the tag and headers.
     */
    protected abstract Request buildRequest(Request.Builder builder);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader keeps earlier values of a name; from a map each name comes once.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return buildRequest(builder);
    }

    /**
     * The URL with the params added to its query.
     */
    protected HttpUrl urlWithParams() {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Names and values are percent-encoded, e.g. "b c" becomes "b%20c". A null value
                // gives the bare name.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return urlBuilder.build();
    }
}
