/*
 * User adapter bound to the shared ChannelSdk. login, logout, submitExtraData and exit each pass
 * straight to that singleton.
 */
package com.vivo.sdk.mv;

import android.app.Activity;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.TempUserAdapter;
import com.belreza.sdk.bean.UserExtraData;

public class ChannelUser extends TempUserAdapter {

    public ChannelUser(Activity activity){
        super(activity);
        channelSdk = ChannelSdk.getInstance();
        // Each new ChannelUser runs initSDK again, starting the platform init and recording the
        // returned feature names as its supported methods.
        setSupportedMethods(ChannelSdk.getInstance().initSDK(activity, TempSDK.getInstance().getSDKParams()));
    }

    @Override
    public void login() {
        ChannelSdk.getInstance().login();
    }

    @Override
    public void logout() {
        ChannelSdk.getInstance().logout();
    }

    @Override
    public boolean submitExtraData(UserExtraData extraData) {
       return ChannelSdk.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        ChannelSdk.getInstance().exit();
    }
}
