/*
 * Forwards payment calls to the ChannelSdk held in channelSdk and reports every method name as
 * supported, so subclasses must set channelSdk before pay or getOrderExtension is called.
 */
package com.belreza.sdk.adapter;

import android.app.Activity;

import com.belreza.sdk.ChannelSdk;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;

public abstract class TempPayAdapter implements IPay {

    protected ChannelSdk channelSdk;


    public TempPayAdapter(Activity context){
    }

    @Override
    public void pay(PayParams params){
        channelSdk.pay(params);
    }


    @Override
    public String getOrderExtension(){
        return channelSdk.getOrderExtension();
    }

    @Override
    public boolean isSupportMethod(String name){
        return true;
    }

}
