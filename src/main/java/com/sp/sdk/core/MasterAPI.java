/*
 * Central singleton for the game SDK: it holds session state and drives configuration, login,
 * payment, announcements and a playtime limiter for the host game. init builds GameParams, and
 * updateLoginSys and afterCreate depend on it. Login data (userName, CPParams) and game data that
 * sets the server ID must be in place before a payment request passes paySys. Network calls go
 * through MainModel, while shared fields such as userName, isRealAuth, mConfigInfo and the static
 * mActivity are read back inside callbacks. After certification, a java.util.Timer adds seconds to
 * a per-user AntiAddiction record, reports online and offline events, and shows blocking dialogs;
 * logout and onDestroy stop it.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.WebViewDialog;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.EmulatorDetector;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MarqueeTextView;
import com.sp.sdk.view.SPLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public entry point works on the fields of the one instance returned by getInstance, so
 * state set by one call, such as the username or the server ID, is what later calls see.
 */
public class MasterAPI {
    private static final String ACTIVATE_APP = "ACTIVATE_APP";
    /**
     * Static, so the activity passed to init or login is shared by every reader of
     * MasterAPI.mActivity. It is overwritten on each of those calls and is used for all dialogs,
     * toasts and requests in this class.
     */
    public static Activity mActivity;
    public static final String PURCHASE = "PURCHASE";
    public static final String REGISTER = "REGISTER";
    public static final int SDK_VERSION = 3;
    public static int PHONE_LOGIN;

    /**
     * Only cleared here, by logout.
     */
    public static BoxUser mBoxUser;
    /**
     * A yyyy-MM-dd string that tells timerRun whether the stored online time belongs to today.
     * timerRun fills it only when it is empty; otherwise it changes only through setCurrentDate.
     */
    public String currentDate;
    /**
     * One dialog reused by showVerifySkip, so repeated timer ticks cannot stack a second copy
     * while it is showing.
     */
    private MainDialog dialogForceLogout;
    private GameData mGameData;
    private GameParams mGameParams;
    private CPParams mCpParams;
    private PayOrder mPayOrder;
    private ConfigParams mConfigParams;
    /**
     * Set true only when certification returns status 11. logout reads its previous value to
     * choose between minor-record bookkeeping and a plain offline report.
     */
    private boolean hasAdult;
    /**
     * Restricted time window checked by timerRun. Each tick resets both ends to built-in defaults,
     * then overrides them from ConfigInfo when anti-addiction is switched on.
     */
    private String loginVerifyEnd;
    private String loginVerifyStart;
    /**
     * Game-supplied login listener. login keeps the previous one when passed null, and
     * onActivityResult reports third-party login success through it.
     */
    private SPCallback<LoginResult> mLoginListener;
    public Activity navigatorActivity;
    private WindowManager mManager;
    private RepackData mRepackData;
    /**
     * Login dialog created on every login call; onActivityResult dismisses it after a successful
     * third-party login.
     */
    private SPLogin mSPLoginDialog;
    /**
     * Readable trace of the online seconds, date and thresholds, rebuilt on every timer tick and
     * extended as reports are made.
     */
    public String strlog;
    /**
     * Created by startAntiAddiction and set back to null by cancelTimer. A cancelled
     * java.util.Timer cannot schedule again, so a null value tells the next start to build a fresh
     * timer.
     */
    public Timer mTimer;
    /**
     * Holder idiom: JVM class initialization creates the single instance the first time
     * getInstance touches this class.
     */
    private static class SPMasterAPIHolder{
        private static final MasterAPI INSTANCE = new MasterAPI();
    }

    private MasterAPI(){}

    public static MasterAPI getInstance(){
        return SPMasterAPIHolder.INSTANCE;
    }


    /**
     * Current tick task. startAntiAddiction cancels it before scheduling a replacement, so only
     * one task runs on the timer.
     */
    private TimerTask timerTask;
    public int isOpenStartUpScheme = 1;
    /**
     * 关闭导航页面
     */
    public void closeNavigation() {
        // Also clears the message-circle flag on the singleton so the closed navigation page is
        // not treated as still active.
        if (navigatorActivity != null) {
            getInstance().isMsgCircle = false;
            navigatorActivity.finish();
        }
    }

    /**
     * Needs mGameParams from init because updateLoginSys builds its file name from the game ID.
     * The WebView check starts last and finishes in the background.
     */
    public void afterCreate(Activity act) {
        updateLoginSys();
        mMainModel.requestVersionInfo(mActivity);
        webviewSupport(act);
    }

    /**
     * Stores the emulator-detection result read later by isVirtualDevices(); detector debug
     * logging is off and QEMU property checks are on.
     */
    public void checkEmulator(Activity activity){
        isVirtualDevices = EmulatorDetector.with(activity)
                .setDebug(false)// 日志开关，正式版本记得关闭日志输出
                .setCheckQemuProps(true)// 增加模拟器检测by QEMU属性
                .detect();
    }

