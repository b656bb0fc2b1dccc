package com.plugin.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    /**
     * One client serves every report, so its connection pool and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface CallBack {
        /**
         * @param result the response body, or null if the request failed
         */
        void onRequestComplete(String result);
    }

    /**
     * POSTs the JSON body in the background and hands the answer to the callback there.
     */
    public static void doPostAsyn(String url, String jsonBody, final CallBack callBack) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's background thread; callBack must not be null.
                callBack.onRequestComplete(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status counts as complete, so an error reply's body is passed on too.
                // string() reads and closes the body.
                callBack.onRequestComplete(response.body().string());
            }
        });
    }
}
