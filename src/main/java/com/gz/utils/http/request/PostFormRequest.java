/*
 * Sends the params as a form-encoded POST body rather than as query parameters. The tag and
 * headers are already on the builder when buildRequest runs.
 */
package com.gz.utils.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormRequest extends OkHttpRequest {

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        // The URL is used exactly as given, so the params never appear in its query string here.
        return builder.url(url).post(form.build()).build();
    }
}
