/*
 * Keeps one lazily created instance that stores a single login listener and delivers login results
 * on the main thread. login only records the listener. setUser later posts a Runnable to a
 * main-looper Handler, which reports 0 with null when the bean is null and 1 with the bean
 * otherwise. If no listener is set when that Runnable runs, the result is dropped without notice.
 */
package com.vivo.sdk.user;

import android.os.Handler;
import android.os.Looper;

import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.interfaces.ILoginListener;

public class YSDKUserCenter {

    private static YSDKUserCenter instance;
    private Handler mMainThreadHandler;
    /**
     * It is replaced on each login call, so only the most recent listener receives a result.
     */
    ILoginListener mILoginListener;

    public static YSDKUserCenter getInstance() {
        if (instance == null) {
            // The second null check inside the class lock stops two threads that both passed the
            // first check from each building an instance.
            synchronized (YSDKUserCenter.class) {
                if (instance == null) {
                    instance = new YSDKUserCenter();

                }
            }
        }
        return instance;
    }

    /**
     * @param iLoginListener 登录回调
     */
    public void login(ILoginListener iLoginListener) {


        this.mILoginListener = iLoginListener;


    }


    public void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            // The Handler is created on first use and bound to the main Looper, whatever thread
            // calls this.
            if (this.mMainThreadHandler == null) {
                this.mMainThreadHandler = new Handler(Looper.getMainLooper());
            }

            // post always queues the Runnable, so even a main-thread caller gets its callback
            // after the current message finishes.
            this.mMainThreadHandler.post(runnable);
        }
    }

    public void setUser(final VivoLoginBean loginBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted Runnable, so the failure path is also
                // reported on the main thread.
                if (loginBean == null) {
                    LogUtils.e("登录失败，user is null");
                    if (mILoginListener != null) {
                        mILoginListener.loginListener(0, null);
                    }
                    return;
                }
                if (mILoginListener != null) {
                    mILoginListener.loginListener(1, loginBean);
                }

            }
        });


    }
}
