package com.sp.sdk.core;

import android.app.Application;

import com.sp.sdk.master.SPChannelAPI;
import com.sp.sdk.plugin.OaIdApi;

/**
 * The platform SDK's application: loads the SDK config on the platform's own channel and the OAID
 * library before any activity starts.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        // super.onCreate runs first, so the application is set up before the SDK uses it as
        // context.
        super.onCreate();
        MainSDK.init(this, new SPChannelAPI(), false);
        OaIdApi.getInstance().initJLib(this);
    }
}
