/*
 * Routes the game's account calls (login, switching accounts, the account center, logout, role
 * data, exit, gift codes) to an IUser plugin through one shared instance. init must run first: it
 * loads the plugin from PluginFactory, and until then most methods do nothing. Most plugin calls
 * are posted with TempSDK.runOnMainThread, so they return before the plugin acts. Several methods
 * record their name with TempCheckUtils.setApiList, and exit later checks that list.
 */
package com.belreza.sdk.plugin;

import android.widget.Toast;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.impl.SimpleDefaultUser;
import com.belreza.sdk.inter.IUser;
import com.belreza.sdk.subData.TempSubmitData;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.NetworkUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.utils.TempCheckUtils;

/**
 * User
 *
 */

public class TempUser {

    private static TempUser instance;
    /**
     * Set only by init. While it is null, most methods return early without calling anything on
     * it.
     */
    private IUser userPlugin;

    private TempUser() {

    }

    public void init() {
        // When PluginFactory yields no IUser, a SimpleDefaultUser built on the SDK context takes
        // its place, so after init the field is non-null.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            userPlugin = new SimpleDefaultUser(TempSDK.getInstance().getContext());
            LogUtils.d("userPlugin = null");
        } else {
            LogUtils.d("userPlugin = " + userPlugin);
        }
    }

    public static TempUser getInstance() {
        if (instance == null) {
            instance = new TempUser();
        }
        return instance;
    }

    /**
     * Returns false before init, otherwise the plugin's own answer for the method name. logout and
     * exit use it to choose a built-in fallback, and submitExtraData uses it to skip the plugin
     * call.
     */
    public boolean isSupport(String funcName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(funcName);
    }

    /**
     * 登录
     */
    public void login() {

        // With no connection, checkNetWork has already sent result code 0 to TempSDK. The toast
        // tells the user and nothing else runs, so "login" is not recorded for the API check.
        if (!this.checkNetWork()) {
            Toast.makeText(TempSDK.getInstance().getContext(),"当前网络不可用，请检查网络！",Toast.LENGTH_LONG).show();
            return;
        }

        // check api
        TempCheckUtils.getInstance().setApiList("login");
        TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINAPI);

        // A missing plugin or TempSDK's isUpdate flag makes the SDK run its init again with its
        // stored context before the plugin login is posted.
        if (userPlugin == null || TempSDK.getInstance().isUpdate) {
            TempSDK.getInstance().init(TempSDK.getInstance().getContext());
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.login();
            }
        });
    }

    /**
     * Unlike login(), this skips the network check, API recording and analytics report, and does
     * nothing before init.
     */
    public void login(String customData) {
        if (userPlugin == null) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.loginCustom(customData);
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.switchLogin();
            }
        });
    }

    /**
     * 打开用户中心
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showAccountCenter();
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        // Recorded before the null check, so exit's API check counts logout even when no plugin is
        // loaded.
        TempCheckUtils.getInstance().setApiList("logout");
        if (userPlugin == null) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Support is checked when the runnable runs. Without plugin support, the SDK
                // itself sends result 8 and fires onLogout.
                if (isSupport("logout")) {
                    userPlugin.logout();
                } else {
                    TempSDK.getInstance().onResult(8, "logout success!");
                    TempSDK.getInstance().onLogout();
                }
            }
        });
    }

    /**
     * 上传游戏数据
     */
    public void submitExtraData(final UserExtraData extraData) {
        TempCheckUtils.getInstance().setApiList("submitExtraData");

        // Invalid data is blocked only when the API check dialog is enabled. With it disabled,
        // invalid data still goes on to TempSubmitData.
        if (!extraData.isRight() && TempCheckUtils.showApiCheckDialog()) {
            AlertDialogHelper.apiError("角色数据有误", "角色数据有误！具体信息请看日志！");
            return;
        }
        // Runs before the plugin checks, so the data is submitted even with no plugin or no plugin
        // support.
        TempSubmitData.submitData(extraData);
        if (userPlugin == null) {
            return;
        }
        if (!isSupport("submitExtraData")) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A false return from the plugin is logged and shown as an API error dialog.
                // Nothing is retried.
                boolean result = userPlugin.submitExtraData(extraData);
                if (!result) {
                    LogUtils.e("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
                    AlertDialogHelper.apiError("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
                }
            }
        });

    }

    /**
     * 退出
     */
    public void exit() {
        TempCheckUtils.getInstance().setApiList("exit");
        // Fed by every earlier setApiList call. With check dialogs on, missing key calls block
        // exit and show this error instead.
        if (TempCheckUtils.showApiCheckDialog() && !TempCheckUtils.getInstance().checkApiList()) {
            AlertDialogHelper.apiError("API错误提示", "存在部分重要接口没调用，用“接口检查”为关键字查看打印日志！");
            return;
        }
        if (userPlugin == null) {
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isSupport("exit")) {
                    userPlugin.exit();
                } else {
                    // Plugins that do not support exit get the SDK's own exit dialog.
                    AlertDialogHelper.exitDialog(null, null);
                }
            }
        });
    }

    private boolean checkNetWork() {
        if (NetworkUtils.isConnected()) {
            return true;
        } else {
            TempSDK.getInstance().onResult(0, "当前网络不可用");
            return false;
        }
    }

    /**
     * 领码
     */
    public void postGiftCode(String giftCode) {
        if (userPlugin == null) {
            return;
        }
        // Called directly on the caller's thread, unlike the other plugin calls, which are posted
        // to the main thread.
        userPlugin.postGiftCode(giftCode);
    }

}
