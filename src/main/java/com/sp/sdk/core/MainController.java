/*
 * Runs the game-facing SDK as a single shared controller: the game calls it for creation, login,
 * payment, game data, ads, exit and every Activity lifecycle event, and it passes each call to the
 * in-house MasterAPI platform, to an IChannelAPI channel implementation, or to both. The route
 * depends on SDK_CHANNEL from the game config, where 0 means platform only; for other values it
 * also depends on MasterAPI's login system value, where 0 means channel. onCreate must run first:
 * it stores the Activity, config and the game's init callback, then either calls initSDK, which
 * leads through init and the permission check to initChannel, or hands off to
 * MasterAPI.initSDKConfig. isInit is set only when initChannel's channel callback reports success,
 * and login and pay refuse to go on until then. Login and pay results are copied into fresh
 * LoginResult or PayOrder objects before the game's callback gets them.
 */
package com.sp.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.plugin.interfaces.PluginListener;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.SplashActivity;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MsgBroadcastReceiver;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.master.IGameController;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.JPushApi;
import com.sp.sdk.plugin.OaIdApi;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.SensorManagerHelper;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.FloatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏控制主类
 *
 */
public class MainController implements IGameController {

    /**
     * Receiver for "com.sp.msg" broadcasts; created once, registered on the Activity in each
     * onCreate, and unregistered and set to null in onDestroy.
     */
    private MsgBroadcastReceiver mMsgBroadcastReceiver;
    /**
     * Shake detector created after each successful platform login; onDestroy stops it and sets it
     * to null.
     */
    private SensorManagerHelper mSensorHelper;

    /**
     * 游戏的activity对象
     */
    public Activity mGameActivity;

    /**
     * 渠道接口类
     */
    private IChannelAPI mIChannelAPI;

    /**
     * Wraps the SDK base config; built in onCreate and again in init, and read for DEBUG_TAG,
     * SDK_SPLASH, CP_NAME and game_name.
     */
    private ConfigParams mConfigParams;

    /**
     * 保存状态
     */
    private Bundle mSavedInstanceState;
    /**
     * Set to true once the splash Activity has been started from startRunSplash.
     */
    private boolean isRunSplash = false;
    /**
     * Orientation given to onCreate; passed on to MasterAPI init, initSDKConfig and the splash
     * Activity.
     */
    private int mScreenOrientation = 0;

    /**
     * Becomes true only when the channel init callback reports 1; login and pay answer with status
     * 404 while it is false, and the 549 permission result uses it to avoid a second initChannel.
     */
    private boolean isInit = false;
    /**
     * Parsed from game config SDK_CHANNEL in onCreate and stays 1 until then; 0 sends login, pay,
     * certification info and exit to MasterAPI alone, and other values consult the channel and the
     * login system.
     */
    private int SDK_CHANNEL = 1;
    /**
     * True when game config SDK_CHANNEL is the string "0"; it decides whether the game's init
     * callback fires before or after the DAO, MasterAPI and crash-report setup, and whether
     * permission() retries initChannel.
     */
    private boolean isSpChannel;
    /**
     * The game's init callback, stored in onCreate and fired only through initSuccessCallBack
     * after a successful channel init.
     */
    private InitCallback mSPInitCallback;
    private String TAG;
    /**
     * Set by setLogoutListener; logout calls it without a null check, so setLogoutListener must be
     * called before logout.
     */
    private LogoutCallback mLogoutListener;
    /**
     * Launch count stored under "start_times" and increased on every onCreate; permission()
     * retries init only while it is below 10.
     */
    private int startTimes;// 启动游戏的次数

    /**
     * The PayCallback from the most recent pay call, kept in a static field before the init check
     * runs.
     */
    public static PayCallback payCallback;

    /**
     * Built lazily on first show and then reused; dismissed when the result for request code 549
     * arrives.
     */
    private static AlertDialog requestPermissionsDialog;

    /**
     * Private so the only instance is the one held by SPGameControllerHolder.
     */
    private MainController() {
    }

