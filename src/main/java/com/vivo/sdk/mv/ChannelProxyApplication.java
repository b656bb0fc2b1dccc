/*
 * Application that the framework drives through IApplicationListener proxy hooks, each passing to
 * GameApplication's matching lifecycle method. showUserAgrement reports agreement at once, shows
 * nothing and ignores isShow. Permission results go to SPGameController with TempSDK's context
 * rather than an activity.
 */
package com.vivo.sdk.mv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.LogUtils;

//使用代理application需要继承IApplicationListener接口

public class ChannelProxyApplication extends GameApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // Invokes GameApplication's onCreate directly, so its setup runs when the framework calls
        // this proxy hook.
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback, boolean isShow) {
        callback.onAgree();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.d("ssssssssss onRequestPermissionsResult");
        SPGameController.getInstance().onRequestPermissionsResult(TempSDK.getInstance().getContext(), requestCode, permissions, grantResults);
    }
}
