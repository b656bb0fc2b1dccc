/*
 * Runs GET and POST requests off the caller's thread and reports each result through an
 * IHttpListener. A lazily created singleton owns a worker pool from ThreadUtils.getFixedPool(6).
 * get and post each wrap the OkHttpUtils request in a Runnable, so listener callbacks run on a
 * pool thread, not on the thread that made the call. Any response with a non-null body goes to
 * succeed as a string, and the HTTP status is not checked. A missing response or body goes to fail
 * with a fixed message, and an exception goes to fail with its message.
 */
package com.vivo.sdk.common.manager;

import android.support.annotation.NonNull;

import com.gz.utils.http.OkHttpUtils;
import com.gz.utils.http.request.RequestCall;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.vivo.sdk.common.util.ThreadUtils;

import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ChannelHttpManager {
    private static ChannelHttpManager instance;
    private ThreadUtils.ThreadPoolExecutor4Util mExecutorService;

    public static ChannelHttpManager getInstance() {
        // The null check runs once without the lock and again inside the class lock, so two
        // threads that both see null on a first call still create only one instance.
        if (instance == null) {
            synchronized (ChannelHttpManager.class) {
                if (instance == null) {
                    instance = new ChannelHttpManager();
                }
            }
        }
        return instance;
    }

    private ChannelHttpManager() {
        initThreadPool();
    }

    private void initThreadPool() {
        if (null == mExecutorService) {
            // The cast needs getFixedPool to return a ThreadPoolExecutor4Util. Any other type
            // throws ClassCastException here, during construction of the singleton.
            mExecutorService = (ThreadUtils.ThreadPoolExecutor4Util) ThreadUtils.getFixedPool(6);

        }
    }

    public void get(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener) {
        Runnable getRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    RequestCall requestCall = OkHttpUtils.get().url(url).tag(tag).params(datas).build();
                    Response response = requestCall.execute();
                    if (null != httpListener) {
                        if (null != response && null != response.body()) {
                            ResponseBody responseBody = response.body();
                            // string() reads the whole body into memory. An IOException while
                            // reading is caught below and reported through fail, not succeed.
                            httpListener.succeed(responseBody.string());
                        } else {
                            httpListener.fail("请求失败，返回信息为空");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the branch above, this call does not test httpListener for null, so
                    // callers must pass a non-null listener, as the annotation requires.
                    httpListener.fail(e.getMessage());
                }
            }
        };
        if (mExecutorService == null) {
            initThreadPool();
        }
        // The Runnable is only queued here, so get returns at once and the request runs later on a
        // pool thread.
        mExecutorService.execute(getRunnable);
    }

    /**
     * Works the same way as get, except that the parameters are sent in a POST request built with
     * OkHttpUtils.post().
     */
    public void post(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener) {
        Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    RequestCall requestCall = OkHttpUtils.post().url(url).tag(tag).params(datas).build();
                    Response response = requestCall.execute();
                    if (null != httpListener) {
                        if (null != response && null != response.body()) {
                            ResponseBody responseBody = response.body();
                            httpListener.succeed(responseBody.string());
                        } else {
                            httpListener.fail("请求失败，返回信息为空");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpListener.fail(e.getMessage());
                }
            }
        };
        if(mExecutorService == null){
            initThreadPool();
        }
        mExecutorService.execute(postRunnable);
    }
}