    /**
     * 开启周边
     * @param activity
     */
    @Override
    public void startSurroundingMalls(Activity activity, SPCommonCallback callback) {
        // The mall needs a logged-in session: ppLogin sets Constant.sessionId after a platform
        // login and logout clears it.
        if (!TextUtils.isEmpty(Constant.sessionId)) {
            // Example: session "abc" and GAME_ID "12" give BASE_MALL_HOME_URL +
            // "?session_id=abc&game_id=12", and "&_sid=" plus the server id is added once
            // setGameData has stored game data.
            String url=
                    Constant.BASE_MALL_HOME_URL + "?session_id="
                            + Constant.sessionId + "&game_id="
                            + MainSDK.getGameConfig().get("GAME_ID");
            if(null!=MasterAPI.getInstance().getGameData()){
                url=url+"&_sid="+MasterAPI.getInstance().getGameData().getServerid();
            }
            Intent intent = new Intent();
            intent.setClass(activity, SPWebviewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("webview_ismalls", true);
            intent.putExtra("JAVASCRIPT_INTERFACE", "spsdk");// js代理接口
            activity.startActivity(intent);

            // Success is reported as soon as the Activity start is requested, not when the page
            // has loaded.
            callback.onSuccess("");
        } else {
            callback.onError("请先登录");
        }
    }
    /**
     * 渠道
     */
    public void setChannelAPI(IChannelAPI channelAPI) {
        // Most methods call the channel without a null check, so this must be set before onCreate;
        // only the ad, extendMethod and permission-result paths skip a missing channel.
        this.mIChannelAPI = channelAPI;
    }
    /**
     * Holder idiom: the nested class loads on the first getInstance call, and class initialisation
     * makes the single construction thread-safe.
     */
    public static MainController getInstance() {
        return SPGameControllerHolder.INSTANCE;
    }

    /**
     * 程序入口,初始化,资源加载等
     * @param activity
     * @param screenOrientation 屏幕方向
     * @param callback
     */
    private void init(Activity activity, int screenOrientation, InitCallback callback) {
        // Fails fast with a RuntimeException when MainSDK has not loaded its property files.
        if (MainSDK.getSdkBaseConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() +
                    "--请检查MainSDK的init方法是否调用,其次是检查文件'plugin_config.properties'是否在Assets目录下");
        }
        if (MainSDK.getGameConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() +
                    "--请检查MainSDK的init方法是否调用,其次是检查文件'game_config.properties'是否在Assets目录下");
        }
        // Rebuilt here as well as in onCreate, so init works on a fresh wrapper of the current
        // base config.
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        Constant.TAG = mConfigParams.getString("DEBUG_TAG");

        TAG = mConfigParams.getString("DEBUG_TAG");
        Log.i(TAG, "start sp init...");

        // Compares strings, so a game config with no SDK_CHANNEL key throws a NullPointerException
        // here.
        isSpChannel = MainSDK.getGameConfig().get("SDK_CHANNEL").equals("0");

