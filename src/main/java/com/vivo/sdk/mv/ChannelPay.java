/*
 * Pay adapter that sets its inherited channelSdk field to the shared ChannelSdk singleton.
 */
package com.vivo.sdk.mv;

import android.app.Activity;

import com.belreza.sdk.adapter.TempPayAdapter;

public class ChannelPay extends TempPayAdapter {

    public ChannelPay(Activity activity){
        super(activity);
        channelSdk = ChannelSdk.getInstance();
    }
}
