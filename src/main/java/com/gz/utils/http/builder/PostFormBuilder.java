/*
 * Collects the params of a POST form call, then hands them with the URL, tag, headers and id to a
 * PostFormRequest, which builds the call.
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.request.PostFormRequest;
import com.gz.utils.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST request; the params go into a form body.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, id).build();
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Keeps the given map itself rather than a copy, so a later addParams writes into the
        // caller's map; a null map is made afresh by the next addParams.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            // Created on first use; LinkedHashMap keeps the fields in the order they were added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
