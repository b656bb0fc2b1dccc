package com.gz.utils.http;

import com.gz.utils.http.builder.GetBuilder;
import com.gz.utils.http.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders; the built calls run on the one client GzOkHttpClient keeps.
 */
public class OkHttpUtils {

    private final OkHttpClient mOkHttpClient;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * Obtained anew on each call; RequestCall asks for it only at execute time.
     */
    public static OkHttpUtils getInstance() {
        return GzOkHttpClient.getInstance().initOkHttpUtils();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Each call gives a fresh builder, which holds no client and can be kept until build.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