        // When both phone-state and external-storage permissions are already granted, the channel
        // is started at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            initChannel();
        } else {
            // The prompt is shown at most once per install: the flag is saved before requesting,
            // so a later launch still missing the permissions goes straight to initChannel; the
            // 549 result is handled in onRequestPermissionsResult, which starts the channel if it
            // is not yet initialised.
            if (!(boolean) XPreferenceUtil.getPreference(mGameActivity, "is_ask_permission", false)) {
                XPreferenceUtil.savePreference(mGameActivity, "is_ask_permission", true);
                ActivityCompat.requestPermissions(activity,
                        new String[] {Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        549);
            } else {
                initChannel();
            }
        }
        // Runs whichever branch was taken above, so the splash can start while the permission
        // prompt is still open.
        startRunSplash(screenOrientation);
    }

    /**
     * 显示权限弹窗
     * @param context
     */
    private static void showRequestPermissionsDialog(Context context) {
        // Posted to the main looper so callers on any thread can use it, because building and
        // showing a dialog needs the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Built only once; later calls just show the same dialog again.
            if (requestPermissionsDialog == null) {
                requestPermissionsDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(context,
                                XResourceUtil.getStyleId(context, "Theme_AppCompat_Dialog")))
                        .setView(XResourceUtil.getLayoutId(context, "request_permissions_view"))
                        .setCancelable(false)
                        .create();
                requestPermissionsDialog.getWindow().setGravity(Gravity.TOP);
            }
            requestPermissionsDialog.show();
        });
    }

    /**
     * 初始化Bugly和TBS
     * @param context
     */
    private static void initBuglyTbs(Context context) {
        // The crash-report app id comes from the SDK base config key BUGLY_ID.
        String buglyId = (String) MainSDK.getSdkBaseConfig().get("BUGLY_ID");
        String packageName = context.getPackageName();
        String processName = XDevicesUtil.getAppProcessName(context);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(XDeviceManager.getVersionName(context));
        // Crash uploads are allowed only from the main process, meaning the process name equals
        // the package name; a null name is also treated as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // The third argument turns the library's debug mode off.
        CrashReport.initCrashReport(context, buglyId, false);
        Log.d(Constant.TAG, " buglyId====== " + buglyId);

        // Starts the QbSdk X5 web core setup in the background; the callbacks only log whether the
        // view core loaded.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(Constant.TAG, " x5内核加载是否成功 " + b);
            }
        });
    }

    /**
     * Asks the OaIdApi plugin for the OAID; when its callback returns a non-empty value it is
     * stored in XDeviceManager, and any exception from the plugin init is swallowed so channel
     * init goes on.
     */
    private void getOaid() {
        try {
            OaIdApi.getInstance().init(mGameActivity, new PluginListener() {
                @Override
                public void onOaIdInitResult(String code) {
                    String oaid = OaIdApi.getInstance().getOAID();
                    LogUtil.i(Constant.TAG, "oaid=" + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        XDeviceManager.getInstance().setOAID(oaid);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hands the Activity, saved state and config to the channel's onCreate; its result is handled
     * on the UI thread through runOnUiThread.
     */
    private void initChannel() {
        Log.i(TAG, "start sp initChannel...");
        mIChannelAPI.onCreate(mGameActivity, mSavedInstanceState,
                mConfigParams, new InitCallback() {
            @Override
            public void onResult(int i, String s) {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 1 does any work; -1 and any other code leave isInit false, so
                        // login and pay keep failing with 404 and the game's init callback never
                        // fires.
                        switch (i) {
                            case 1:// 初始化成功
                                // 初始化完成再去登陆等操作
                                isInit = true;
                                // 获取oaid
                                getOaid();
                                // 初始化 极光
                                JPushApi.getInstance().init(mGameActivity);
                                // Channel builds tell the game about init here, before the DAO,
                                // MasterAPI and crash-report setup; platform builds wait until
                                // after that setup, further down.
                                if (!isSpChannel) {
                                    initSuccessCallBack(i, s);
                                }
                                // 初始化 数据库DAO
                                try {
                                    // A DAO failure is only printed and init goes on, but the
                                    // account lookups in login depend on this session.
                                    CommonUtil.initDaoSession(mGameActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //启动
                                MasterAPI.getInstance().afterCreate(mGameActivity);
                                //Bugly和TBS
                                initBuglyTbs(mGameActivity);
                                // Platform builds report init only after afterCreate and the
                                // crash-report setup, so the game sees a fully prepared SDK.
                                if (isSpChannel) {
                                    initSuccessCallBack(i, s);
                                }
                                // 延迟激活
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs 2000 ms after init success, on the UI thread,
                                        // because the Handler is created inside runOnUiThread.
                                        MasterAPI.getInstance().mMainModel.active(mGameActivity);
                                    }
                                },2000);
                                // Reports activation to AdSystem right away, separately from the
                                // delayed MasterAPI activation above.
                                AdSystem.getInstance().upActive(mGameActivity);
                                break;
                            // Init failure does nothing here: no flag, no callback to the game.
                            case -1:// 初始化失败
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化成功回调操作
     * @param i
     * @param s
     */
    private void initSuccessCallBack(int i, String s) {
        // The game may pass a null init callback, and then success is not reported.
        if (mSPInitCallback != null) {
            mSPInitCallback.onResult(i, s);
        }
    }

    /**
     * 资源管理
     *
     * @param activity
     * @param savedInstanceState
     * @param screenOrientation
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState, final int screenOrientation,
                         final InitCallback sPInitCallback) {
        Log.i(TAG, "start sp onCreate");
        MasterAPI masterAPI = MasterAPI.getInstance();
        // The saved state is stored so initChannel can pass it to the channel's onCreate later.
        mSavedInstanceState = savedInstanceState;
        setActivity(activity);

        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        mSPInitCallback = sPInitCallback;
        mScreenOrientation = screenOrientation;

        // 启动次数
        startTimes = (int) XPreferenceUtil.getPreference(mGameActivity, "start_times", 0);
        // Example: a stored count of 3 becomes 4 and 4 is saved; the count grows on every onCreate
        // call.
        XPreferenceUtil.savePreference(mGameActivity, "start_times", ++startTimes);

        // Integer.parseInt throws NumberFormatException when SDK_CHANNEL is missing or not
        // numeric.
        SDK_CHANNEL = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));

        MasterAPI.getInstance().checkEmulator(activity);

        // 重置请求地址
        InitSdkUrl.getInstance().reset();

        // The channel string is read before init so the ad check further down uses the same value.
        String read = AdSystem.getInstance().getSpChannel(mGameActivity);
        // If MasterAPI already has its config, init runs now; otherwise MasterAPI.initSDKConfig is
        // called with the same orientation and game callback.
        if (masterAPI.isInitConfig) {
            initSDK(activity, mScreenOrientation, sPInitCallback);
        } else {
            masterAPI.initSDKConfig(mGameActivity, mScreenOrientation, true, sPInitCallback);
        }

        // The ad system is set up only when the channel string contains "gdt".
        if (read.contains("gdt")) {
            AdSystem.getInstance().init(mGameActivity);
            Log.d("SPSDK", "gdt+++====+++init..");
        }

        // The receiver object is reused across onCreate calls but is registered again on each
        // call.
        if (mMsgBroadcastReceiver == null) {
            mMsgBroadcastReceiver = new MsgBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sp.msg");
        // Registered on this Activity, so onDestroy must be given the same Activity to unregister
        // it.
        activity.registerReceiver(mMsgBroadcastReceiver, filter);

        // Saves the marker "已调用" under the method's name; most entry points below do the same to
        // record that they were called.
        XPreferenceUtil.savePreference(activity, "onCreate", "已调用");
    }

    /**
     * Public entry that runs MasterAPI init first and then this class's init, which covers the
     * permission check, channel start and splash.
     */
    public void initSDK(Activity activity, int screenOrientation, InitCallback callback) {
        MasterAPI.getInstance().init(mGameActivity, mScreenOrientation, true);
        init(activity, screenOrientation, callback);

        XPreferenceUtil.savePreference(activity, "onCreate", "已调用");
    }

    /**
     * 启动闪屏
     */
    private void startRunSplash(int screenOrientation) {
        // Because && binds tighter than ||, isRunSplash only guards the animation_switch case:
        // SDK_SPLASH 1, 2 or 3 starts the splash each time this runs, while other values start it
        // only when the saved animation_switch is 1 and no splash has run yet.
        int gameSplashType = mConfigParams.getInt("SDK_SPLASH");
        int animationSwitch = (int) XPreferenceUtil.getPreference(
                mGameActivity, "animation_switch", -1);
        if (!isRunSplash && (animationSwitch == 1)
                || gameSplashType == 1 || gameSplashType == 2 || gameSplashType == 3) {
            isRunSplash = true;
            Intent intent = new Intent();
            intent.setClass(mGameActivity, SplashActivity.class);
            intent.putExtra("splashImgName", "sp_splash_img");
            intent.putExtra("orientation", screenOrientation);
            mGameActivity.startActivity(intent);
        }
    }

    /**
     * 设置上下文活动
     *
     * @param activity
     */
    private void setActivity(Activity activity) {
        // True for any non-null Activity; with null, both fields fall back to ContextUtils'
        // current Activity.
        if (activity instanceof Activity) {
            // Keeps MasterAPI's static Activity and this controller's field pointing at the same
            // Activity.
            MasterAPI.mActivity = activity;
            getInstance().mGameActivity = activity;
        } else {
            MasterAPI.mActivity = ContextUtils.getCurrentActivity();
            getInstance().mGameActivity = ContextUtils.getCurrentActivity();
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(final LoginCallback callBack) {
        Log.i(TAG, "start sp doLogin...");
        XPreferenceUtil.savePreference(mGameActivity, "login", "已调用");
        // Passes the stored Activity back in, which re-syncs MasterAPI.mActivity with it before
        // login.
        setActivity(mGameActivity);
        // Without a successful init and game params the game gets status 404 with a restart
        // message, and nothing else happens.
        if (!isInit || MasterAPI.getInstance().getGameParams() == null) {
            if (callBack != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setMsg("SDK未能正常初始化,请重启游戏");
                loginResult.setStatus(404);
                callBack.onResult(loginResult);
            }
            Log.i(TAG, "Login error: SDK未能初始化");
            return;
        }
        // SDK_CHANNEL 0 always uses platform login and never the channel.
        if (SDK_CHANNEL == 0) {
            ppLogin(callBack);
        } else {
            // Wraps the game's callback for channel login: it sets the username, starts the
            // scrolling text on status 1, and handles the result on the UI thread.
            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onResult(final LoginResult response) {
                    MasterAPI.getInstance().setUserName(response.getUsername());

                    // 登录成功则开启滚动框
                    if (response.getStatus() == 1) {
                        MasterAPI.getInstance().startScrollText();
                    }

                    if (callBack != null) {
                        mGameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The game id from the game params must be numeric, or parseInt
                                // throws inside the UI runnable.
                                int gameId = Integer.parseInt(MasterAPI.getInstance().
                                        getGameParams().getGameId());
                                // 渠道登录状态为8时则由渠道登录切换到平台登录 后台返回的结果
                                if (response.getStatus() == 8) {
                                    // Status 8 switches this game to platform login: it flips the
                                    // login system, gives every stored account of the game that
                                    // has no password the encrypted device IMEI as its password,
                                    // writes the list back, and then runs ppLogin.
                                    MasterAPI.getInstance().updateLoginSys();
                                    List<Account> loginAccountList = CommonUtil.getGameAllAccount(gameId);
                                    for (Account account : loginAccountList) {
                                        if (TextUtils.isEmpty(account.getPassword())) {
                                            account.setPassword(AESEncryptor.encrypt(
                                                    ParamsGenerate.ENCRYPT_KEY,
                                                    "f80d5eb262800d2b",
                                                    XDeviceManager.getInstance().getImei(mGameActivity)));
                                        }
                                    }
                                    // insertOrReplaceInTx writes the whole list in one
                                    // transaction, replacing rows that have the same key.
                                    CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(loginAccountList);
                                    ppLogin(callBack);// 切换到平台登录
                                } else {
                                    // Every other status is copied field by field into a new
                                    // LoginResult, so the game never holds the channel's own
                                    // object.
                                    LoginResult loginResult = new LoginResult();
                                    loginResult.setUsername(response.getUsername());
                                    loginResult.setSessionId(response.getSessionId());
                                    loginResult.setToken(response.getToken());
                                    loginResult.setMoney(response.getMoney());
                                    loginResult.setTimestamp(response.getTimestamp());
                                    loginResult.setMsg(response.getMsg());
                                    loginResult.setStatus(response.getStatus());
                                    callBack.onResult(loginResult);
                                }

                                // 登录成功后,把登录的帐号保存下来
                                if (response.getStatus() == 1) {
                                    // Only non-code logins are saved: a first login gets the
                                    // encrypted IMEI as its stored password, and a known account
                                    // keeps its existing password.
                                    if (!response.isCodeLogin()) { // 非code登录时保存帐号信息
                                        Account loginAccount = CommonUtil.getLoginAccount(response.getUsername());
                                        if (loginAccount == null) {// 这里是第一次远程登录的情况
                                            String password = AESEncryptor.
                                                    encrypt(ParamsGenerate.ENCRYPT_KEY, "f80d5eb262800d2b",
                                                            XDeviceManager.getInstance().getImei(mGameActivity));
                                            CommonUtil.saveLoginAccount(mGameActivity,
                                                    response.getUsername(), password, gameId);
                                        } else {
                                            CommonUtil.saveLoginAccount(mGameActivity,
                                                    response.getUsername(), loginAccount.getPassword(), gameId);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // Login system 0 uses the channel, 1 and 2 use the platform, and any other value falls
            // back to the channel.
            int loginSys = MasterAPI.getInstance().getLoginSys();
            if (loginSys == 0) {
                mIChannelAPI.login(loginCallback);
            } else if (loginSys == 1){
                ppLogin(callBack);
            } else if(loginSys == 2){
                ppLogin(callBack);
            } else {
                mIChannelAPI.login(loginCallback);
            }
        }
    }

    /**
     * sp登录
     * @param callBack
     */
    private void ppLogin(final LoginCallback callBack) {
        final MasterAPI masterAPI = MasterAPI.getInstance();
        // CP params come from CP_NAME in the SDK config and are set on MasterAPI before its login
        // starts.
        CPParams cpParams = new CPParams(mConfigParams.getString("CP_NAME"));
        masterAPI.setCpParams(cpParams);
        SPCallback<LoginResult> ppCallback = new SPCallback<LoginResult>() {
            @Override
            public void onSuccess(int i, LoginResult loginResult) {
                // The username is stored before the game's callback runs, so MasterAPI calls made
                // from that callback already see it.
                masterAPI.setUserName(loginResult.getUsername()); // 登录完成后设置用户名字
                masterAPI.startScrollText();
                masterAPI.getPushOrder();
                if (callBack != null) {
                    // The game always gets status 1, "登录成功" and money 0 here, whatever the
                    // platform result carries in those fields.
                    LoginResult loginResultTemp = new LoginResult();
                    loginResultTemp.setStatus(1);
                    loginResultTemp.setMsg("登录成功");
                    loginResultTemp.setMoney(0);
                    loginResultTemp.setSessionId(loginResult.getSessionId());
                    loginResultTemp.setTimestamp(loginResult.getTimestamp());
                    loginResultTemp.setToken(loginResult.getToken());
                    loginResultTemp.setUsername(loginResult.getUsername());
                    loginResultTemp.setRealAuth(loginResult.isRealAuth());
                    // Called on whatever thread MasterAPI uses for onSuccess; only the float
                    // window and shake setup below are posted to the UI thread.
                    callBack.onResult(loginResultTemp);

                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 显示浮动窗
                            FloatManager.getInstance(mGameActivity).updateWindowManager(mGameActivity);
                            FloatManager.getInstance(mGameActivity).createView();
                            // one shake listener at a time: the last login's
                            if (mSensorHelper != null) {
                                mSensorHelper.stop();
                            }
                            mSensorHelper = new SensorManagerHelper(mGameActivity);
                            mSensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                                public void onShake() {
                                    // A shake reopens the float view only while MasterAPI holds a
                                    // non-empty username.
                                    if (!TextUtils.isEmpty(masterAPI.getUserName())) {
                                        FloatManager.getInstance(mGameActivity).createView();
                                    }
                                }
                            });
                        }
                    });
                    // Everything from here on, including the session id, runs only when the game
                    // passed a non-null callback, and the session id is stored after that callback
                    // returns; the mall entry depends on it.
                    Constant.sessionId = loginResult.getSessionId();
                    masterAPI.getIsHadVoucher();
                    //盒子登陆
                    MasterAPI.getInstance().mMainModel.boxLogin(new OKHttpCallback<BoxUser>() {
                        @Override
                        public void onSuccess(String msg, BoxUser boxUser) {
                            MasterAPI.mBoxUser = boxUser;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            LogUtil.d("盒子登陆失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                // Code 8 switches to channel login: it flips the login system, removes the float
                // view, and handles the channel result the same way as login's wrapper, including
                // going back to ppLogin on status 8.
                if (code == 8) {// 需要切换到渠道登录
                    masterAPI.updateLoginSys();
                    FloatManager.getInstance(mGameActivity).removeView();
                    mIChannelAPI.login(new LoginCallback() {
                        @Override
                        public void onResult(final LoginResult response) {
                            masterAPI.setUserName(response.getUsername()); // 登录完成后设置用户名字
                            if (callBack != null) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int gameId = Integer.parseInt(masterAPI.
                                                getGameParams().getGameId());
                                        // 渠道登录状态为8时则由渠道登录切换到平台登录 后台返回的结果
                                        if (response.getStatus() == 8) {
                                            masterAPI.updateLoginSys();
                                            List<Account> loginAccountList = CommonUtil.getGameAllAccount(gameId);
                                            for (Account account : loginAccountList) {
                                                if (TextUtils.isEmpty(account.getPassword())) {
                                                    account.setPassword(AESEncryptor.encrypt(
                                                            ParamsGenerate.ENCRYPT_KEY,
                                                            "f80d5eb262800d2b",
                                                            XDeviceManager.getInstance().getImei(mGameActivity)));
                                                }
                                            }
                                            CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(loginAccountList);
                                            ppLogin(callBack);// 切换到平台登录
                                        } else {
                                            LoginResult loginResult = new LoginResult();
                                            loginResult.setUsername(response.getUsername());
                                            loginResult.setSessionId(response.getSessionId());
                                            loginResult.setToken(response.getToken());
                                            loginResult.setMoney(response.getMoney());
                                            loginResult.setTimestamp(response.getTimestamp());
                                            loginResult.setMsg(response.getMsg());
                                            loginResult.setStatus(response.getStatus());
                                            callBack.onResult(loginResult);
                                        }

                                        // 登录成功后,把登录的帐号保存下来
                                        if (response.getStatus() == 1) {
                                            if (!response.isCodeLogin()) { // 非code登录时保存帐号信息
                                                Account loginAccount = CommonUtil.getLoginAccount(response.getUsername());
                                                if (loginAccount == null) {// 这里是第一次远程登录的情况
                                                    String password = AESEncryptor.
                                                            encrypt(ParamsGenerate.ENCRYPT_KEY, "f80d5eb262800d2b",
                                                                    XDeviceManager.getInstance().getImei(mGameActivity));

                                                    CommonUtil.saveLoginAccount(mGameActivity,
                                                            response.getUsername(), password, gameId);
                                                } else {
                                                    CommonUtil.saveLoginAccount(mGameActivity,
                                                            response.getUsername(), loginAccount.getPassword(), gameId);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Other failure codes return status 404: code 202 gives the cancel message,
                    // and any other code gives the not-initialised message.
                    if (callBack != null) {
                        LoginResult loginResultTemp = new LoginResult();
                        loginResultTemp.setStatus(404);
                        loginResultTemp.setMsg(code == 202 ? "用户取消登陆" : "登陆失败--SDK未初始化");
                        callBack.onResult(loginResultTemp);
                    }
                }
            }

            @Override
            public void onStartLogin(int i, String s) {}
        };
        // The login itself runs in MasterAPI against the stored game Activity; the result arrives
        // through ppCallback.
        masterAPI.login(mGameActivity, ppCallback);
    }
    /**
     * 登出
     */
    @Override
    public void logout() {
        Log.i(TAG, "start sp doLogout...");
        XPreferenceUtil.savePreference(mGameActivity, "logout", "已调用");
        // The game's listener is called first, then the channel logs out if it owns the login,
        // then MasterAPI logs out if a user is set, and finally the session id is cleared.
        mLogoutListener.onResult();
        if (SDK_CHANNEL != 0) {
            if (MasterAPI.getInstance().getLoginSys() == 0) {
                mIChannelAPI.logout();
            }
        }
        if (!TextUtils.isEmpty(MasterAPI.getInstance().getUserName())) {
            MasterAPI.getInstance().logout();
            // isSwitch is set only when a platform user was actually logged out.
            MasterAPI.getInstance().isSwitch = true;
        }
        Constant.sessionId = null;
    }

    /**
     * 登出监听
     * @param logoutListener
     */
    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        XPreferenceUtil.savePreference(mGameActivity, "setLogoutListener", "已调用");
        mLogoutListener = logoutListener;
        // Also handed to the channel, so logouts that start in the channel reach the same
        // listener.
        mIChannelAPI.setLogoutListener(logoutListener);
    }
    public LogoutCallback getLogoutListener() {
        return mLogoutListener;
    }

    /**
     * 支付
     */
    @Override
    public void pay(final String productId, final String productName, final String productDesc,
                    final String extraInfo, final PayCallback callBack) {
        Log.i(TAG, "start sp doPay...");
        XPreferenceUtil.savePreference(mGameActivity, "pay", "已调用");
        // Stored before the init check, so even a failed pay call replaces the static callback.
        payCallback=callBack;
        setActivity(mGameActivity);
        // Without a successful init and game params the game gets status 404 and no payment
        // starts.
        if (!isInit || MasterAPI.getInstance().getGameParams() == null) {
            if (callBack != null) {
                PayOrder payOrder = new PayOrder();
                payOrder.setMsg("SDK未能正常初始化,请重启游戏");
                payOrder.setStatus(404);
                callBack.onResult(payOrder);
            }
            Log.i(TAG, "Pay error: SDK未能初始化");
            return;
        }
        if (SDK_CHANNEL == 0) {
            // Platform pay starts thirdPay and returns status 7 right away; callBack must be
            // non-null on this path because it is called without a check.
            MasterAPI.getInstance().thirdPay(productId, extraInfo, productName);
            PayOrder payOrder = new PayOrder();
            payOrder.setStatus(7);
            callBack.onResult(payOrder);
        } else {
            if (MasterAPI.getInstance().getLoginSys() == 0) {
                // This local callback has the same name as the static field; it copies the
                // channel's order into a new PayOrder and delivers it on the UI thread.
                PayCallback payCallback = new PayCallback() {
                    @Override
                    public void onResult(final PayOrder response) {

                        if (callBack != null) {
                            mGameActivity. runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayOrder payOrder = new PayOrder();
                                    payOrder.setMoney(response.getMoney());
                                    payOrder.setExtendInfo(response.getExtendInfo());
                                    payOrder.setAccount(response.getAccount());
                                    payOrder.setAccountname(response.getAccountname());
                                    payOrder.setOrderid(response.getOrderid());
                                    payOrder.setProcessing(response.isProcessing());
                                    payOrder.setProductid(response.getProductid());
                                    payOrder.setProductname(response.getProductname());
                                    payOrder.setProductdesc(response.getProductdesc());
                                    payOrder.setStatus(response.getStatus());
                                    callBack.onResult(payOrder);
                                }
                            });
                        }
                    }
                };
                mIChannelAPI.pay(productId, productName, productDesc, extraInfo, payCallback);
            } else {
                // A platform login system inside a channel build also pays through thirdPay with
                // the same immediate status 7.
                MasterAPI.getInstance().thirdPay(productId, extraInfo, productName);
                PayOrder payOrder = new PayOrder();
                payOrder.setStatus(7);
                callBack.onResult(payOrder);
            }
        }
    }

    /**
     * 设置游戏数据
     */
    @Override
    public void setGameData(final GameData gameData, int dataType) {
        Log.i(TAG, "start sp set gameData...");
        XPreferenceUtil.savePreference(mGameActivity, "setGameData", "已调用");
        // The given GameData object itself is changed, getting the data type and game name, before
        // MasterAPI stores it.
        gameData.setDataType(dataType);
        gameData.setGameName(mConfigParams.getString("game_name"));
        MasterAPI.getInstance().setGameData(gameData);
        if (dataType == 2) {
            if (null != MasterAPI.getInstance().copyRightTv) {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MasterAPI.getInstance().copyRightTv.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Channel builds also pass the game data to the channel, whatever login system is in use.
        if (SDK_CHANNEL != 0) {
            mIChannelAPI.setGameData(gameData);
        }
    }

    @Override
    public void getRewardVideo(RewardVideoCallback callBack) {
        // The ad calls below do nothing when no channel has been set.
        if (mIChannelAPI != null) {
            mIChannelAPI.getRewardVideo(callBack);
        }
    }

    @Override
    public void getBanner(int location) {
        if (mIChannelAPI != null) {
            mIChannelAPI.getBanner(location);
        }
    }

    @Override
    public void getUnifiedAD() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getUnifiedAD();
        }
    }

    @Override
    public void getFullScreenVideo() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getFullScreenVideo();
        }
    }

    @Override
    public void getDrawFeed() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getDrawFeed();
        }
    }

    @Override
    public void getPersonalCenter() {
        // The personal, package and service centre entries all open through FloatManager for the
        // stored Activity.
        FloatManager.getInstance(mGameActivity).onFloatAccountClick();
    }

    @Override
    public void getPackageCenter() {
        FloatManager.getInstance(mGameActivity).onFloatPackageClick();
    }

    @Override
    public void getServiceCenter() {
        FloatManager.getInstance(mGameActivity).onFloatServiceClick();
    }

    @Override
    public void validUser(String content, int type) {
        XPreferenceUtil.savePreference(mGameActivity, "validUser", "已调用");
        // The call is recorded and passed to MasterAPI unchanged.
        MasterAPI.getInstance().validUser(content, type);
    }

    /**
     * 显示认证窗口。
     *
     * @param callBack
     */
    @Override
    public void showCertification(CertificationCallback callBack) {
        XPreferenceUtil.savePreference(mGameActivity, "showCertification", "已调用");
        // The call is recorded and MasterAPI shows the certification window.
        MasterAPI.getInstance().showCertification(callBack);
    }

    @Override
    public void getCertificationInfo(final CertificationInfoCallback callback) {
        // With the mock flag set, the callback gets the fixed values 11, 18 and an adult message,
        // and no lookup is made.
        if (MasterAPI.getInstance().getConfigInfo().getAntiAddictionReportMock()) {
            if (callback != null) {
                callback.onResult(11, 18, "已成年");
            }
            return;
        }
        // Otherwise platform builds ask MasterAPI and channel builds ask the channel.
        if (SDK_CHANNEL == 0) {
            MasterAPI.getInstance().getCertificationInfo(callback);
        } else {
            mIChannelAPI.getCertificationInfo(callback);
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "start sp onActivityResult");
        XPreferenceUtil.savePreference(mGameActivity, "onActivityResult", "已调用");
        // The channel sees the result first, then MasterAPI; request code 109 also starts the
        // channel init again.
        mIChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
        MasterAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        if (requestCode == 109) {
            initChannel();
        }
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(TAG, "start sp onRequestPermissionsResult");
        XPreferenceUtil.savePreference(activity, "onRequestPermissionsResult", "已调用");

        // The channel and AdSystem both see every permission result before the codes below are
        // handled.
        if (mIChannelAPI != null) {
            mIChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

        AdSystem.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only permissions[0] is checked; an empty array leaves this false.
        boolean dontAskAgain = false;
        // 若此值由 false 变为 true, 则用户点击 "不再询问" 多选框
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(
                mGameActivity, permissions[0])) {
            dontAskAgain = true;
        }

        // 549 is the startup prompt from init, 110 the camera for scan login, 102 storage and 107
        // phone state.
        switch (requestCode) {
            case 549:
                // The prompt dialog is closed if it is showing.
                if (requestPermissionsDialog != null && requestPermissionsDialog.isShowing()) {
                    requestPermissionsDialog.dismiss();
                }
                // Init goes on whether or not the user granted, but only if the channel has not
                // already initialised.
                if (!isInit) {
                    initChannel();
                }
                break;

            case 110:
                // With camera access the scan login opens; otherwise a toast explains that
                // scanning is unavailable.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FloatManager.getInstance(mGameActivity).codeLogin();
                } else {
                    ToastUtils.clientToastLong(mGameActivity,
                            "无法使用扫一扫功能,若要使用扫码功能请在设置中开启相机权限");
                }
                break;

            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    // A denial is recorded by saving 1 under the request code as its key, "102" or
                    // "107".
                    XPreferenceUtil.savePreference(mGameActivity, String.valueOf(102), 1);
                    permission(dontAskAgain, requestCode,
                            "需要获取手机存储权限用于账号保存和新版本下载等功能",
                            "无法自动登陆,若要自动登陆请在设置中开启读写权限");
                }
                break;

            case 107:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    XPreferenceUtil.savePreference(mGameActivity, String.valueOf(107), 1);
                    permission(dontAskAgain, requestCode,
                            "需要获取手机状态用于提供更优质的游戏服务",
                            "无法初始化SDK,请在设置里启用读取手机权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On platform builds a denial still retries channel init during the first nine launches;
     * example: startTimes 9 retries, and startTimes 10 does nothing, so init waits for another
     * grant.
     */
    private void permission(boolean dontAskAgain, int requestCode, String logTip, String toastTip) {
        if (isSpChannel && startTimes < 10) {
            initChannel();
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "start sp onStart");
        XPreferenceUtil.savePreference(activity, "onStart", "已调用");
        // Each lifecycle call is recorded and passed to the channel first and then to MasterAPI;
        // the channel must be set, since it is used without a null check.
        mIChannelAPI.onStart(activity);
        MasterAPI.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "start sp onResume");
        XPreferenceUtil.savePreference(mGameActivity, "onResume", "已调用");
        mIChannelAPI.onResume(activity);
        MasterAPI.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "start sp onPause");
        XPreferenceUtil.savePreference(mGameActivity, "onPause", "已调用");
        mIChannelAPI.onPause(activity);
        MasterAPI.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "start sp onStop");
        XPreferenceUtil.savePreference(mGameActivity, "onStop", "已调用");
        mIChannelAPI.onStop(activity);
        MasterAPI.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "start sp onRestart");
        XPreferenceUtil.savePreference(mGameActivity, "onRestart", "已调用");
        mIChannelAPI.onRestart(activity);
        MasterAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "start sp onNewIntent");
        XPreferenceUtil.savePreference(mGameActivity, "onNewIntent", "已调用");
        // Only the channel receives new intents; MasterAPI is not told.
        mIChannelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "start sp onBackPressed");
        XPreferenceUtil.savePreference(mGameActivity, "onBackPressed", "已调用");
        // After the channel, an open float popup is also dismissed.
        mIChannelAPI.onBackPressed(activity);
        if (FloatManager.getInstance(activity).getFloatIsShowing()) {
            FloatManager.getInstance(activity).getPopupWindow().dismiss();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "start sp onDestroy");
        XPreferenceUtil.savePreference(mGameActivity, "onDestroy", "已调用");
        // Besides forwarding, this unregisters the broadcast receiver from the given Activity and
        // sets it to null so the next onCreate creates a new one, and it stops and drops the shake
        // detector.
        mIChannelAPI.onDestroy(activity);
        MasterAPI.getInstance().onDestroy(activity);
        if (null != mMsgBroadcastReceiver) {
            activity.unregisterReceiver(mMsgBroadcastReceiver);
            mMsgBroadcastReceiver = null;
        }
        if (mSensorHelper != null) {
            mSensorHelper.stop();
            mSensorHelper = null;
        }
    }

    @Override
    public void extendMethod(Activity activity, String methodName, JSONObject json,
                             final ExtendCallback callback) {
        // Does nothing, not even recording the call, when no channel is set.
        if (mIChannelAPI != null) {
            Log.d(TAG, "start sp extendMethod");
            XPreferenceUtil.savePreference(activity, "extendMethod", "已调用");
            mIChannelAPI.extendMethod(activity, methodName, json, callback);
        }
    }

    @Override
    public void exit(final ExitListener exitListener) {
        Log.i(TAG, "start sp exit...");
        XPreferenceUtil.savePreference(mGameActivity, "exit", "已调用");
        // Exit follows the same route as pay: MasterAPI for platform builds or the platform login
        // system, and the channel otherwise.
        if (SDK_CHANNEL == 0) {
            MasterAPI.getInstance().exit(exitListener);
        } else {
            if (MasterAPI.getInstance().getLoginSys() == 0) {
                // The wrapper only adds a null check before passing the channel's exit result to
                // the game.
                ExitListener exitListener1 = new ExitListener() {
                    @Override
                    public void onExit(int i, String s) {
                        if (exitListener != null) {
                            exitListener.onExit(i, s);
                        }
                    }
                };
                mIChannelAPI.exit(exitListener1);
            } else {
                MasterAPI.getInstance().exit(exitListener);
            }
        }
    }

    /**
     * Holds the single instance; see getInstance.
     */
    private static class SPGameControllerHolder {
        private static final MainController INSTANCE = new MainController();
    }
}
