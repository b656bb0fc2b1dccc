/*
 * Holds one lazily built OkHttpClient and one OkHttpUtils that wraps it. The first initOkHttpUtils
 * call creates both, and later calls return the same OkHttpUtils.
 */
package com.gz.utils.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GzOkHttpClient {

    private OkHttpClient mOkHttpClient;
    private OkHttpUtils mOkHttpUtils;

    /**
     * Timeouts are in milliseconds, so both are 10 seconds.
     */
    public static final int CONNECT_TIME_OUT = 10000;// 连接超时
    public static final int READ_TIME_OUT = 10000;// 读取超时

    private static GzOkHttpClient sInstance;

    public static GzOkHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (GzOkHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new GzOkHttpClient();
                }
            }
        }
        return sInstance;
    }

    public OkHttpUtils initOkHttpUtils() {
        if (mOkHttpUtils == null) {
            mOkHttpUtils = new OkHttpUtils(getOkHttpClient());
        }
        return mOkHttpUtils;
    }

    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // The builder keeps the last retryOnConnectionFailure value, so retry on connection
            // failure ends up enabled.
            mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

        }
        return mOkHttpClient;
    }
}
