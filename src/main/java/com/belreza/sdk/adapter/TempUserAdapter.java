/*
 * Forwards login, logout, exit and extra-data submission to the ChannelSdk held in channelSdk. The
 * other IUser calls do nothing, and showAccountCenter returns false. Subclasses set channelSdk and
 * may narrow the supported method names.
 */
package com.belreza.sdk.adapter;

import android.app.Activity;

import com.belreza.sdk.ChannelSdk;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IUser;

import java.util.ArrayList;
import java.util.List;

public abstract class TempUserAdapter implements IUser {

    protected Activity aContext;
    protected ChannelSdk channelSdk;
    protected List<String> supportedMethods;

    public TempUserAdapter(Activity context){
        this.aContext = context;
        this.supportedMethods = new ArrayList<String>();

    }

    /**
     * Names are appended and duplicates are kept; an empty array leaves the list unchanged, so if
     * nothing was added before, every method is still reported as supported.
     */
    protected void setSupportedMethods(String[] params){
        if (params.length == 0) return;
        for (String m : params) {
            supportedMethods.add(m);
        }
    }

    @Override
    public boolean isSupportMethod(String method){
        if (supportedMethods.size() == 0) return true;
        return supportedMethods.contains(method);
    }



    @Override
    public void login(){
        channelSdk.login();
    }


    @Override
    public void logout(){
        channelSdk.logout();
    }


    @Override
    public void loginCustom(String name){

    }

    @Override
    public void switchLogin(){

    }


    @Override
    public boolean submitExtraData(UserExtraData userData){
        return channelSdk.submitExtraData(userData);
    }

    @Override
    public void postGiftCode(String extension){

    }


    @Override
    public void exit(){
        channelSdk.exit();
    }

    @Override
    public boolean showAccountCenter(){
        return false;
    }

    @Override
    public void realNameRegister(){

    }

    @Override
    public void queryAntiAddiction(){

    }
}
