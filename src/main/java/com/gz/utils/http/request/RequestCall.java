/*
 * Runs a built request synchronously on the client shared through OkHttpUtils. A fresh okhttp3
 * Request is generated on each call to execute.
 */
package com.gz.utils.http.request;

import com.gz.utils.http.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * A built request, run on the shared client.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest()).execute();
    }
}
