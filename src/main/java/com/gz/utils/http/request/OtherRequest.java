package com.gz.utils.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request of any method; the body is the one given, else the content as plain text, else none (HEAD).
 */
public class OtherRequest extends OkHttpRequest {

    private final RequestBody requestBody;
    private final String content;
    private final String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        RequestBody body = requestBody;
        // A given body wins over content; with neither, the request has no body.
        if (body == null && content != null) {
            body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
        }
        // OkHttp rejects POST or PUT without a body and GET or HEAD with one.
        return builder.url(urlWithParams()).method(method, body).build();
    }
}
