/*
 * Adapts the SPGameController platform SDK to the TempSDK framework as one shared instance.
 * initSDK stores the activity, starts the platform, registers its logout listener and forwards
 * TempSDK activity callbacks, so it must run before exit or any lifecycle event, which read that
 * activity. Login starts through SPGameController and its result goes to YSDKUserCenter; this
 * object is registered there as the ILoginListener and turns loginListener calls into login state.
 * submitExtraData and pay convert TempSDK beans into platform calls, and results reach the game as
 * numeric codes through TempSDK.onResult.
 */
package com.vivo.sdk.mv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.NetworkUtils;
import com.vivo.sdk.gamecenter.YsdklGameCenter;
import com.vivo.sdk.pay.constant.ChannelPayParam;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.interfaces.ILoginListener;

/**
 * 渠道sdk实现类
 */

public class ChannelSdk extends com.belreza.sdk.ChannelSdk implements ILoginListener {

    /**
     * Creates the single shared instance on the first call. The second null check runs while
     * holding the class lock, so two threads that both saw null cannot each build one. ChannelPay
     * and ChannelUser both use this instance.
     */
    public static ChannelSdk getInstance(){
        if (instance == null) {
            synchronized (ChannelSdk.class) {
                if (instance == null) {
                    instance = new ChannelSdk();
                }
            }
        }
        return instance;
    }

    private static ChannelSdk instance;
    /**
     * The activity given to initSDK, which the lifecycle callbacks and exit act on; it stays null
     * until initSDK runs.
     */
    private Activity mActivity;
    private String userName;


    private boolean hasLoginRequest = false;
    /**
     * Bean from the last successful loginListener call; getChannelPayParam takes the account name
     * from it, or an empty string while it is null.
     */
    private VivoLoginBean mYsdkLoginBean;

    /**
     * No channel parameters are read here, and initSDK also ignores its SDKParams argument.
     */
    @Override
    public void parseSDKParams(SDKParams sdkParams) {

    }

