/*
 * Abstract base for a channel SDK adapter. Subclasses implement initialisation, listener setup,
 * login, payment, logout, exit, order-extension lookup and role-data submission against an
 * Activity. The state field tracks progress through SDKState, and mActivity and loginResult hold
 * values the subclasses share.
 */
package com.belreza.sdk;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;

public abstract class ChannelSdk {

    protected boolean isSwitch;

    /**
     * Static, so the whole class hierarchy shares one slot, not one per subclass.
     */
    protected static ChannelSdk instance;
    protected SDKState state = SDKState.StateDefault;
    protected Activity mActivity;
    /**
     * 存储登录成功后的返回值
     */
    protected String loginResult;

    /**
     * @param activity
     * @param params
     */
    public abstract String[] initSDK(Activity activity, SDKParams params);

    protected abstract void initSdk(Activity activity);

    public abstract void setAllSdkListenser();

    /**
     * 提交角色信息
     *
     * @param data
     */
    public abstract boolean submitExtraData(UserExtraData data);

    public abstract void exit();

    public abstract String getOrderExtension();

    public abstract void login();

    public abstract void pay(PayParams params);

    public abstract void logout();

    public abstract void parseSDKParams(SDKParams params);

    public enum SDKState {
        /**
         * These values run from default, through initing and inited, to login and logined. Nothing
         * here enforces the moves between them.
         */
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }
}
