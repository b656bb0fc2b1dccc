/*
 * Static entry points between the game and the platform user module. initSdk queues SDK and log
 * setup onto the main thread. login registers a login listener with YSDKUserCenter before opening
 * UserContainerActivity with the given url. runOnUiThread posts work through one lazily created
 * main-looper Handler.
 */
package com.vivo.sdk.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.sdk.common.util.SDKDataUtils;
import com.belreza.sdk.utils.SDKUtils;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.activity.UserContainerActivity;
import com.vivo.sdk.user.interfaces.ILoginListener;

/**
 * 游戏与平台交互的入口类
 */
public class YsdklGameCenter {

    /**
     * Created on the first runOnUiThread call and reused for every later post.
     */
    private static Handler sMainThreadHandler;

    /**
     * 初始化gamesdk
     * @param aContext
     */
    public static void initSdk(final Application aContext) {

        // initSdk returns before this setup has run, because post only queues the work for the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.init(aContext);    // 初始化SDK
                SDKUtils.initLog(true);      // 初始化log
                SDKUtils.controlLog(false);  // 控制log输出
                SDKDataUtils.initSDKData(aContext);
            }
        });

    }

    /**
    * 用户登录的入口
    * @param aContext，跳转login页面调用的activity
    * @param url，传给登录页面的地址
    */
    public static void login(Activity aContext, String url, ILoginListener loginListener)  {
        YSDKUserCenter.getInstance().login(loginListener);
        Intent intent = new Intent(aContext, UserContainerActivity.class);
        intent.putExtra("url", url);
        aContext.startActivity(intent);
        SDKUtils.startActivity(aContext);
    }

    /**
     * Registers the listener through the same YSDKUserCenter.login call that login uses, but opens
     * no page.
     */
    public static void setILoginListener(ILoginListener loginListener){
        YSDKUserCenter.getInstance().login(loginListener);
    }

    /**
     * 在主线程操作任务
     * @param runnable
     */
    public static void runOnUiThread(java.lang.Runnable runnable) {
        // A null runnable is ignored, and no Handler is created for it.
        if (runnable != null) {
            if (sMainThreadHandler == null) {
                sMainThreadHandler = new Handler(Looper.getMainLooper());
            }
            sMainThreadHandler.post(runnable);
        }
    }

}
