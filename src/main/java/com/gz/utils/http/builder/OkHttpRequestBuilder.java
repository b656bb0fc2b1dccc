package com.gz.utils.http.builder;

import com.gz.utils.http.request.RequestCall;

import java.util.Map;

/**
 * Common part of the request builders; each setter hands back the builder's own type.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Stays 0 unless a subclass sets it.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // This unchecked cast holds because each subclass names itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract RequestCall build();
}