    /**
     * webview 兼容
     */
    private void webviewSupport(Activity activity){

        // The installed-package lookups run off the calling thread. isSupportH5 and nativeStatus
        // are therefore updated some time after this method returns, not when it returns.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                InstallAppInfo installAppInfo =
                        XDeviceManager.getInstallAppInfo(mActivity, "com.android.webview");
                InstallAppInfo googleWebViewInfo =
                        XDeviceManager.getInstallAppInfo(mActivity, "com.google.android.webview");

                // An installed package named com.google.android.webview is enough by itself.
                // Otherwise the platform WebView package must be installed and report a version
                // code at or above the fixed threshold.
                if (googleWebViewInfo.isInstall()) {
                    isSupportH5 = true;
                } else {
                    isSupportH5 =
                            installAppInfo.isInstall()
                                    && installAppInfo.getVersionCode() >= 266108650;
                }

                // Without H5 support nativeStatus is forced to 1. When support is found the
                // existing value is left as it is.
                if (!isSupportH5) {
                    nativeStatus = 1;
                }
                LogUtil.i(Constant.TAG, "WebView是否支持H5: " + isSupportH5);

                return null;
            }
        }.execute();

        // Logs the value that checkEmulator stored earlier; if that was never called, this shows
        // the false default.
        LogUtil.i(Constant.TAG, "是否为模拟器: " + isVirtualDevices);
    }

    //----------------------------------------------------------------------
    //----------------------------------SDK逻辑------------------------------
    //----------------------------------------------------------------------
    private boolean isPay = false;
    /**
     * Does the HTTP work for login, payment, reports and config. init hands it the activity it
     * uses.
     */
    public MainModel mMainModel = new MainModel();
    /**
     * Starts as an empty object so its getters can be called before any server config is stored
     * through setConfigInfo.
     */
    private ConfigInfo mConfigInfo = new ConfigInfo();
    private AdvertiseConfig mAdvertiseConfig = new AdvertiseConfig();
    private String userName = "";

    private boolean isVirtualDevices = false;
    private boolean isSupportH5 = false;
    /**
     * True once certification reports status 10 or 11, or after the in-SDK real-name dialog
     * succeeds. thirdPay and the anti-addiction dialogs branch on it, and logout resets it.
     */
    public boolean isRealAuth =false;
    private int mAge = 0;
    private int payStatus = 0;
    private int isHoliday = 0;
    public String gameurl="";
    public  boolean isHasVoucher;
    public  int vouchersStatus=0;
    public int mIsIdcardVerify = 0;
    public int buoy=0;
    /**
     * Login method from the server config switch, possibly replaced by the locally stored file
     * value in updateLoginSys. getLoginSys uses it only when obtainedStatus is 0 and the SDK is
     * not in review mode.
     */
    public int mLoginSys = 0;
    /**
     * A non-zero value overrides mLoginSys in getLoginSys. In review mode it is always the value
     * used.
     */
    public int obtainedStatus = 0;
    public int nativeStatus = 1;
    public int qrcode_login = 0;
    public int isADConfig = 0;

    /**
     * Reset to -1 by logout; not changed elsewhere in this class.
     */
    public int loginState = -1;
    public boolean isMsgCircle = false;
    public boolean isSwitch = false;
    public boolean isInitConfig = false;
    public int isOneKeyLogin = 0;
    public String oneKeyLoginAppKey = "";

    /**
     * Chooses the configuration source from ENVIRONMENT in the base config, then hands off to
     * MainController.initSDK, which receives the game's InitCallback.
     */
    public void initSDKConfig(final Activity mActivity, final int screenOrientation, final boolean flag, final InitCallback callback){
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // Any non-zero ENVIRONMENT value is production: the base URL comes from the server, and
        // isInitConfig is set only on this path.
        if (mConfigParams.getInt("ENVIRONMENT") !=0) { //非测试环境
            mMainModel.requestBaseUrl(mActivity, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    MasterAPI.getInstance().isInitConfig = true;
                    MainController.getInstance().initSDK(mActivity, screenOrientation, callback);
                }

                // Failures are swallowed, so on this path initSDK is not called and the
                // InitCallback gets nothing from here.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }else { //测试环境
            LogUtil.e("SPSDK","==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            // Test mode: the base URL is decrypted from the SDK_TEST_URL config value with a key
            // read from string resources, and a trailing slash is added because request paths are
            // appended directly to Constant.BASE_URL.
            Constant.BASE_URL=InitSdkUrl.decrypt(mConfigParams.getString("SDK_TEST_URL"),
                    mActivity.getResources().getString((XResourceUtil.getStringId(mActivity,"dec_domain_key"))))+ "/";
            // The test client ID from resources replaces the request-signing key used by
            // ParamsGenerate.
            ParamsGenerate.ENCRYPT_KEY = mActivity.getResources().getString((XResourceUtil.getStringId(mActivity,"pupu_test_client_id")));
            // The true argument requests the test configuration. As in production, a failure
            // leaves initSDK uncalled.
            mMainModel.requestConfig(true, mActivity, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    MainController.getInstance().initSDK(mActivity, screenOrientation,callback);
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * 初始化
     * @param activity 游戏Activity
     * @param screenOrientation 横竖屏 Configuration.ORIENTATION_LANDSCAPE,Configuration.ORIENTATION_PORTRAIT
     * @param isDebug 测试开关
     */
    public void init(Activity activity, int screenOrientation, boolean isDebug) {
        // Must run before payment or updateLoginSys, since both read mGameParams. It also resets
        // mActivity and the model's activity to the caller's activity.
        mActivity = activity;
        mMainModel.setActivity(activity);
        LogUtil.isDebug = isDebug;
        mGameParams = new GameParams();
        // GAME_ID and AD_CONFIG are cast straight to String, so the game config must store them as
        // strings.
        String game_id = (String) MainSDK.getGameConfig().get("GAME_ID");
        String sp_channel = AdSystem.getInstance().getSpChannel(mActivity);
        mGameParams.setGameId(game_id);
        mGameParams.setReferer(sp_channel);
        mGameParams.setUnion("0");
        // "-1" marks an unknown server. paySys refuses payment until setGameData (data type 1 or
        // 2) or setGameParams replaces it.
        mGameParams.setDeveloperServer("-1");
        mGameParams.setAd_param("test");
        mGameParams.setPlatform(3);
        mGameParams.set_server("-1");
        mGameParams.setServer("-1");
        // 横竖屏

        if(screenOrientation==0){
            mGameParams.setScreenOrientation(activity.getResources().getConfiguration().orientation);
        }else { //游戏手动
            mGameParams.setScreenOrientation(screenOrientation);
        }
        Log.w(Constant.TAG+"_CHANNEL", mGameParams.toString());

        // The ad config is fetched only when AD_CONFIG is non-empty and parses to 1. The callback
        // just resets isADConfig to 0 and ignores the result string.
        if (!TextUtils.isEmpty((String) MainSDK.getGameConfig().get("AD_CONFIG")) && Integer.parseInt((String) MainSDK.getGameConfig().get("AD_CONFIG"))==1){
            mMainModel.getADConfig(mActivity, new ADConfigCallback() {
                @Override
                public void onResult(String result) {
                    isADConfig = 0;
                }
            });
        }
    }

    /*
    * 登录
    * */
    public void login(Activity act, final SPCallback<LoginResult> iCallback){
        // Each call builds and shows a new SPLogin dialog; getLoginDialog returns the latest one.
        mActivity=act;
        if (null != iCallback) {
            mLoginListener = iCallback;
        }
        mSPLoginDialog = new SPLogin(act);
        mSPLoginDialog.show();
    }

    public SPLogin getLoginDialog(){
        return mSPLoginDialog;
    }

    public Activity getActivity() {
        // For any non-null stored activity this returns it unchanged. Only a null value triggers a
        // lookup of the current activity, which is then cached.
        if (mActivity instanceof Activity) {
            return mActivity;
        }

        mActivity = ContextUtils.getCurrentActivity();
        return mActivity;
    }


    /*
    * 注销
    * */
    public void logout(){
        // Clears login and certification flags, cookies, the floating view, the web socket and the
        // limiter timer before any offline reporting. hasAdult is copied first because it is
        // cleared here but still needed below.
        loginState = -1;
        isRealAuth = false;
        final boolean wasAdult = hasAdult;
        hasAdult = false;
        isVerifySkip = false;
        mBoxUser=null;
        mCpParams=null;
        OkHttp.cleanCookie();
        MasterAPI.getInstance().closeNavigation();
        FloatManager.getInstance(mActivity).removeView();
        FloatManager.getInstance(mActivity).clean();
        Log.i(Constant.TAG, "关闭连接:webSocketClose 3 ");
        OkHttp.getInstance(mActivity).webSocketClose();
        cancelTimer();
        // SDK_CHANNEL must be a numeric string. Channel 1 skips all offline reporting and only
        // clears the username.
        int sdkChannel = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        LogUtil.d(Constant.TAG,"sdkChannel=== "+sdkChannel);
        if (sdkChannel==1){
            userName = "";
            return;
        }
        // A user not confirmed as adult who has entered the game gets record-based handling. The
        // username is cleared only after the record has been looked up under it.
        if (wasAdult==false&&mGameData!=null){
            try {
                AntiAddiction antiAddiction=CommonUtil.getAntiAddiction(userName);
                // With reporting mock on: a record already flagged offline is left alone; a record
                // still within the randomized offlineTime is saved with the offline flag false;
                // anything else is saved as reported offline. A missing record reaches the else
                // branch, and upOffLine then only sends the report.
                if (vtreport) {
                    if(antiAddiction!=null&&antiAddiction.getIs_upoffline()){
                        userName = "";
                        return;
                    }
                    if (antiAddiction!=null&&antiAddiction.getOnline_time()<=offlineTime){
                        upOffLine(antiAddiction, false);
                    }else {
                        upOffLine(antiAddiction, true);
                    }
                }else {
                    // With mock off, only an existing record not yet flagged offline is reported;
                    // its flag is stored as false.
                    if (antiAddiction!=null&&!antiAddiction.getIs_upoffline()){
                        upOffLine(antiAddiction, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            userName = "";
        }else {
            // Adults, or sessions that never set game data, always send a plain offline report.
            doUpOffline();
            userName = "";
        }

    }

    /**
     * Safe to call repeatedly: it does nothing once mTimer is null.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            // Cancels the pending task and purges it, then cancels the timer itself. Nulling the
            // field lets startAntiAddiction build a new Timer next time.
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }


    /*
    * setGameParams
    * */
    public void setGameParams(GameParams gameParams){
        // Replaces the whole object built by init, including the server "-1" defaults and the
        // orientation.
        mGameParams = gameParams;
    }
    /*
    * 校验用户
    * */
    public void validUser(String channel, int mode){
        // Pass-through to MainModel using the stored activity.
        mMainModel.validUser(mActivity,channel,mode);
    }
    /*
    * getLoginCallback
    * */
    public SPCallback<LoginResult> getLoginCallback(){
        return mLoginListener;
    }
    /*
    * 设置订单
    * */
    public void setPayOrder(PayOrder payOrder){
        this.mPayOrder = payOrder;
    }

    public void  setConfigInfo(ConfigInfo configInfo){
        this.mConfigInfo = configInfo;
    }

    public ConfigInfo getConfigInfo(){
        return mConfigInfo;
    }
    public AdvertiseConfig getAdvertiseConfig(){
        return mAdvertiseConfig;
    }
    public void  setAdvertiseConfig(AdvertiseConfig advertiseConfig){
        this.mAdvertiseConfig = advertiseConfig;
    }
    /*
    * 设置游戏内数据,包括角色信息和关卡信息
    * */
    public void setGameData(GameData gamedata) {
        // SDK_CHANNEL is parsed even when gamedata is null, so the config entry must hold a
        // numeric string on every call.
        mGameData = gamedata;
        int sdk_channel = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        if (mGameData != null) {
            try {
                // Every non-null game data object is also converted to JSON and forwarded to the
                // ad system, whatever its data type.
                AdSystem.getInstance().upGameData(new JSONObject(new Gson().toJson(mGameData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Types 1 and 2 carry role data. Both record the server ID, which payment later needs;
            // only type 1 reports role entry.
            if (mGameData.getDataType() == 1 || mGameData.getDataType() == 2) { //角色信息
                setServerID(mGameData.getServerid());
                if (mGameData.getDataType() == 1) {
                    mMainModel.enterRole(mActivity, mGameData);
                }

                // Reward config and the certification check that starts the limiter run only for
                // channel 0. Each such role update starts them again.
                if (sdk_channel==0){
                    rewardConfig();
                    getCertification();
                }

                mMainModel.enterdata(mActivity,mGameData, userName);

            } else if (mGameData != null && mGameData.getDataType() == 3&&sdk_channel==0) { //等级信息
                // Each configured threshold at or below the player's level sets the red-packet
                // flag and shows the red point. For thresholds 10, 20 and 30 and player level 25
                // the body runs twice with the same effect. Level strings must be numeric.
                if(mRepackData!=null&&mRepackData.getLevel_config().size()>0) {
                    for (int i = 0; i < mRepackData.getLevel_config().size(); i++) {
                        int level = Integer.parseInt(mRepackData.getLevel_config().get(i).getLevel());
                        if (Integer.parseInt(mGameData.getLevel()) >= level) {
                            XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", true);
                            FloatManager.getInstance(mActivity).showRedPoint();
                        }
                    }
                }

                mMainModel.enterLevel(mActivity,mGameData);
            }
        }
    }

    // 获取成人认证信息
    private void getCertification() {
        // Result codes: 9 means not real-name verified, 10 verified minor, 11 adult. Only 9 and 10
        // start the limiter timer; other codes change nothing.
        getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int status, int age, String tip) {
                mAge = age;
                // vtreport is read from config here, before startAntiAddiction, because both the
                // random offline time and the timer's reporting depend on it.
                vtreport = mConfigInfo.getAntiAddictionReportMock();
                LogUtil.d("spsdk==  upoffline vtreport== "+vtreport);
                switch (status) {
                    case 9:
                        MasterAPI.getInstance().isRealAuth=false;
                        startAntiAddiction();
                        break;
                    case 10:
                        MasterAPI.getInstance().isRealAuth=true;
                        startAntiAddiction();
                        break;
                    case 11:
                        MasterAPI.getInstance().isRealAuth=true;
                        // Adults get a single online report and no timer.
                        uponline();
                        hasAdult=true;
                        break;
                }
            }
        });
    }

    /**
     * Called for status 9 and 10. It first reports online when today's record exists and is not
     * flagged offline; database errors are only logged.
     */
    public void startAntiAddiction() {
        try {
           AntiAddiction antiAddiction=CommonUtil.getAntiAddiction(userName);
            if (antiAddiction!=null&&!antiAddiction.getIs_upoffline()){
                uponline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //防沉迷随机时间
        if (vtreport){
            if (isHoliday==1){
                offlineTime = (int) ((new Random().nextInt(90) + 90) * 60);
            }else {
                offlineTime = (int) ((new Random().nextInt(30) + 60) * 60);
            }
            LogUtil.d(Constant.TAG,"spsdk offlinetime=="+offlineTime);
        }
        int sdk_channel = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        // Channel 1 with login method 0 gets no timer, but the online report and the offlineTime
        // draw above have already happened.
        if (sdk_channel==1 && getLoginSys()==0){
            return;
        }
        // A timer that is still alive is reused, with its previous task cancelled, so repeated
        // starts never run two ticking tasks.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerRun();
            }
        };
        // First tick after 1 s, then every litmitTimes seconds; each tick adds that same number of
        // seconds to the stored online time.
        mTimer.schedule(timerTask, 1000, litmitTimes*1000);
    }

    /**
     * Tick period in seconds, also the amount added per tick. At 3, the 3600 s limit is reached
     * after 1200 ticks, about one hour of running timer.
     */
    int litmitTimes = 3;
    /**
     * Randomized online-seconds threshold for the mock reporting path; 0 until startAntiAddiction
     * sets it.
     */
    private long offlineTime = 0;


    /**
     * Runs on the Timer thread, not the UI thread, which is why dialogs go through runOnUiThread
     * in showVerifySkip.
     */
    private void timerRun() {
        if (TextUtils.isEmpty(currentDate)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
            currentDate = sdf.format(new Date(System.currentTimeMillis()));
        }
        // Loads the record for the current userName, creating the table on first use. A null
        // result means no row yet.
        AntiAddiction antiAddiction= getAntiAddiction();//查询数据库单条表记录
        long interval = litmitTimes;
        if (antiAddiction!=null){
            LogUtil.d("upoffline=="+antiAddiction.getIs_upoffline());
            boolean sameDay;
            String onlineDate = antiAddiction.getOnline_date();
            // A record from an earlier date, or one with no date, is reset for today. The reset
            // stores one interval, and the line below adds another, so the first tick of a new day
            // records 6 s when the interval is 3.
            if (!TextUtils.isEmpty(onlineDate) && currentDate.equals(onlineDate)) {
                sameDay = true;
            } else {
                // 日期变更，重置当日记录
                antiAddiction.setOnline_date(currentDate);
                antiAddiction.setOnline_time(interval);
                antiAddiction.setIs_tip(false);
                antiAddiction.setIs_upoffline(false);
                sameDay = false;
            }
            // Online time is kept in seconds. A record at 3597 becomes 3600 on this tick and then
            // meets getLimitedTime.
            long onlineTime = antiAddiction.getOnline_time() + interval;
            antiAddiction.setOnline_time(onlineTime);
            Log.i(Constant.TAG, "在线时间: " + onlineTime + "    在线日期: " + currentDate);
            strlog = "在线时间: " + onlineTime + "    在线日期: " + currentDate + "\n    随机时间节点: " + offlineTime + " / " + getLimitedTime() + "\n";
            loginVerifyStart="21:00";
            loginVerifyEnd="20:00";
            // Only when config switches anti-addiction on (value 1) do non-empty server times
            // replace the built-in window ends.
            if (getConfigInfo().getAntiAddiction()==1){
                if (!TextUtils.isEmpty(getConfigInfo().getLoginVerifyStart())){
                    loginVerifyStart=getConfigInfo().getLoginVerifyStart();
                }
                if (!TextUtils.isEmpty(getConfigInfo().getLoginVerifyEnd())){
                    loginVerifyEnd=getConfigInfo().getLoginVerifyEnd();
                }
            }
            // Inside the restricted window the user is reported offline once, shown the
            // restriction dialog unless they already chose to continue, and the timer is stopped.
            // The early return skips the save at the end of the method.
            if (TimeUtils.isCurrentInTimeScope(loginVerifyStart, loginVerifyEnd)) {  // 时间段验证
                Log.i(Constant.TAG, "处于时间段:--==内 ");
                if (!antiAddiction.getIs_upoffline()) {
                    upOffLine(antiAddiction, true);//上报下线
                    strlog = strlog + "\b已上报下线数据";
                }
                if (!isVerifySkip) {
                    verifySkip(antiAddiction);
                }
                cancelTimer();
                strlog = strlog + "\n处于时间8:00--晚上22:00之内时间段外:";
                return;
            }
            Log.i(Constant.TAG, "处于时间8:00--晚上22:00之内时间段外: ");
            strlog = strlog + "\n处于时间8:00--晚上22:00之内时间段外:";
            Long limitedTime = getLimitedTime();
            // The limit dialog fires only on a same-day record whose tip flag is still false, so a
            // record reset earlier in this tick waits for the next tick. showVerifySkip sets the
            // tip flag so the dialog is not repeated.
            if (sameDay
                    && onlineTime >= limitedTime
                    && !antiAddiction.isIs_tip()) {

                if (!antiAddiction.getIs_upoffline()) {
                    upOffLine(antiAddiction, true);//上报下线
                }
                // verifyOnline is passed false here; its last argument is not read inside that
                // method.
                if (!isVerifySkip) {
                    verifyOnline(antiAddiction,false);
                }
                cancelTimer();
            }
            // The mock path reports offline once the random threshold passes. With offlineTime
            // 4000 and ticks of 3, the report fires on the first tick at 4002 s or more and is not
            // repeated because the flag is saved.
            if (vtreport) {
                if (onlineTime >= offlineTime && !antiAddiction.getIs_upoffline()) {
                    upOffLine(antiAddiction, true);
                    strlog = strlog + "\b已上报下线数据";
                }
            }
        }else {
            // First tick for a user: the row starts with today's date and one interval of online
            // time, and is saved below.
            antiAddiction = new AntiAddiction();
            antiAddiction.setUsername(userName);
            antiAddiction.setOnline_date(currentDate);
            antiAddiction.setOnline_time(interval);
            antiAddiction.setIs_upoffline(false);
        }
        // Persists the updated or new record on every tick that reaches here.
        CommonUtil.saveAntiAddiction(antiAddiction);

    }

    /**
     * If the query throws, the table is created (the true flag asks for if-not-exists) and the
     * query is retried. A second failure propagates to the caller.
     */
    private AntiAddiction getAntiAddiction(){
        AntiAddiction antiAddiction=null;
        try {
            antiAddiction=CommonUtil.getAntiAddiction(userName);
        } catch (Exception e) {
            // 建立表格
            AntiAddictionDao.createTable(CommonUtil.getDaoSession().getDatabase(),true);
            antiAddiction=CommonUtil.getAntiAddiction(userName);
        }
        return antiAddiction;
    }

    /**
     * A response status of 0 with reward_status 1 shows the float's reward item. Status 0 with any
     * other reward state clears the stored red-packet flag. A non-zero status changes nothing.
     */
    private void rewardConfig(){
        mMainModel.rewardConfig(mActivity, mGameData,new RewardCallback() {
            @Override
            public void onResult(RepackBean object) {
                if(object.getStatus() ==0){
                    if (object.getReward_status() ==1){
                        FloatManager.getInstance(mActivity).showItem(true);
                    }else {
                        XPreferenceUtil.savePreference(
                                mActivity, "is_new_red_packe",false);
                    }
                }
            }
        });
    }

    /*
   * 红点提示数据
   * */
    public void setRepackData(RepackData repackData){
        mRepackData = repackData;
    }
    public RepackData getRepackData(){
        return mRepackData;
    }

    /*
   * 第三方支付
   * */
    public void thirdPay( final String amount,  final String product_name,  final String extend_info) {
        // Checks run in order and each stops with a toast and code: 1001 no game data, 1002 no
        // GameParams, 1003 no logged-in username.
        if (mGameData==null){
            ToastUtils.clientToastLong(mActivity,"无法获取游戏信息请确认已经进入游戏[错误码: 1001]");
            return;
        }
        if (mGameParams==null){
            ToastUtils.clientToastLong(mActivity,"游戏没有初始化,请初始化之后再支付[错误码: 1002]");
            return;
        }
        if (TextUtils.isEmpty(userName)){
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
            return;
        }
        // Review mode, reporting mock, or a verified user may go on toward payment; anyone else
        // gets the real-name prompt in the else branch.
        if(MainSDK.isReview || mConfigInfo.getAntiAddictionReportMock() || isRealAuth){
            // With mock off, the amount is sent to the certification query first. With mock on,
            // payment starts at once.
            if (!mConfigInfo.getAntiAddictionReportMock()) { //开启防沉迷
                mMainModel.getCertificationInfo(amount, new CertificationInfoCallback() {
                    @Override
                    public void onResult(int code, int age, String msg) {
                        // 10 and 11 pay directly, 12 shows the session-expired toast, and 9
                        // depends on adult_verify_skip. Other codes do nothing.
                        switch (code) {
                            case 10:
                                mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                                break;
                            case 9:
                                final MainDialog dialog = new MainDialog(mActivity);
                                dialog.setCancelIsGone(true);
                                dialog.setTitleText("温馨提示");
                                dialog.setTipText(msg);
                                dialog.setConfimText("确定");
                                dialog.setOtherText("确定");
                                dialog.setOhterIsGone(true);
                                dialog.setCanceledOnTouchOutside(false);
                                // Returning true consumes every key except search, so back cannot
                                // close the dialog and only its buttons dismiss it.
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        // 拦截除搜索键外的按键，防止关闭弹框
                                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                                    }
                                });
                                // Captured once, so the confirm handler and the switch below agree
                                // even if the config changes while the dialog is open.
                                final int adult_verify_skip= mConfigInfo.getAdultVerifySkip();
                                dialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // With value 0 confirming goes on to payment; with value 1
                                        // confirming only closes the dialog.
                                        if (adult_verify_skip==0){
                                            mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                                        }
                                    }
                                });

                                // -1 pays at once with no dialog; 0 and 1 show the single-button
                                // notice; other values do nothing.
                                switch (adult_verify_skip) {
                                    case -1://成人用户可充值
                                        mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                                        break;
                                    case 0://成人用户不可充值
                                        dialog.show();
                                        break;
                                    case 1://强制退出游戏
                                        dialog.show();
                                        break;
                                }

                                break;
                            case 11:
                                mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                                break;
                            case 12://过期
                                ToastUtils.toastShort(mActivity, "会话过期,请重新登陆");
                                break;
                        }
                    }
                });
            } else { //未开启防沉迷
                mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
            }
        } else { //未认证
            // Unverified user: confirm opens real-name verification, and the other button, when
            // visible, pays anyway.
            final MainDialog dialog = new MainDialog(mActivity);//未实名时弹出框
            dialog.setCancelIsGone(true);
            dialog.setTitleText("温馨提示");
            dialog.setTipText("根据国家相关规定,不可向未实名用户提供付费服务");
            dialog.setConfimText("实名认证");
            dialog.setOtherText("稍后认证");
            final int adult_verify_skip= mConfigInfo.getAdultVerifySkip();
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Success only sets isRealAuth and shows a toast. The payment is not retried,
                    // so the game must request it again.
                    showCertification(new CertificationCallback(){
                        @Override
                        public void onResult(int code, String msg) {
                            switch (code) {
                                case 1:
                                    ToastUtils.clientToastLong(mActivity,"认证成功,您已可以进行付费");
                                    isRealAuth=true;
                                    break;
                            }
                        }
                    });
                }
            });

            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                    dialog.dismiss();
                }
            });
            // -1 pays with no prompt. 0 shows both buttons, so the user can defer and still pay. 1
            // hides the defer button and blocks keys and outside touches, so verification is the
            // only way forward.
            switch (adult_verify_skip) {
                case -1://可充值
                    mMainModel.thirdPay(mActivity,mGameData, userName, amount, product_name, extend_info);
                    break;
                case 0://不可充值
                    dialog.setOhterIsGone(false);
                    dialog.show();
                    break;
                case 1://强制退出游戏
                    dialog.setOhterIsGone(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // 拦截除搜索键外的按键，防止关闭弹框
                            return keyCode != KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                    dialog.show();
                    break;
            }

        }
    }

    /*
  * 实名认证
  * */
    public void showCertification( final CertificationCallback iCallback){
        // Already-verified users get a toast only, and iCallback is not invoked in that case.
        if (isRealAuth){
            ToastUtils.toastLong(mActivity, "您已实名认证!");
            return;
        }

        AccSecurityDialog accSecurityDialog = new AccSecurityDialog(mActivity, false);
        accSecurityDialog.setCertificationCallback(iCallback);
        accSecurityDialog.show();
    }
    /*
   * 获取实名认证状态
   * */
    public void getCertificationInfo(CertificationInfoCallback iCallback){
        // Pass-through; the result codes are the ones handled in getCertification.
        mMainModel.getCertificationInfo(iCallback);

    }

    /*
     * 退出SDK
     * */
    public void exit( final ExitListener exitListener){
        // Both the cancel and the other button report code 404 to continue playing. Confirm
        // reports 1, and the dialog cannot be cancelled with back.
        final MainDialog dialog = new MainDialog(mActivity);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("退出");
        String quitCopywriting = mConfigInfo.getQuitCopywriting();
        if(TextUtils.isEmpty(quitCopywriting)) {
            dialog.setTipText("您累了么,是否要退出游戏休息一下?");
            dialog.setCancelText("继续游玩");
            dialog.setOtherText("继续游玩");
            dialog.setConfimText("休息一下");
        }else {
            // With server-supplied exit text, the confirm label comes from the sp_btn_assign
            // string resource instead of the built-in label.
            dialog.setTipText(quitCopywriting);
            dialog.setCancelText("取消");
            dialog.setOtherText("取消");
            dialog.setConfimText(mActivity.getString(XResourceUtil.getStringId(mActivity, "sp_btn_assign")));
        }
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitListener!=null){
                    exitListener.onExit(404,"继续游戏");
                }
            }
        });

        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitListener!=null){
                    exitListener.onExit(404,"继续游戏");
                }
            }
        });

        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float view is cleaned even without a listener. The ad-system exit hook and
                // onExit(1) run only when a listener was given.
                FloatManager.getInstance(mActivity).clean();
                dialog.dismiss();
                if (exitListener!=null){
                    AdSystem.getInstance().onExitApp();
                    exitListener.onExit(1,"游戏正在退出");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public GameData getGameData() {
        return mGameData;
    }

    public boolean isVirtualDevices() {
        return isVirtualDevices;
    }


    public boolean isSupportH5() {
        return isSupportH5;
    }

    public String getUserName() {
        return userName;
    }


    public void setCpParams(CPParams cpParams) {
        this.mCpParams = cpParams;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setIsPay(boolean ispay){
        isPay=ispay;
    }


    /**
     * 在线时间限制 sec
     */
    private long getLimitedTime() {
        // One hour in seconds, compared with the online seconds that timerRun accumulates.
        return 3600L;

    }


    /**
     * The server ID is written to both server fields, which is what lets paySys pass its "-1"
     * check.
     */
    private void setServerID(String serverID) {
        if (mGameParams!=null) {
            mGameParams.setDeveloperServer(serverID);
            mGameParams.set_server(serverID);
        }
    }

    public int getIsHoliday() {
        return isHoliday;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /*
    *实现Activity的onActivityResult方法
    * */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // File-picker results are rebroadcast to the WebView side through a broadcast action and
        // are not handled here.
        if (requestCode == WebViewDialog.REQUEST_CODE_FILE_PICKER) {
            Intent intent = new Intent();
            intent.setAction("ACTION_JS_CALLBACK_RESULT");
            intent.putExtra("type", "file_select");
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("data", data);
            mActivity.sendBroadcast(intent);
        }
        else if(requestCode==618&&resultCode==2){
            String phone_json = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(phone_json, LoginUserInfo.class);

            // Without a registered login listener the result is dropped, including failure
            // messages.
            if (mLoginListener!=null){
                // Status 0 is success. Any other status shows the server message as a toast.
                if (loginUserInfo.getStatus()==0){
                    if (mSPLoginDialog!=null&& mSPLoginDialog.isShowing()){
                        mSPLoginDialog.dismiss();
                    }
                    String phone=loginUserInfo.getUser().getPhone();
                    String id_card=loginUserInfo.getUser().getIdCard();
                    // Phone, ID card and a false code-login flag are stored locally before the
                    // game is notified.
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);

                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(loginUserInfo.getStatus());
                    loginResult.setUsername(loginUserInfo.getUser().getUsername());
                    loginResult.setSessionId(loginUserInfo.getSessionId());
                    loginResult.setToken(loginUserInfo.getUser().getToken());
                    loginResult.setMsg(loginUserInfo.getMsg());
                    loginResult.setTimestamp(loginUserInfo.getTimestamp());

                    // The listener always gets code 1 on this path. The last-login keys and
                    // timestamp are written after it returns.
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "WX_LAST_LOGIN_USERNAME",loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME",loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                }else {
                    ToastUtils.toastLong(mActivity,loginUserInfo.getMsg());
                }
            }
        }

        else if(requestCode==618&&resultCode==3){
            String phone_json = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(phone_json, LoginUserInfo.class);
            if (mLoginListener!=null){
                if (loginUserInfo.getStatus()==0){
                    if (mSPLoginDialog!=null&& mSPLoginDialog.isShowing()){
                        mSPLoginDialog.dismiss();
                    }
                    String phone=loginUserInfo.getUser().getPhone();
                    String id_card=loginUserInfo.getUser().getIdCard();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);

                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(loginUserInfo.getStatus());
                    loginResult.setUsername(loginUserInfo.getUser().getUsername());
                    loginResult.setSessionId(loginUserInfo.getSessionId());
                    loginResult.setToken(loginUserInfo.getUser().getToken());
                    loginResult.setMsg(loginUserInfo.getMsg());
                    loginResult.setTimestamp(loginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "QQ_LAST_LOGIN_USERNAME",loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME",loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                }else {
                    ToastUtils.toastLong(mActivity,loginUserInfo.getMsg());
                }
            }
        }
    }

    /*
     *实现Activity生命周期系列方法
     * */
    public void onPause(Activity activity){
        // Lifecycle hooks forward to the ad system; onStop, onRestart and onStart do nothing.
        AdSystem.getInstance().onPause(activity);
    }

    public void onStop(Activity activity){

    }

    public void onResume(Activity mActivity){
        AdSystem.getInstance().onResume(mActivity);
    }

    public void onRestart(Activity mActivity){

    }

    public void onStart(Activity activity){

    }

    /**
     * Stopping the timer here keeps its thread from ticking after the game activity is gone.
     */
    public void onDestroy(Activity mActivity){
        AdSystem.getInstance().onDestroy(mActivity);
        cancelTimer();
    }
    /*展示公告*/
    public void startScrollText(){
        // Asks the server for announcements for this game ID; mGameParams must already be set by
        // init. Failures are ignored.
        mMainModel.gameAnnouncement(mActivity, mGameParams.getGameId(), 0,new OKHttpCallback<Notice>() {
            @Override
            public void onSuccess(final String msg, final Notice data) {
                // Only a notice with status 1 is shown, and the display is moved to the UI thread
                // because it adds views and dialogs.
                if (data!=null&&data.getData()!=null&&data.getData().getStatus()==1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showScrollText(data.getData());
                        }
                    }) ;
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void showScrollText( final Notice.DataBean data) {
        // Times are Unix seconds. Start 1000, end 4600 and now 1000 pass the check and give a 3600
        // s countdown; now 4600 or later, or before 1000, shows nothing.
        long currentTime = System.currentTimeMillis() / 1000;
        long countDownTime=data.getEndTime() - currentTime;
        if (currentTime < data.getStartTime() || currentTime >= data.getEndTime()) {
            return;
        }
        // Type 1 becomes a scrolling banner and type 2 a dialog with a details link. Other types
        // show nothing from this method.
        if (data.getType() == 1) { //弹窗
            showScorlNotice(data,countDownTime);
        }else if (data.getType() == 2){ //弹出带跳转的弹窗

            // The details button opens the notice link in the SDK web view; the dialog can be
            // cancelled with back.
            MainDialog dialog = new MainDialog(mActivity);
            dialog.setCancelIsGone(true);
            dialog.setOhterIsGone(true);
            dialog.setTipText(data.getNotice());
            dialog.setTitleText("公告");
            dialog.setConfimText("查看详情");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCommUtil.startWebViewActivity(mActivity,
                            mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")),
                            data.getLink(),
                            SPWebviewActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();

        }
    }

    void showScorlNotice(final Notice.DataBean data,long countDownTime){
        // Builds a full-width banner added straight to the window manager at the top of the
        // screen. It is removed by its close button or when the notice's remaining time runs out.
        final View view = View.inflate(mActivity,XResourceUtil.getLayoutId(mActivity,"sp_marquee_text_layout"),null);

        final MarqueeTextView marqueeTextView = (MarqueeTextView) view.findViewById(XResourceUtil.getId(mActivity, "auto_scroll_text"));
        final LinearLayout gotoWeb= (LinearLayout) view.findViewById(XResourceUtil.getId(mActivity, "goto_webview"));
        ImageView marqueeClose= (ImageView) view.findViewById(XResourceUtil.getId(mActivity, "close_marquee"));
        // The link button is hidden once scrolling stops, so it does not stay after the text has
        // finished.
        marqueeTextView.setMarqueeScrollListener(new MarqueeTextView.MarqueeScrollListener() {
            @Override
            public void onScrollStatus(boolean isStart) {
                if (!isStart) {
                    gotoWeb.setVisibility(View.GONE);
                }
            }
        });

        String noticeStr = data.getNotice();
        // For type 3, CRLF-separated lines are joined with wide space padding so they scroll as
        // one line. "a\r\nb" becomes "a" plus padding plus "b" plus padding.
        if (data.getType() == 3){
            String[] split = noticeStr.split("\\r\\n");
            StringBuilder content = new StringBuilder();
            if (split.length>0){
                for (String s : split) {
                    content.append(s + "               ");
                }
            }
            noticeStr = content.toString();
        }
        marqueeTextView.setText(noticeStr);
        // Scrolls the text five times at speed 80 and starts it at once.
        marqueeTextView.setCircleTimes(5);
        marqueeTextView.setSpeed(80);
        marqueeTextView.startScrollShow();
        marqueeTextView.run();
        gotoWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = data.getLink();
                XCommUtil.startWebViewActivity
                        (mActivity,
                                mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")),
                                url,
                                SPWebviewActivity.class);
            }
        });

        // Removes the view through mManager, which is assigned below before the view can be
        // clicked.
        marqueeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb.setVisibility(View.GONE);
                mManager.removeView(view);
            }
        });

        // mManager is a shared field, so a later banner replaces it; both removal paths use
        // whatever it holds at that moment.
        mManager =  (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams
                (WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                        40,
                        PixelFormat.TRANSLUCENT
                );
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

        // The banner stays until closed or until the countdown below ends.
        mManager.addView(view,params);
        // The countdown lasts the notice's remaining seconds, in milliseconds. The parent check
        // avoids removing a view the user has already closed.
        new CountDownTimer(countDownTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                gotoWeb.setVisibility(View.GONE);
                // 用户可能已手动关闭公告
                if (view.getParent() != null) {
                    mManager.removeView(view);
                }
            }
        }.start();
    }


    public int getObtainedStatus() {
        return obtainedStatus;
    }

    public int getNativeStatus() {
        return nativeStatus;
    }

    /**
     * Keeps the CP parameters for paySys, which rejects payment without a CP name, then verifies
     * login with the channel referer from init.
     */
    public void verificationLogin(CPParams mCpParams,LoginCallback iCallback ){
        this.mCpParams = mCpParams;
        mMainModel.verificationLogin(mActivity,mCpParams,mGameParams.getReferer(),iCallback);

    }

    /**
     * Same as verificationLogin but through the platform login request; the CP parameters are kept
     * for later payment.
     */
    public void platformLogin(CPParams mCpParams,LoginCallback iCallback ){
        this.mCpParams = mCpParams;
        mMainModel.platformLogin(mActivity,mCpParams,mGameParams.getReferer(), iCallback);

    }


    /**
     * Convenience overload that passes no per-order CP parameters.
     */
    public void reqPayOrder(final String price, final String extend_info, final String productId, final String productName,PayCallback iCallback){
        reqPayOrder( price,  extend_info,  productId,  productName,null,iCallback);
    }


    /**
     * 请求支付订单
     * @param productName 道具名
     * @param extend_info 扩展字段
     * @param price 价格
     * @param productId 道具id
     */
    public void channelPayOrder(final String price, final String extend_info, final String productId, final String productName, final String role_name, final String session_id,PayCallback iCallback) {
        // Convenience overload for channel orders that passes no per-order CP parameters.
        channelPayOrder( price,  extend_info,  productId,  productName,role_name,session_id,null,iCallback);
    }


    /**
     * 请求支付订单
     * @param productName 道具名
     * @param extend_info 扩展字段
     * @param price 价格
     * @param productId 道具id
     */
    public void reqPayOrder(final String price, final String extend_info, final String productId, final String productName,
                            CPParams cpParams,PayCallback iCallback) {
        // The payment route is fetched first. Its status is kept in payStatus and decides between
        // channel payment and thirdPay.
        paySys(new PaySysResult() {
            @Override
            public void onResult(int status) {
                payStatus = status;
                updatePayInfo( price,  extend_info,  productId,  productName,cpParams,iCallback);
            }
        });

    }

    /**
     * 请求支付订单
     * @param productName 道具名
     * @param extend_info 扩展字段
     * @param price 价格
     * @param productId 道具id
     */
    public void channelPayOrder(final String price, final String extend_info, final String productId, final String productName,final String role_name,final String session_id,
                                CPParams cpParams,PayCallback iCallback) {
        // Same as reqPayOrder, but status 0 routes to the channel order request, which also
        // carries role name and session ID.
        paySys(new PaySysResult() {
            @Override
            public void onResult(int status) {
                payStatus = status;
                channelPayInfo( price,  extend_info,  productId,  productName,role_name,session_id,cpParams,iCallback);
            }
        });

    }

    /**
     * Receives the payment route status from MainModel.paySys: 0 means channel payment, anything
     * else goes through thirdPay.
     */
    public interface PaySysResult{
        void onResult(int status);
    }

    public void paySys(PaySysResult result){
        // Missing GameParams means init never ran. The toast is shown and then a RuntimeException
        // is thrown to the caller.
        if (mGameParams==null){
            ToastUtils.clientToastShort(mActivity, "[错误码: 1002]游戏未能正常初始化,请重启游戏");
            throw new RuntimeException("请初始化SDK");
        }
        // CPParams comes from verificationLogin, platformLogin or setCpParams. Without a CP name
        // no request is made and the callback is never called.
        if (mCpParams==null|| TextUtils.isEmpty(mCpParams.getCpName())){
            ToastUtils.clientToastShort(mActivity, "[错误码: 1004]无法获取渠道信息,请确认是否登陆");
            return;
        }
        // The server must have been set away from the "-1" default by setGameData role data or
        // setGameParams.
        if (TextUtils.isEmpty(mGameParams.get_server())||"-1".equals(mGameParams.get_server())){
            ToastUtils.clientToastShort(mActivity, "[错误码: 1001]无法获取服务器信息,请重新登陆游戏");
            return;
        }

        mMainModel.paySys(mActivity,result);
    }
    private void updatePayInfo(final String price, final String extend_info, final String productId, final String productName,
                               CPParams cpParams,PayCallback iCallback) {
        if (!TextUtils.isEmpty(userName)) {
            // The channel request uses the stored login CPParams for name and data, plus the
            // order-specific cpParams passed in.
            if (payStatus==0){
                mMainModel.channelPay(mActivity,price, extend_info, productId, productName,cpParams, mCpParams.getCpName(),mCpParams.getCPData(), userName,mGameParams.get_server(),iCallback);
            }else {
                // Any non-zero route falls back to thirdPay with the price as amount; the product
                // ID and PayCallback are not passed on.
                thirdPay( price,  productName,  extend_info);
            }
        } else {
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
        }
    }

    private void channelPayInfo(final String price, final String extend_info, final String productId, final String productName,final String role_name,final String session_id,
                                CPParams cpParams,PayCallback iCallback) {
        if (!TextUtils.isEmpty(userName)) {
            if (payStatus == 0) {
                mMainModel.channelPayOrder(mActivity, price, extend_info, productId, productName, role_name,session_id, cpParams, mCpParams.getCpName(), mCpParams.getCPData(), userName, mGameParams.get_server(), iCallback);
            } else {
                thirdPay(price, productName, extend_info);
            }
        } else {
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
        }
    }
    /*
   * 获取推送消息
   * */
    public void getPushOrder(){
        // Pass-through to MainModel.
        mMainModel.getPushOrders(mActivity);
    }
    /*
   * 获取代金券信息
   * */
    public void getIsHadVoucher(){
        // Pass-through to MainModel.
        mMainModel.getIsHadVoucher(mActivity);
    }

    /**
     * ad_register needs type and username in data, and getString throws if either is missing.
     * ad_purchase goes to uploadPayInfo; other tags are ignored.
     */
    public void ADPush(String tag, JSONObject data) throws Exception {

    if ("ad_register".equals(tag)) { //上报注册
        AdSystem.getInstance().upRegister(data.getString("type"),data.getString("username"),data.optBoolean("isOk"));
    }else if ("ad_purchase".equals(tag)) {//上报支付
        uploadPayInfo(data);
    }
}

    /**
     * Reporting mock flag copied from ConfigInfo when certification returns. It selects the
     * random-threshold reporting paths in logout, startAntiAddiction and timerRun.
     */
    private boolean vtreport;

    /**
     * 上报支付信息
     */

    private void uploadPayInfo(JSONObject data) throws Exception {

        // Without an amount nothing is reported. An amount that does not parse is reported as 0.
        if(TextUtils.isEmpty(data.optString("amount"))){
            return;
        }
        double amount=0;
        try {
            amount=Double.parseDouble(data.optString("amount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean send = data.optBoolean("send");
        boolean firstPay = data.optBoolean("first_pay");
        String order_id = data.optString("order_id");
        OkHttpParams params=new OkHttpParams();
        params.put("username",MasterAPI.getInstance().getUserName());
        params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        params.put("order_id", order_id);
        params.put("amount", amount);
        params.put("send", send);
        params.put("first_pay", firstPay);
        params.put("device_imei", XDeviceManager.getInstance().getImei(mActivity));
        // The payment report uses the current username, the referer and game ID from GameParams,
        // and the device IMEI; the response is only logged.
        OkHttp.getInstance(mActivity).post(Constant.BASE_URL + Constant.WEBSOCKET_PAYMSG_URL, params, false, new OKHttpCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.i("SPSDK", "回传成功");
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });

        // data is changed in place so the ad-system calls receive a success status and message.
        data.put("status", 1);
        data.put("msg", "支付成功");
        // Ad revenue events fire only when send is true, and first-payment events only when both
        // send and first_pay are true.
        if(send){
            AdSystem.getInstance().upPay(amount, data);
            if(firstPay){
                AdSystem.getInstance().upFirstPay(amount,data);
            }
        }

        // The order acknowledgement is sent outside the post callback, so it does not depend on
        // the report's reply.
        OkHttp.getInstance(mActivity).wsBaseManager.sendCallBack(order_id);
    }

    /**
     * 获取支付相关信息
     */
    public PayOrder getPayOrder() {
        // Created on first use, so callers always receive an object.
        if(mPayOrder == null){
            mPayOrder = new PayOrder();
        }
        return mPayOrder;
    }

    public TextView copyRightTv = null;
    public String copyrightInfo = "";

    /**
     *  更新登陆方式
     */
    public void updateLoginSys() {
        // The server value is written to the local file only when the file does not exist yet. If
        // the file then exists, its status replaces the server value, so after the first run the
        // stored value wins. Needs mGameParams for the game ID.
        try {
            mLoginSys = MasterAPI.getInstance().getConfigInfo().getLoginSwift();
            writeLoginTypeLocal(mLoginSys);
            String spFileName = "sp_" + mGameParams.getGameId() + "_login_sys.json";
            String filePath = FileManagerUtils.BASE_FILE_PATH + "/" + spFileName;
            if (FileManagerUtils.exists(filePath)) {
                String jsonStr = FileManagerUtils.readFile(filePath);
                JSONObject jsonObject = new JSONObject(jsonStr);
                this.mLoginSys = jsonObject.optInt("status");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * One file per game ID under the SDK base path, for example sp_123_login_sys.json, holding
     * status and game_id. An existing file is never overwritten.
     */
    private void writeLoginTypeLocal(int loginSys) throws JSONException {
            String spFileName = "sp_" + MasterAPI.getInstance().getGameParams().getGameId() + "_login_sys.json";
            String filePath = FileManagerUtils.BASE_FILE_PATH + "/" + spFileName;
            if(!FileManagerUtils.exists(filePath)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",loginSys);
                MasterAPI.getInstance().mLoginSys = loginSys;
                jsonObject.put("game_id",MasterAPI.getInstance().getGameParams().getGameId());
                FileManagerUtils.writeFile(filePath,jsonObject.toString());
            }


    }


    /*
   * 获取游戏登录方式
   * */
    public int getLoginSys() {
        // Review mode always uses obtainedStatus. Otherwise a non-zero obtainedStatus overrides
        // the stored login method; with 0 the value is mLoginSys.
        int sp_login= 0;
        if(MainSDK.isReview){
            sp_login = obtainedStatus;
        } else {
            if (obtainedStatus == 0) {
                sp_login = mLoginSys;
            } else {
                sp_login = obtainedStatus;
            }
        }
        return sp_login;
    }

    /**
     * adult_verify_skip 0 shows a notice that lets play continue, and 1 forces logout on confirm.
     * Verified users see the minor-hours message; unverified users also get a verify button. Other
     * values show nothing.
     */
    private void verifyOnline(final AntiAddiction antiAddiction,Boolean status) {
        final int adult_verify_skip = mConfigInfo.getAdultVerifySkip();
        switch (adult_verify_skip) {
            case 0: //未成年人提示
                if (isRealAuth) { //是否实名认证
                    showVerifySkip(antiAddiction,adult_verify_skip,true,true,
                            "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
                            "确定","",false);
                }else {
                    showVerifySkip(antiAddiction,adult_verify_skip,false,true,
                            String.format("根据国家相关规定，未实名用户每日游戏时间不得超过%s小时","1"),
                            "稍后认证","实名认证",false);
                }
                break;
            case 1: //强制退出游戏
                if (isRealAuth) { //是否实名认证
                    showVerifySkip(antiAddiction,adult_verify_skip,true,true,
                            "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
                            "确定","",true);
                }else {
                    showVerifySkip(antiAddiction,adult_verify_skip,false,true,
                            String.format("根据国家相关规定，未实名用户每日游戏时间不得超过%s小时","1"),
                            "稍后认证","实名认证",true);
                }
                break;
        }


    }

    /**
     * Restricted-hours dialog: the same minor-hours message for everyone, with continue (0) or
     * forced logout (1) on confirm.
     */
    private void verifySkip(AntiAddiction antiAddiction) {
        final int adult_verify_skip = mConfigInfo.getAdultVerifySkip();
        switch (adult_verify_skip) {
            case 0: //未成年人提示
                showVerifySkip(antiAddiction,adult_verify_skip,true,true,
                                "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
                                "确定","",false);
                break;
            case 1: //强制退出游戏
                showVerifySkip(antiAddiction,adult_verify_skip,true,true,
                                "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
                                "确定","",true);
                break;

        }

    }


    /**
     * Set when the user confirms a continue-style dialog. It stops later ticks from showing it
     * again, and logout resets it.
     */
    public boolean isVerifySkip = false;
    /**
     * status false lets the user continue, and true logs out on confirm. The two boolean flags
     * hide the middle and close buttons.
     */
    private void showVerifySkip(final AntiAddiction antiAddiction,
                                final int adult_verify_skip,
                                final boolean btn_5ohter_isgone ,
                                final boolean btn_przxcancel_isgone,
                                final String text,
                                final String btnConfimTip,
                                final String btnOhterTip,
                                final boolean status) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the shared dialog is already showing, this call returns without updating it,
                // so the first message stays on screen.
                if (dialogForceLogout == null) {
                    dialogForceLogout = new MainDialog(MasterAPI.mActivity);
                } else if (dialogForceLogout.isShowing()) {
                    return;
                }
                dialogForceLogout.setCancelIsGone(btn_przxcancel_isgone);//隐藏右上角关闭
                dialogForceLogout.setOhterIsGone(btn_5ohter_isgone);//隐藏中间按钮
                dialogForceLogout.setTitleText("温馨提示");
                dialogForceLogout.setConfimText(btnConfimTip);
                dialogForceLogout.setOtherText(btnOhterTip);
                dialogForceLogout.setTipText(text);
                //-----------------------------确定弹框提示点击事件
                dialogForceLogout.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On continue, the offline report is sent here only when mock reporting is
                        // off, and the timer stops so no more dialogs follow.
                        if (!status) {//弹框提示
                            isVerifySkip = true;//点击确定：继续游戏
                            dialogForceLogout.dismiss();
                            if (!vtreport) {
                                upOffLine(CommonUtil.getAntiAddiction(userName), true);//上报下线
                            }
                            cancelTimer();
                        }  else {
                            dialogForceLogout.dismiss();
                            // Forced path: logout goes through MainController, not directly
                            // through this class's logout.
                            MainController.getInstance().logout();//退出登陆
                        }
                    }
                });
                //--------------实名认证提示点击事件
                dialogForceLogout.setOnOhterListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Verified users pressing the middle button are logged out. Unverified
                        // users are sent to real-name verification.
                        if (isRealAuth) {
                            dialogForceLogout.dismiss();
                            MainController.getInstance().logout();//直接退出登录
                        } else { //进行实名认证
                            showCertification(new CertificationCallback() {
                                @Override
                                public void onResult(int code, String msg) {
                                    switch (code) {
                                        case 1:
                                            ToastUtils.toastLong(mActivity, "认证成功");
                                            dialogForceLogout.dismiss();
                                            break;
                                        // 404 means verification was cancelled. In forced-exit
                                        // mode (1) the dialog stays open, so the user must verify
                                        // or log out.
                                        case 404: //取消实名认证
                                            if (adult_verify_skip != 1) {
                                                dialogForceLogout.dismiss();
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
                //----------------禁止使用其他键关闭-----------
                dialogForceLogout.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consumes every key except search, so back cannot close the blocking dialog.
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // 拦截除搜索键外的按键，防止关闭弹框
                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                    }
                });//-------------弹框提示显示---------
                dialogForceLogout.show();
            }
        });
        // The tip flag is set on the caller's record at once, before the posted dialog code runs.
        // It is stored only when that record is next saved.
        antiAddiction.setIs_tip(true);
    }

    /**
     * The flag is stored before reporting, so timerRun and logout see it on their next read. The
     * report is sent even for a null record.
     */
    private void upOffLine(AntiAddiction antiAddiction,boolean model) {
        if (antiAddiction != null) {
            antiAddiction.setIs_upoffline(model);
            CommonUtil.saveAntiAddiction(antiAddiction);
            doUpOffline();
        } else {
            doUpOffline();
        }
    }

    /**
     * Sends the online event through MainModel.
     */
    private void uponline() {
        //上报上线
        LogUtil.d("upoffline==已上报 上线行为数据了");
        mMainModel.uponline();
    }

    /**
     * Sends the offline event through MainModel; every offline path in this class ends here.
     */
    private void doUpOffline() {
       LogUtil.d("upoffline==已上报 下线数据了");
        mMainModel.upoffline();
    }

}