    /**
     * Starts the platform and maps its init status onto TempSDK: 1 reports an InitResult through
     * onInitResult, 404 reports code 2, and any other status reports nothing.
     */
    @Override
    protected void initSdk(Activity activity) {
        LogUtils.d("channel initSdk");
        SPGameController.getInstance().onCreate(activity, null, 1, new InitCallback() {
            @Override
            public void onResult(int status, String msg) {
                switch (status) {
                    case 1:
                        LogUtils.d("初始化成功 明日世界");
                        InitResult initResult = new InitResult(false);
                        TempSDK.getInstance().onInitResult(initResult);
                        break;
                    case 404:
                        LogUtils.d("初始化失败 code="+status+" msg="+msg);
                        TempSDK.getInstance().onResult(2, "channel sdk init fail");
                        break;
                }
            }
        });

        // logout() below only asks the platform to log out, so its result reaches TempSDK through
        // this listener alone, as code 8 followed by onLogout.
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                LogUtils.d("注销登录onResult");
                TempSDK.getInstance().onResult(8, "channel sdk logout success");
                TempSDK.getInstance().onLogout();
            }
        });
    }

    /**
     * Forwards each TempSDK activity callback to SPGameController with the stored mActivity, since
     * the callbacks carry no activity of their own. onCreate, onNewIntent and
     * onConfigurationChanged pass nothing on, and onKeyDown returns false for every key.
     */
    @Override
    public void setAllSdkListenser() {

        TempSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {
                SPGameController.getInstance().onStart(mActivity);
            }

            @Override
            public void onRestart() {
                SPGameController.getInstance().onRestart(mActivity);
            }

            @Override
            public void onResume() {
                SPGameController.getInstance().onResume(mActivity);
            }

            @Override
            public void onPause() {
                SPGameController.getInstance().onPause(mActivity);
            }

            @Override
            public void onStop() {
                SPGameController.getInstance().onStop(mActivity);
            }

            @Override
            public void onDestroy() {
                // State goes back to StateDefault before the platform is told of the destroy.
                state = SDKState.StateDefault;
                SPGameController.getInstance().onDestroy(mActivity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SPGameController.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onBackPressed() {
                SPGameController.getInstance().onBackPressed(mActivity);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                LogUtils.d("onRequestPermissionsResult===");
                SPGameController.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Runs only when checkNetWork passes; otherwise that check has already reported code 0.
     * Platform status 1 wraps the token, username and timestamp in a VivoLoginBean for
     * YSDKUserCenter, 404 sets the user to null, and other statuses are ignored.
     */
    @Override
    public void login() {
        if (checkNetWork()) {
            // Registers this object as the ILoginListener with YSDKUserCenter before the platform
            // login starts, so loginListener is in place before the callback calls setUser.
            YsdklGameCenter.setILoginListener(this);
            SPGameController.getInstance().login(new LoginCallback() {
                @Override
                public void onResult(LoginResult response) {
                    switch (response.getStatus()) {
                        case 1:
                            userName = response.getUsername();
                            String sessionId = response.getSession_id();
                            long timestamp = response.getTimestamp();
                            String token = response.getToken();
                            response.isIs_real_auth();
                            LogUtils.d("明日世界登录成功：userName="+userName+" timestamp="+timestamp+" ");
                            VivoLoginBean bean = new VivoLoginBean();
                            bean.setAccess_token(token);
                            bean.setUserName(userName);
                            bean.setTimestamp(timestamp);
                            YSDKUserCenter.getInstance().setUser(bean);
                            break;
                        case 404:
                            // No user: YSDKUserCenter reports the failure through loginListener.
                            LogUtils.d("明日世界登录失败："+response.getMsg());
                            YSDKUserCenter.getInstance().setUser(null);
                            break;
                    }
                }
            });

        }
    }

    private void realNameInfo() {
    }

    @Override
    public void logout() {
        SPGameController.getInstance().logout();
    }

    /**
     * Copies the role fields into a GameData with fixed values: money "0", and an empty party,
     * role type and VIP. Each TempSDK data type maps to the platform type one lower: 2 create
     * role, 3 enter game, 4 level up, 5 exit. For example, type 4 sets data type 3 and sends
     * setGameData(gameData, 3). Any other type sends nothing.
     */
    @Override
    public boolean submitExtraData(UserExtraData extraData) {
        int type = extraData.getDataType();
        GameData gameData = new GameData();
        gameData.setGamemoney("0");
        gameData.setLevel(extraData.getRoleLevel());
        gameData.setPartyName("");
        gameData.setRolechangeTime(extraData.getUpdateTime());
        gameData.setRoleCTime(extraData.getCreateTime());
        gameData.setRoleId(extraData.getRoleID());
        gameData.setRoleName(extraData.getRoleName());
        gameData.setRoleType("");
        gameData.setServerid(""+extraData.getServerID());
        gameData.setServerName(extraData.getServerName());
        gameData.setVip("");
        switch (type) {
            case 2:   //创建角色
                gameData.setDataType(1);
                SPGameController.getInstance().setGameData(gameData, 1);  //创建角色
                LogUtils.d("submitExtraData TYPE_CREATE_ROLE" + gameData.toString());
                break;
            case 3:   //进入游戏
                gameData.setDataType(2);
                String roleId = gameData.getRoleId();
                // Enter game is sent only with a role ID; TextUtils.isEmpty treats both null and
                // "" as empty, and then nothing goes to the platform.
                if(!TextUtils.isEmpty(roleId)) {
                    SPGameController.getInstance().setGameData(gameData, 2);  //进入游戏
                    LogUtils.d("submitExtraData TYPE_ENTER_GAME" + gameData.toString());
                }
                break;
            case 4:  //角色升级
                gameData.setDataType(3);
                SPGameController.getInstance().setGameData(gameData, 3);  //角色升级
                LogUtils.d("submitExtraData TYPE_LEVEL_UP" + gameData.toString());
                break;
            case 5:  //退出游戏
                gameData.setDataType(4);
                SPGameController.getInstance().setGameData(gameData, 4);  //退出游戏
                LogUtils.d("submitExtraData submitExtraData" + gameData.toString());
                break;
        }
        // Returns true even when the type matched no case or the enter-game report was skipped.
        return true;
    }

    /**
     * Only platform status 1 ends the game: mActivity is finished and System.exit(0) stops the
     * process. Any other status leaves the game running. mActivity must already be set by initSDK.
     */
    @Override
    public void exit() {
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int status, String msg) {
                switch (status) {
                    case 1: //游戏退出
                        mActivity.finish();
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public String getOrderExtension() {
        return null;
    }


    /**
     * Returns true when NetworkUtils reports a connection. Otherwise it reports code 0 with a
     * no-network message and returns false, and login and pay then do nothing more.
     */
    private boolean checkNetWork(){
        boolean isNetWork = false;
        if (NetworkUtils.isConnected()) {
            isNetWork = true;
        }else {
            TempSDK.getInstance().onResult(0, "当前网络不可用");
        }
        return isNetWork;
    }

    @Override
    public String[] initSDK(Activity activity, SDKParams sdkParams) {
        // mActivity is stored first because the lifecycle callbacks set up next, and exit, all
        // read it.
        mActivity = activity;
        initSdk(activity);
        setAllSdkListenser();
        // These are the feature names this channel reports as supported; submitExtraData hands the
        // role data to the platform.
        return new String[]{"login", "logout", "submitExtraData", "exit"};
    }

    /**
     * Code 1 marks the SDK logged in, keeps the bean for later payments, and reports code 4
     * followed by onLoginResult with the query text. Code 0 returns to StateInited and reports
     * code 5. Other codes change nothing.
     */
    @Override
    public void loginListener(int code, VivoLoginBean bean) {
        switch (code) {
            case 1:
                state = SDKState.StateLogined;
                mYsdkLoginBean = bean;
                // Built as query text, for example
                // "appId=A&access_token=T&username=U&timestamp=123".
                String result = "appId=" + DevelopInfoUtils.getInstance().getAppID() + "&access_token=" + bean.getAccess_token() + "&username=" + bean.getUserName() + "&timestamp=" + bean.getTimestamp();
                TempSDK.getInstance().onResult(4, "channel sdk login success");//登录成功回调
                TempSDK.getInstance().onLoginResult(result);//登录成功回调
                break;
            case 0:
                state = SDKState.StateInited;
                TempSDK.getInstance().onResult(5, "channel sdk login fail"); //登录失败回调
                break;
        }
    }

    private void fillRealName() {
    }

    /**
     * Returns null for null params, which pay reports as code 11. The amount is price times
     * buyNum, so a price of 600 with buyNum 2 gives 1200.
     */
    private ChannelPayParam getChannelPayParam(PayParams payParams) {
        if (payParams == null) {
            return null;
        }
        ChannelPayParam channelPayParam = new ChannelPayParam();
        channelPayParam.setAccount(mYsdkLoginBean != null ? mYsdkLoginBean.getUserName() : "");
        channelPayParam.setAmount(payParams.getPrice() * payParams.getBuyNum());
        channelPayParam.setProductId(payParams.getProductId());
        channelPayParam.setProductName(payParams.getProductName());
        channelPayParam.setProductDesc(payParams.getProductDesc());
        channelPayParam.setCpOrderNo(payParams.getOrderID());
        channelPayParam.setRoleId(payParams.getRoleId());
        channelPayParam.setRoleName(payParams.getRoleName());
        channelPayParam.setServerId(payParams.getServerId());
        return channelPayParam;
    }

    /**
     * Runs only with a network connection. The built channelPayParam serves just the log line and
     * the null check; the platform call reads payParams directly. On success the PayResult carries
     * the product ID, the product name and the order ID as its extension.
     */
    @Override
    public void pay(final PayParams payParams) {
        if (checkNetWork()) {
            ChannelPayParam channelPayParam = getChannelPayParam(payParams);
            LogUtils.d("channelPayParam = " + channelPayParam);
            if (channelPayParam == null) {
                TempSDK.getInstance().onResult(11, "支付参数不能为空");
                // Returning here keeps a null payParams from being read in the platform call
                // below.
                return;
            }
            // The division binds before the string concatenation, so the price divided by 100 is
            // what becomes text.
            SPGameController.getInstance().pay(payParams.getPrice()/100+"", payParams.getOrderID(), payParams.getProductId(), payParams.getProductName(), new PayCallback() {
                @Override
                public void onResult(PayOrder result) {
                    // Paid: code 10 and the result; failed or cancelled: code 11. Other statuses (the
                    // cashier still open) report nothing yet.
                    switch (result.getStatus()) {
                        case 1:
                            String json = result.toString();
                            Log.i("pay", result.getStatus() + "  " + json);
                            LogUtils.d("pay"+ result.getStatus() + "  " + json);
                            PayResult payResult = new PayResult();
                            payResult.setProductID(payParams.getProductId());
                            payResult.setProductName(payParams.getProductName());
                            payResult.setExtension(payParams.getOrderID());
                            TempSDK.getInstance().onResult(10, "channel sdk pay success");
                            TempSDK.getInstance().onPayResult(payResult);
                            break;
                        case 404:
                            LogUtils.d("支付失败FAILSTATUS: " + result.getStatus() + "MSG: " + result.getMsg());
                            TempSDK.getInstance().onResult(11, "channel sdk pay fail");
                            break;
                        case 4:
                            LogUtils.d("取消支付");
                            TempSDK.getInstance().onResult(11, "取消支付");
                            break;
                    }
                }
            });
        }
    }
}
