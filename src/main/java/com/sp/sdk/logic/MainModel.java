/*
 * Client side of a game SDK that exchanges JSON with a backend over HTTP and a WebSocket, covering
 * initialization, login, payment tracking, rewards, anti-addiction checks and in-app updates. Most
 * request methods build their payload with ParamsGenerate, send it as a single "data" form field
 * to Constant.BASE_URL, and store the reply on the MasterAPI singleton, in XPreferenceUtil
 * preferences or pass it to a caller callback. Initialization runs requestConfig; on failure,
 * initFail and updateDomain probe the main and then the fallback domain lists through InitSdkUrl
 * before showing a blocking support dialog. Payment tracking shares pushOrderList, filterOrderList
 * and asynFailOrderList between webSocketConnect, the WebSocket listener and upPay, and persists
 * reported order ids under "asynList". The update flow compares versions, shows dialogs, downloads
 * an APK with ranged requests and reports progress through mHandler to a loading dialog and the
 * installer.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.DetailCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.PushOrderBean;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.entity.Voucher;
import okhttp3.Call;
import com.sp.sdk.http.DownloadListener;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import okhttp3.Response;
import com.sp.sdk.http.WsStatusListener;
import okio.ByteString;
import com.sp.sdk.utils.ActivityUtils;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MainLoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainModel {
    /**
     * Orders waiting to be re-reported, set by webSocketConnect. The listener drains the list from
     * the end once the socket reports ws_id 0 or 1. It is null when the connection was opened from
     * thirdPay.
     */
    private List<PushOrderBean.DataBean> pushOrderList;

    /**
     * Activity shared by preferences, toasts, the WebSocket manager and the update dialogs. Only
     * setActivity, active and verifyQrcode assign it, so one of them must run before
     * getCertificationInfo, the behavior reports, callBackPayLog, boxLogin or refreshToken, which
     * use it without a null check.
     */
    private Activity mActivity;

    /**
     * Created lazily by downloadStartShow and reused for every later download in this instance.
     * mHandler dismisses or hides it but never clears it.
     */
    private MainLoadingDialog loadingDialog;

    private boolean isHasDoInit;

    /**
     * APK URL taken from the version-control block in requestVersionInfo. It keeps its value
     * between calls, so a later call whose version check fails to parse still sees the earlier
     * URL.
     */
    String downloadUrl;

    /**
     * Built once and reused, so listeners and texts set by one requestVersionInfo call replace
     * those of the previous call.
     */
    private MainDialog mUpdateDialog;

    /**
     * Blocks a second downApk while a download is in flight. It becomes true only when the delayed
     * runnable in downloadStartShow runs, and false again on the success or failure message.
     */
    private boolean isDownloading = false;
    private boolean isUrlOk = false;

    /**
     * Message codes for mHandler. The four values must stay distinct because they are switch cases
     * there; downloadSuccess is 0 and downloadFail is -1.
     */
    private final int downloadStart = 2;//下载开始显示
    private final int downloading = 7;//进度显示
    private final int downloadSuccess = 0;//下载成功
    private final int downloadFail = -1;//下载异常

    /**
     * Counts "pong" replies on the socket. The first pong (time 0) starts the heartbeat. When a
     * pong arrives with time above 58, the socket is closed, the count resets to 0 and the
     * heartbeat is restarted at once.
     */
    public int time = 0;
    /**
     * Order ids already pushed as ad_purchase events. The list is stored as JSON under "asynList"
     * and reloaded whenever the socket reports ws_id 0 or 1. Ids leave the list when the server
     * acknowledges them, and an empty list closes the socket.
     */
    private List<String> asynFailOrderList = new ArrayList<>();
    /**
     * Order ids already seen in socket push messages, kept in memory only and never cleared here.
     * A repeated push for the same order in this instance is ignored by orderUp.
     */
    private List<String> filterOrderList = new ArrayList<>();
    /**
     * Set once a domain from the fallback list has produced a working base URL. After that, a
     * further config failure in initFail shows the support dialog instead of starting another
     * domain probe.
     */
    private boolean isGetService = false;

    public MainModel() {

    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Reports device activation once per install. The "data_active" flag is saved only in
     * onSuccess, so a failed post is retried on the next call. The Context is cast to Activity, so
     * passing a non-Activity context throws ClassCastException.
     */
    public void active(Context activity) {
        mActivity = (Activity) activity;
        boolean isActive = XPreferenceUtil.getPreference(mActivity, "data_active", false);
        if (!isActive) {
            ParamsGenerate pg = new ParamsGenerate(mActivity);
            String data = pg.getHttpParams("/sdk/device_active", 1);

            OkHttpParams params = new OkHttpParams();
            params.put("data", data);

            String url = pg.getPrefixURL(Constant.BASE_URL);
            OkHttp.getInstance(mActivity).post(url, params, true, new OKHttpCallback() {
                @Override
                public void onSuccess(String resultStr, Object resultBean) {
                    LogUtil.d(Constant.TAG, "active onSuccess");
                    try {
                        XPreferenceUtil.savePreference(mActivity, "data_active", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    LogUtil.d(Constant.TAG, "active onFailure");
                    exception.printStackTrace();
                }
            });
        }
    }

    /**
     * Posts the scanned QR uid. The is_auth flag is added only when showAuthorizeDialog has
     * confirmed the login. Also replaces mActivity with the given activity.
     */
    public void verifyQrcode(Activity activity, String qrcode,
                             QrCodeLoginCallback codeLoginCallback, boolean isAuth) {
        mActivity = activity;
        ParamsGenerate pg = new ParamsGenerate(mActivity);
        pg.put("qrcode_uid", qrcode);
        if (isAuth) {
            pg.put("is_auth", true);
        }
        String data = pg.getHttpParams("/user/qrcode_auth/verify_qrcode", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, resultStr);
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status = jes.optInt("status");
                    String msg = jes.optString("msg");
                    // Status 0 hands the raw reply to the callback. Any other status only shows
                    // the server msg as a toast. Parse errors and network failures are printed and
                    // the callback is not called.
                    if (status == 0) {
                        if (codeLoginCallback != null) {
                            codeLoginCallback.onResult(resultStr);
                        }
                    } else {
                        ToastUtils.toastShort(mActivity, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Asks before confirming a QR login on another device. The "allow" button is wired as the
     * dialog's other button and calls verifyQrcode with isAuth true; the confirm button is
     * labelled cancel and only dismisses.
     */
    public void showAuthorizeDialog(Activity activity, String qrcode, QrCodeLoginCallback codeLoginCallback){
        MainDialog localSDKDialog = new MainDialog(activity);
        localSDKDialog.setCancelIsGone(true);
        localSDKDialog.setTitleText("扫码授权登录");
        localSDKDialog.setTipText("是否允许其他设备登录您的账号");
        localSDKDialog.setOtherText("允许");
        localSDKDialog.setConfimText("取消");
        localSDKDialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSDKDialog.dismiss();
                verifyQrcode(activity, qrcode, codeLoginCallback, true);
            }
        });
        localSDKDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSDKDialog.dismiss();
            }
        });
        localSDKDialog.setCancelable(true);
        localSDKDialog.show();
    }

    /**
     * Clears InitSdkUrl's probe state and looks for a reachable host in the main domain list.
     * updateDomain then sets BASE_URL and calls requestConfig on success.
     */
    public void requestBaseUrl(Activity activity, InitConfigCallback mGetConfigCallback) {
        InitSdkUrl.getInstance().reset();
        updateDomain(activity, true, mGetConfigCallback);
    }

    /**
     * Fetches the SDK config and copies its switches onto MasterAPI and Constant. When isDebug is
     * true, a non-zero status is still parsed as config and failures never reach initFail. The
     * callback receives 1 only after a full parse; failures do not call it here.
     */
    public void requestConfig(boolean isDebug, Activity activity, InitConfigCallback mGetConfigCallback) {
        ParamsGenerate pg = getParamsGenerate(activity);
        String data = pg.getHttpParams("/sdk/config", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status = jes.optInt("status");
                    if (status != 0 && !isDebug) {
                        initFail(activity, mGetConfigCallback);
                    } else {
                        // A missing config object makes the next line throw NullPointerException,
                        // which the outer catch turns into an init failure.
                        JSONObject config = jes.optJSONObject("config");
                        int isOpenStartUp = config.optInt("agreement_confirmation_switch");
                        MasterAPI.getInstance().isOpenStartUpScheme = isOpenStartUp;
                        MasterAPI.getInstance().gameurl = config.optString("enter_url");
                        // The value arrives as a string. If it is missing, optString gives "",
                        // parseInt throws, and the outer catch treats the whole config as failed.
                        // This is unlike adult_verify just below, which has its own fallback.
                        MasterAPI.getInstance().isOneKeyLogin = Integer.parseInt(config.optString("onekey_login"));
                        if (MasterAPI.getInstance().isOneKeyLogin == 1) {
                            MasterAPI.getInstance().oneKeyLoginAppKey = config.optString("onekey_login_appkey");
                        }
                        MasterAPI.getInstance().copyrightInfo = config.optString("copyright_info");
                        // getInt, unlike the opt calls, throws JSONException when qrcode_login is
                        // absent, which stops the parse here.
                        MasterAPI.getInstance().qrcode_login = config.getInt("qrcode_login");
                        // A missing or non-numeric adult_verify defaults to 0 instead of failing
                        // the config.
                        try {
                            MasterAPI.getInstance().mIsIdcardVerify = Integer.parseInt(config.optString("adult_verify"));
                        } catch (Exception e) {
                            MasterAPI.getInstance().mIsIdcardVerify = 0;
                        }

                        // buoy keeps its previous value when the key is absent or empty.
                        if (!TextUtils.isEmpty(config.optString("buoy"))) {
                            MasterAPI.getInstance().buoy = Integer.parseInt(config.optString("buoy"));
                        }

                        // Without H5 support, nativeStatus is forced to 1. Otherwise it changes
                        // only when the reply carries a non-empty "native".
                        if (MasterAPI.getInstance().isSupportH5()) {
                            if (!TextUtils.isEmpty(config.optString("native"))) {
                                MasterAPI.getInstance().nativeStatus = Integer.parseInt(config.optString("native"));
                            }
                        } else {
                            MasterAPI.getInstance().nativeStatus = 1;
                        }
                        int channel_offline = config.optInt("channel_offline");
                        MasterAPI.getInstance().obtainedStatus = channel_offline;

                        // Gson maps the whole config object onto ConfigInfo. The typed getters
                        // used below, such as the box, mall, service lists and animation fields,
                        // come from this copy.
                        ConfigInfo configInfo = new Gson().fromJson(config.toString(), ConfigInfo.class);
                        MasterAPI.getInstance().setConfigInfo(configInfo);

                        // Box URLs are replaced only when an sp_box block is present. The mall
                        // home URL is replaced only when the block exists and its home URL is
                        // non-empty.
                        if (configInfo.getSpBox() != null) {
                            Constant.BASE_BOX_URL = configInfo.getSpBox().getApiUrl();
                            Constant.BASE_BOX_HOME_URL = configInfo.getSpBox().getHomeUrl();
                            Constant.BASE_BOX_MSG_URL = configInfo.getSpBox().getMessageUrl();
                            Constant.BASE_BOX_DOWN_URL = configInfo.getSpBox().getAndroidDownloadLink();
                        }
                        if (configInfo.getSpMall() != null && !TextUtils.isEmpty(configInfo.getSpMall().getHomeUrl())) {
                            Constant.BASE_MALL_HOME_URL = configInfo.getSpMall().getHomeUrl();
                        }

                        config.optString("download_url");
                        // Passes the Gson JSON of both domain lists, so the next probe can use the
                        // lists from this reply.
                        saveService(activity, new Gson().toJson(configInfo.getMainServices()), new Gson().toJson(configInfo.getGetServices()));
                        // The switch is stored only when the raw key is present, so an older
                        // stored value survives a reply without it.
                        if (!TextUtils.isEmpty(config.optString("animation_switch"))) {
                            int animationSwitch = configInfo.getAnimationSwitch();
                            XPreferenceUtil.savePreference(activity, "animation_switch", animationSwitch);
                        }

                        // Only the splash animation matching the current orientation is
                        // downloaded. For example, in landscape only getAnimationLandscape is
                        // fetched.
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (!TextUtils.isEmpty(configInfo.getAnimationLandscape())) {
                                downFile(activity, configInfo.getAnimationLandscape());
                            }
                        } else {
                            if (!TextUtils.isEmpty(configInfo.getAnimationPortrait())) {
                                downFile(activity, configInfo.getAnimationPortrait());
                            }
                        }
                        if (mGetConfigCallback != null) {
                            mGetConfigCallback.onResult(1, "");

                        }
                    }
                } catch (Exception e) {
                    // Puts an empty ConfigInfo in place when none was set, so later readers of
                    // getConfigInfo() get an object rather than null after a failed parse.
                    e.printStackTrace();
                    if (MasterAPI.getInstance().getConfigInfo() == null) {
                        MasterAPI.getInstance().setConfigInfo(new ConfigInfo());
                    }
                    LogUtil.d(Constant.TAG, "初始化解析失败 ");
                    if (!isDebug) {
                        initFail(activity, mGetConfigCallback);
                    }
                }

            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                LogUtil.d(Constant.TAG, "初始化请求失败 ");
                if (!isDebug) {
                    initFail(activity, mGetConfigCallback);
                }
            }
        });
    }

    /**
     * Decides what happens after a config failure. The first failure re-probes with the fallback
     * list (isGetMainUrl false). Once a fallback host has already been used, it shows the support
     * dialog on the UI thread. For example: main host found, config fails; fallback host found,
     * isGetService set, config fails again; dialog shown.
     */
    private void initFail(Activity activity, InitConfigCallback mGetConfigCallback) {
        if (!isGetService) {
            updateDomain(activity, false, mGetConfigCallback);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomerDialog(MasterAPI.getInstance().getActivity());
                }
            });
        }
    }

    /**
     * Encrypts each domain with InitSdkUrl.encrypt, using the key from the "dec_domain_key" string
     * resource, and stores the two lists under "main_services" and "get_services". Both JSON
     * strings are parsed before either write. If one list is absent, Gson yields "null", the
     * JSONArray constructor throws, and neither list is saved.
     */
    private void saveService(Context context, String mainService, String getService) {
        String main_decry_key = context.getResources().getString(XResourceUtil.getStringId(context, "dec_domain_key"));
        JSONArray mainArr, getArr, mainNewArr, getNewArr;
        try {
            mainArr = new JSONArray(mainService);
            getArr = new JSONArray(getService);
            mainNewArr = new JSONArray();
            getNewArr = new JSONArray();
            if (mainService != null && mainService.length() > 0) {
                for (int i = 0; i < mainArr.length(); i++) {
                    String mainServer = mainArr.getString(i);
                    String encryptMainServer = InitSdkUrl.encrypt(mainServer, main_decry_key);
                    mainNewArr.put(encryptMainServer);
                }
                XPreferenceUtil.savePreference(context, "main_services", mainNewArr.toString());

            }
            if (getService != null && getService.length() > 0) {
                for (int i = 0; i < getArr.length(); i++) {
                    String getServer = getArr.getString(i);
                    String encryptGetServer = InitSdkUrl.encrypt(getServer, main_decry_key);
                    getNewArr.put(encryptGetServer);
                }
                XPreferenceUtil.savePreference(context, "get_services", getNewArr.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base payload for the config request. "ver" comes from the SDK base config, and sp_box and
     * sp_mall are sent as 1; requestConfig reads the matching sp_box and sp_mall blocks from the
     * reply.
     */
    private ParamsGenerate getParamsGenerate(Context activity) {
        ParamsGenerate pg = new ParamsGenerate(activity);

        pg.put("ver", (String) MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
        pg.put("sp_box", 1);
        pg.put("sp_mall", 1);
        return pg;
    }

    /**
     * Probes the chosen domain list through InitSdkUrl. On the first reachable host it sets
     * BASE_URL and re-runs requestConfig with isDebug false, so a new failure comes back through
     * initFail. When no host answers, it goes straight to the support dialog.
     */
    public void updateDomain(Activity activity, boolean isGetMainUrl, InitConfigCallback mInitConfigCallback) {
        InitSdkUrl.getInstance().getAvailableBaseUrl(activity,
                InitSdkUrl.getInstance().getJsonArr(isGetMainUrl),
                new InitSdkUrl.CallBack() {
                    @Override
                    public void availableBaseUrl(String url) {
                        // The host gets a trailing slash: a host h becomes h + "/". The prefix
                        // URLs and the fixed paths appended in gameAnnouncement and
                        // getIsHadVoucher build on that.
                        Constant.BASE_URL = url + "/";
                        if (!isGetMainUrl) {
                            isGetService = true;
                        }
                        // Clears the probe state before the next request, so a later probe starts
                        // from a fresh state.
                        InitSdkUrl.getInstance().reset();
                        requestConfig(false, activity, mInitConfigCallback);


                    }

                    @Override
                    public void onFail(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomerDialog(MasterAPI.getInstance().getActivity());
                            }
                        });

                    }
                });
    }

    /**
     * Non-cancelable dialog shown when no working host or config could be reached. The confirm
     * button finishes the activity and ends the process with System.exit(0). The other button
     * opens CustomerDialog with the URL from the "kf_address53" string resource. It is shown on
     * MasterAPI's current activity, not the one passed to initFail.
     */
    private void showCustomerDialog(final Activity mGameActivity) {
        final MainDialog dialogTips = new MainDialog(mGameActivity);
        dialogTips.setCancelIsGone(true);
        dialogTips.setCancelText("");
        dialogTips.setConfimText("退出游戏");
        dialogTips.setImage(mGameActivity.getResources().getDrawable(XResourceUtil.getMipmapId(mGameActivity, "wechat_qrcode")));
        dialogTips.setTipText("系统异常,请微信扫码或联系客服 ");
        dialogTips.setOtherText("联系客服");
        dialogTips.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTips.dismiss();
                CustomerDialog customerDialog = new CustomerDialog(mGameActivity, false);
                String serviceUrl = mGameActivity.getResources().getString(XResourceUtil.getStringId(mGameActivity, "kf_address53"));
                customerDialog.setServiceUrl(serviceUrl);
                customerDialog.show();
            }
        });
        dialogTips.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTips.dismiss();
                mGameActivity.finish();
                System.exit(0);
            }
        });
        dialogTips.setCancelable(false);
        dialogTips.show();
    }

    /**
     * Loads the advertising config. Only status 0 stores it on MasterAPI and calls the callback;
     * other statuses and failures only log.
     */
    public void getADConfig(Context activity, ADConfigCallback mADConfigCallback) {
        ParamsGenerate pg = new ParamsGenerate(activity);
        String data = pg.getHttpParams("/advertise/config", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "获取广告ID: " + resultStr);
                try {
                    JSONObject jes = new JSONObject(resultStr);

                    int status = jes.optInt("status");
                    JSONObject config = jes.optJSONObject("config");
                    if (status == 0) {
                        AdvertiseConfig advertiseConfig = new Gson().fromJson(config.toString(), AdvertiseConfig.class);
                        MasterAPI.getInstance().setAdvertiseConfig(advertiseConfig);
                        if (mADConfigCallback != null) {
                            mADConfigCallback.onResult(resultStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "获取ID失败: " + exception.getMessage());
            }
        });
    }

    /**
     * Caches a splash animation in the disk cache directory. URLs without "http" are ignored. The
     * file name is the text after the last slash, so a URL ending in "/splash_land.png" gives
     * "splash_land.png".
     */
    private void downFile(Context mActivity, String fileUrl) {
        if (!fileUrl.contains("http")) {//非法url，不走下载流程
            return;
        }
        String fileNameStr = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        boolean isDown = XPreferenceUtil.getPreference(mActivity, "isSplashDown", false);
        // The "isSplashDown" flag is one flag for every file. A new file name is still downloaded
        // because the existence check fails first.
        if (XDevicesUtil.fileIsExists(XDevicesUtil.getDiskCacheDir(mActivity) + "/" + fileNameStr) && isDown) {
            return;//已经存在直接返回
        }
        // Records the URL under "sp_splash_logo" before the download starts, whether or not the
        // download later succeeds.
        XPreferenceUtil.savePreference(mActivity, "sp_splash_logo", fileUrl);
        String diskCacheDir = XDevicesUtil.getDiskCacheDir(mActivity);
        File dir = new File(diskCacheDir);
        if (!dir.exists()) {
            // mkdir creates only the last directory level and its result is not checked.
            dir.mkdir();
        }
        File file = new File(diskCacheDir, fileNameStr);
        // Only complete has an effect here; it sets "isSplashDown". Start stores the size, and the
        // other callbacks do nothing.
        DownloadListener downloadListener = new DownloadListener() {
            private long maxProgress;

            public void start(long maxProgress) {
                this.maxProgress = maxProgress;
            }

            public void loading(int currentProgress) {

            }

            public void complete(String fileName) {
                XPreferenceUtil.savePreference(mActivity, "isSplashDown", true);
            }

            public void fail(int code, String msg) {

            }

            public void loadfail(String msg) {

            }
        };
        // Resume offset: an existing 1000-byte file requests from byte 999 and rewrites that last
        // byte; an empty or missing file starts at 0.
        long startsPoint = file.length() > 0 ? file.length() - 1 : file.length();
        OkHttp.getInstance(mActivity).download(fileUrl, downloadListener, startsPoint, new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response okHttpResponse) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {

                    // Only a 206 partial-content reply is written. A plain 200 with the whole body
                    // is reported through loadfail and nothing is written.
                    if (okHttpResponse.code() != 206) {
                        downloadListener.loadfail("请检查网络后重试或联系客服");
                        return;
                    }
                    long totolSize = okHttpResponse.body().contentLength();
                    // A zero-length body means nothing remains and counts as complete. An unknown
                    // length (-1) still goes on to copy the stream.
                    if (totolSize == 0) {
                        downloadListener.complete(fileNameStr);
                        return;
                    }
                    // The listener gets the full size: remaining bytes plus offset. For example,
                    // 4000 remaining from offset 999 gives 4999.
                    downloadListener.start(totolSize + startsPoint);
                    is = okHttpResponse.body().byteStream();
                    bis = new BufferedInputStream(is);
                    // "rwd" mode writes file content synchronously on each write. The seek puts
                    // the new bytes at the resume offset, overwriting from there.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(startsPoint);
                    int len = 0;
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    downloadListener.complete(fileNameStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException exception) {
                downloadListener.loadfail(exception.getMessage());
            }

        });
    }

    /**
     * Shared listener for every socket opened by webSocketConnect. onMessage first handles
     * connection replies (ws_id 0 or 1), then status-0 messages (pong, order push,
     * acknowledgement), and then checks the paid sum against the reward thresholds.
     */
    public WsStatusListener wsBaseStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            Log.e(Constant.TAG, "onOpen:");
        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);

            try {
                JSONObject jes = new JSONObject(text);
                int status = jes.optInt("status");
                int ws_id = jes.optInt("ws_id");
                // ws_id 0 or 1 marks the connection as up. The reported-id list is reloaded from
                // "asynList" so ids from earlier runs are honoured. Then each pending order is
                // reported, acknowledged with sendCallBack and removed.
                if (ws_id == 1 || ws_id == 0) {
                    XPreferenceUtil.savePreference(mActivity, "webSocket", "连接成功");
                    String asynStr = (String) XPreferenceUtil.getPreference(mActivity, "asynList", "");
                    if (!TextUtils.isEmpty(asynStr)) {
                        asynFailOrderList = new Gson().fromJson(asynStr, new TypeToken<List<String>>() {
                        }.getType());
                    }
                    if (pushOrderList != null && pushOrderList.size() > 0) {
                        LogUtil.d(Constant.TAG, "有异常订单 pushOrderList==" + pushOrderList.size());
                        // Walks from the last index down, so remove(i) never shifts an element
                        // that is still to be visited.
                        for (int i = pushOrderList.size() - 1; i >= 0; i--) {
                            PushOrderBean.DataBean dataBean = pushOrderList.get(i);
                            String orderId = dataBean.getOrderId();

                            // The replayed order is sent as its Gson JSON, so ADPush gets the
                            // bean's field names rather than a raw socket message.
                            upPay(orderId, dataBean.isSend(), dataBean.isFirstPay(), dataBean.getAmount(), new Gson().toJson(dataBean));
                            OkHttp.getInstance(mActivity).wsBaseManager.sendCallBack(orderId);
                            pushOrderList.remove(i);
                        }
                    }

                }

                if (status == 0) {
                    String msg = jes.optString("msg");
                    String orderId = jes.optString("order_id");
                    JSONObject data = jes.optJSONObject("data");
                    // Heartbeat reply. It removes pending message 65538 from OkHttp's handler
                    // before adjusting the pong counter in time.
                    if (!TextUtils.isEmpty(msg) && msg.equals("pong")) {
                        OkHttp singleton = OkHttp.getInstance(mActivity);
                        singleton.mHandler.removeMessages(65538);
                        // With time starting at 0: the first pong starts the heartbeat and sets
                        // time to 1. The pong that arrives with time at 59 closes the socket and
                        // resets time to 0; time==0 then restarts the heartbeat, and time becomes
                        // 1.
                        if (time > 58) {
                            singleton.webSocketClose();
                            time = 0;
                        }
                        if (time == 0) {
                            singleton.wsBaseManager.startHeartbeat();
                        }
                        time++;
                    } else if (!TextUtils.isEmpty(orderId)) {
                        orderUp(text, jes, orderId);
                        boolean ispay = XPreferenceUtil.getPreference(mActivity, orderId, false);
                        if (!ispay) {
                            XPreferenceUtil.savePreference(mActivity, orderId, true);
                            ActivityUtils.getInstance().delActivity("SPWebviewActivity", true);
                        }
                    } else if (null != data) {
                        if (!TextUtils.isEmpty(data.optString("order_id"))) {
                            if (null != asynFailOrderList && asynFailOrderList.size() > 0) {
                                asynFailOrderList.remove(data.optString("order_id"));
                                saveCacheList(asynFailOrderList);
                                if (asynFailOrderList.size() == 0) {
                                    OkHttp.getInstance(mActivity).webSocketClose();
                                    LogUtil.d(Constant.TAG, "连接--webSocketClose");
                                }
                            }
                        }
                    }
                }
                // A missing server_paysum gives NaN, and NaN >= x is always false, so no threshold
                // matches. Example: a paid sum of 50 with remaining thresholds "30" and "100"
                // matches only the first, which sets the red-packet flag and shows the red point.
                double server_paysum = jes.optDouble("server_paysum");
                RepackData repackData = MasterAPI.getInstance().getRepackData();
                if (repackData != null && repackData.getPay_config().size() > 0) {
                    for (int i = 0; i < repackData.getPay_config().size(); i++) {
                        // money must be an integer string such as "30". A value like "30.5" makes
                        // parseInt throw NumberFormatException, which is not a JSONException and
                        // so propagates out of onMessage.
                        if (server_paysum >= Integer.parseInt(repackData.getPay_config().get(i).getMoney())) {
                            XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", true);
                            FloatManager.getInstance(mActivity).showRedPoint();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMessage(ByteString bytes) {
            super.onMessage(bytes);
            Log.e(Constant.TAG, "onMessage   ByteString=" + bytes.toString());
        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
            Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + reason);
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + reason);
        }

        // Records the failed state under the same "webSocket" preference that a ws_id 0 or 1
        // message sets to connected.
        @Override
        public void onFailure(Throwable throwable, Response response) {
            super.onFailure(throwable, response);
            XPreferenceUtil.savePreference(mActivity, "webSocket", "连接失败");
            Log.e(Constant.TAG, "WebSocket连接报错--" + " Throwable: " + throwable.getMessage() + "   response: " + response);
        }

    };

    /**
     * Replaces the pending order list (null clears it), closes any open socket and connects again
     * with the shared listener. The URL has an empty order_id, for example WEBSOCKET_URL +
     * "session_id=abc&order_id=". OkHttp.MSG_FIRST is then scheduled for 120000 ms (two minutes)
     * later.
     */
    public void webSocketConnect(String sid, List<PushOrderBean.DataBean> dataBeanList) {
        pushOrderList = dataBeanList;
        OkHttp singleton = OkHttp.getInstance(mActivity);
        String wsk_url = Constant.WEBSOCKET_URL + "session_id=" + sid + "&order_id=";
        Log.d(Constant.TAG, "wsk_url--" + Constant.WEBSOCKET_URL);

        singleton.webSocketClose();
        singleton.webSocketConnect(mActivity, wsk_url, wsBaseStatusListener);

        singleton.mHandler.sendEmptyMessageDelayed(OkHttp.MSG_FIRST, 1000 * 60 * 2);
    }

    /**
     * Reports a pushed order only the first time its id appears in this instance. send, first_pay
     * and amount are read from the same message.
     */
    private void orderUp(String text, JSONObject jes, String orderId) {
        if (filterOrderList.size() == 0 || !filterOrderList.contains(orderId)) {
            filterOrderList.add(orderId);

            boolean isSend = jes.optBoolean("send");
            boolean is_firstPay = jes.optBoolean("first_pay");
            String amount = jes.optString("amount");
            Log.e(Constant.TAG, "WebSocket  first_pay == " + is_firstPay);
            Log.e(Constant.TAG, "WebSocket  isSend == " + isSend);
            upPay(orderId, isSend, is_firstPay, amount, text);
        }
    }

    /**
     * Skips ids already reported. Every new id is logged through callBackPayLog. Only orders with
     * send true are pushed as "ad_purchase" and recorded. An order with send false is not
     * recorded, so it is logged again if pushed again after a restart.
     */
    private void upPay(String orderId, boolean isSend, boolean is_firstPay, String amount, String text) {
        if (asynFailOrderList.size() <= 0 || !asynFailOrderList.contains(orderId)) {
            callbackPayLog(orderId, amount);
            if (isSend) {
                Log.e(Constant.TAG, "WebSocket==  upload  Pay ");
                if (!TextUtils.isEmpty(orderId)) {
                    try {
                        MasterAPI.getInstance().ADPush("ad_purchase", new JSONObject(text));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                asynFailOrderList.add(orderId);
                saveCacheList(asynFailOrderList);
            }
        }
    }

    /**
     * Saves the list as a JSON array under "asynList", for example ["A1","B2"]. onMessage reads it
     * back with a TypeToken for List<String>.
     */
    private void saveCacheList(List<String> orderList) {
        Gson gson = new Gson();
        String listStr = gson.toJson(orderList);
        XPreferenceUtil.savePreference(mActivity, "asynList", listStr);
    }

    private void callbackPayLog(String order_id, String amount) {
        callBackPayLog(order_id, amount);
    }

    /**
     * Opens the payment page in SPWebviewActivity, passing it the payload and URL instead of
     * posting here. When WEBSOCKET_URL is a wss address, the socket is reconnected with no pending
     * orders so payment pushes can arrive. webSocketConnect already schedules MSG_FIRST, so this
     * adds a second message with the same two-minute delay.
     */
    public void thirdPay(final Context context, GameData data, String client_username, String amount, String productName, String extendInfo) {
        if (!TextUtils.isEmpty(Constant.WEBSOCKET_URL) && Constant.WEBSOCKET_URL.startsWith("wss://")) {
            Log.i(Constant.TAG, "关闭连接:webSocketClose 2 ");
            OkHttp.getInstance(context).webSocketClose();
            webSocketConnect(Constant.sessionId, null);
            OkHttp.getInstance(context).mHandler.sendEmptyMessageDelayed(OkHttp.MSG_FIRST, 1000 * 60 * 2);
        }
        ParamsGenerate pg = new ParamsGenerate(context, false);
        pg.put("username", client_username);//客户端用户名
        pg.put("_sid", data.getServerid());//客户端传入区服ID
        pg.put("role_name", data.getRoleName());
        pg.put("amount", amount);//购买的游戏币对象的总价
        pg.put("product", productName);//购买的游戏币的名字
        pg.put("extra", extendInfo);
        pg.put("session_id", Constant.sessionId);
        pg.put("sdk", 3);
        pg.put("plf", 3);
        pg.put("device_info", XDeviceManager.getInstance().getImei(context));
        pg.put("mch_app_name", XDeviceManager.getAppName(context));
        pg.put("mch_app_id", context.getPackageName());

        String data1 = pg.getHttpParams("/pay/order/submit", 0);
        try {
            JSONObject payJson = new JSONObject();
            payJson.put("data", data1);
            // The payload is wrapped as {"data": ...} and passed with the prefix URL to
            // XCommUtil.startWebViewActivityForPay. A JSONException from put is printed, and the
            // page is not opened.
            XCommUtil.startWebViewActivityForPay(context, pg.getPrefixURL(Constant.BASE_URL), payJson.toString(), "spsdk", 1, SPWebviewActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a valid-user event with the stored username and the given session id as "_sid". The
     * reply is only logged.
     */
    public void validUser(Context context, String session_id, int type) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("username", MasterAPI.getInstance().getUserName());
        pg.put("valid_user_type", type);
        pg.put("_sid", session_id);

        String data = pg.getHttpParams("sdk/valid_user", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, false, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "发送有效用户数据返回: " + resultStr);
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "发送有效用户数据: " + exception.getMessage());
            }
        });
    }

    /**
     * Queries the SDK pay status and only logs. amount and result arrive as strings and are parsed
     * here. A non-numeric value throws NumberFormatException, which the JSONException handler does
     * not catch.
     */
    public void queryPayStatus(Context context) {
        ParamsGenerate pg = new ParamsGenerate(context);
        String data1 = pg.getHttpParams("/pay/order/sdk_query", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "支付回调开始上报: " + resultStr);
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status = jes.optInt("status");
                    if (status == 0) {
                        double amount = Double.parseDouble(jes.optString("amount"));
                        int result_pay = Integer.parseInt(jes.optString("result"));
                        if (amount >= 1 && result_pay == 1) {
                            LogUtil.d(Constant.TAG, "支付回调已上报: " + resultStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "支付回调上报失败: " + exception.getMessage());
            }
        });
    }

    /**
     * Reports entering the game. A dataType of 1 always sends role_level "0". Otherwise level "0"
     * is sent as "1" and any other level as given, so "0" becomes "1" and "25" stays "25". A null
     * level throws at equals.
     */
    public void enterdata(Context context, GameData data, String client_username) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("username", client_username);//客户端用户名
        pg.put("_sid", data.getServerid());//客户端传入区服ID
        pg.put("role", data.getRoleName());
        if (data.getDataType() == 1) {
            pg.put("role_level", "0");
        } else {
            pg.put("role_level", data.getLevel().equals("0") ? "1" : data.getLevel());//为0时传1
        }

        String data1 = pg.getHttpParams("/sdk/enter_game", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "进入游戏发送成功: " + resultStr);
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "进入游戏发送失败: " + exception.getMessage());
            }
        });
    }

    /**
     * Records role creation for the given server id. Fire and forget; the reply is only logged.
     */
    public void enterRole(Context context, GameData data) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("game_sid", data.getServerid());//客户端传入区服ID
        String data1 = pg.getHttpParams("/reward/reward/create_role", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "保存创角事件: " + resultStr);
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "保存创角事件: " + exception.getMessage());
            }
        });
    }

    /**
     * Records the role's level for the reward service. The reply is only logged.
     */
    public void enterLevel(Context context, GameData data) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("game_sid", data.getServerid());
        pg.put("level", data.getLevel());

        String data1 = pg.getHttpParams("/reward/reward/game_level", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "保存游戏等级: " + resultStr);
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "保存游戏等级: " + exception.getMessage());
            }
        });
    }

    /**
     * Loads the reward config. When status and reward_status allow it, the unclaimed entries are
     * kept in RepackData on MasterAPI, where the socket listener compares paid sums against them.
     * The callback is called with every parsed reply, whatever its status; a failed request only
     * logs.
     */
    public void rewardConfig(Activity context, GameData data, RewardCallback rewardCallback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("game_sid", data.getServerid());//客户端传入区服ID
        String reqData = pg.getHttpParams("/reward/reward/config", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", reqData);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback<RepackBean>() {
            @Override
            public void onSuccess(String resultStr, RepackBean resultBean) {
                LogUtil.d(Constant.TAG, ": " + resultStr);
                if (resultBean.getStatus() == 0) {
                    if (resultBean.getReward_status() == 1) {
                        List<RepackData.LevelConfigBean> levelConfigList = new ArrayList<>();
                        List<RepackData.PayConfigBean> payConfigList = new ArrayList<>();
                        // Status 0 entries are kept and status 1 entries set the red-packet flag;
                        // other statuses are dropped. For example, statuses [0,1,2] keep the first
                        // entry, set the flag for the second and ignore the third.
                        if (resultBean.getLevel_config().size() > 0) {
                            for (int i = 0; i < resultBean.getLevel_config().size(); i++) {
                                if (resultBean.getLevel_config().get(i).getStatus() == 0) {
                                    RepackData.LevelConfigBean bean = new RepackData.LevelConfigBean();
                                    bean.setLevel(resultBean.getLevel_config().get(i).getLevel());
                                    levelConfigList.add(bean);
                                } else if (resultBean.getLevel_config().get(i).getStatus() == 1) {
                                    XPreferenceUtil.savePreference(context, "is_new_red_packe", true);
                                }
                            }
                        }

                        if (resultBean.getPay_config().size() > 0) {
                            for (int i = 0; i < resultBean.getPay_config().size(); i++) {
                                if (resultBean.getPay_config().get(i).getStatus() == 0) {
                                    RepackData.PayConfigBean bean = new RepackData.PayConfigBean();
                                    bean.setMoney(resultBean.getPay_config().get(i).getMoney());
                                    payConfigList.add(bean);
                                } else if (resultBean.getPay_config().get(i).getStatus() == 1) {
                                    XPreferenceUtil.savePreference(context, "is_new_red_packe", true);
                                }
                            }

                        }
                        // This local shadows the GameData parameter. It holds only the fields
                        // copied above: levels for level entries, money for pay entries.
                        RepackData data = new RepackData();
                        data.setLevel_config(levelConfigList);
                        data.setPay_config(payConfigList);
                        MasterAPI.getInstance().setRepackData(data);
                    }
                }
                if (rewardCallback != null) {
                    rewardCallback.onResult(resultBean);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, ": " + exception.getMessage());
            }
        });
    }

    /**
     * Fetches the reward claim details and hands the parsed bean straight to the callback.
     * Failures only log.
     */
    public void rewardDetail(Activity context, GameData data, DetailCallback rewardCallback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("game_sid", data.getServerid());//客户端传入区服ID
        String reqData = pg.getHttpParams("/reward/reward/receive_detail", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", reqData);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback<RepackDetailedBean>() {
            @Override
            public void onSuccess(String resultStr, RepackDetailedBean resultBean) {
                LogUtil.d(Constant.TAG, ": " + resultStr);

                if (rewardCallback != null) {
                    rewardCallback.onResult(resultBean);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, ": " + exception.getMessage());
            }
        });
    }

    /**
     * Claims a reward. Type 1 sends day and level; any other type sends money. serve_name is sent
     * under the "amount" key as given.
     */
    public void rewardReceive(Activity context, GameData data, int type, String day, String level, String money, String serve_name, ReceiveCallback receiveCallback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("game_sid", data.getServerid());//客户端传入区服ID
        pg.put("role", data.getRoleName());
        pg.put("type", type);
        if (type == 1) {
            pg.put("day", day);
            pg.put("level", level);
        } else {
            pg.put("money", money);
        }
        pg.put("amount", serve_name);
        String reqData = pg.getHttpParams("/reward/reward/receive", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", reqData);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "领取红包成功: " + resultStr);
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status = jes.optInt("status");
                    String msg = jes.optString("msg");
                    if (status == 0) {
                        if (receiveCallback != null) {
                            receiveCallback.onResult(resultStr);
                        }
                    } else {
                        ToastUtils.toastShort(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "领取红包失败: " + exception.getMessage());
            }
        });
    }

    /**
     * Asks the filter service for the channel-offline switch and stores items[0].ext1 in
     * obtainedStatus, replacing the value requestConfig took from channel_offline. A missing items
     * array or a non-numeric ext1 throws inside the try, so the old value stays.
     */
    public void requestObtainedStatus(Context activity, String title) {
        ParamsGenerate pg = new ParamsGenerate(activity);
        pg.put("page", "game");
        pg.put("postfix", "sdk_android_channel_obtained");
        pg.put("name", "sdk_安卓渠道下架切换");
        JSONObject jes1 = new JSONObject();
        try {
            jes1.put("title", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pg.put("map", jes1);
        String data = pg.getHttpParams("/sdk/filter_data", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    JSONArray config = jes.optJSONArray("items");
                    if (config.length() > 0) {
                        JSONObject object = config.getJSONObject(0);
                        int ext1 = Integer.parseInt(object.optString("ext1"));
                        MasterAPI.getInstance().obtainedStatus = ext1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();

            }
        });
    }

    /**
     * Logs in through a channel's own SDK data. The callback always runs: status 1 on success, and
     * 404 on a server error or network failure. Success stores username, token, timestamp and the
     * whole result under "loginInfo". That JSON is saved before setStatus(1), so it still carries
     * the server's status 0.
     */
    public void verificationLogin(final Context mContext, CPParams cpParams, String referer, final LoginCallback callBack) {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        pg.put("cp", cpParams.getCpName());
        pg.put("data", cpParams.getCPData());
        String data = pg.getHttpParams("/game/combine_sdk/login", 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mContext).post(url, params, true, new OKHttpCallback<LoginResult>() {
            @Override
            public void onSuccess(String resultStr, LoginResult loginResult) {
                if (loginResult != null && loginResult.getStatus() == 0) {
                    MasterAPI.getInstance().setUserName(loginResult.getUsername());

                    loginResult.setResultStr(resultStr);
                    String token = loginResult.getToken();
                    long timestamp = loginResult.getTimestamp();
                    XPreferenceUtil.savePreference(mContext, "token", "" + token);
                    XPreferenceUtil.savePreference(mContext, "timestamp", "" + timestamp);
                    XPreferenceUtil.savePreference(mContext, "loginInfo", new Gson().toJson(loginResult));
                    loginResult.setStatus(1);
                    //判断是否是广点通首次注册用户
                    try {
                        JSONObject jes = new JSONObject(resultStr);
                        boolean isFirstReg = jes.optBoolean("is_register");
                        // referer must not be null, because contains is called on it whenever
                        // is_register is true.
                        if (isFirstReg && referer.contains("gdt")) {
                            JSONObject localJson = new JSONObject();
                            localJson.put("timestamp", timestamp);
                            localJson.put("username", loginResult.getUsername());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null parse result is replaced by an empty result so the message can still
                    // be built. For example, msg "denied" with status 3 becomes "denied[错误码: 3]",
                    // and the status is then set to 404.
                    if (loginResult == null)
                        loginResult = new LoginResult();
                    String msg = loginResult.getMsg() + "[错误码: " + loginResult.getStatus() + "]";
                    Log.e(Constant.TAG + "_ERROR", msg);
                    loginResult.setMsg(msg);
                    loginResult.setStatus(404);
                    ToastUtils.toastShort(mContext, msg);
                }
                callBack.onResult(loginResult);
            }

            @Override
            public void onFailure(Exception exception) {
                LoginResult loginBean = new LoginResult();
                Log.e(Constant.TAG + "_ERROR", exception.getMessage());
                loginBean.setStatus(404);
                loginBean.setMsg(exception.getMessage());
                callBack.onResult(loginBean);
                ToastUtils.clientToastShort(mContext, exception.getMessage());
            }
        });
    }

    /**
     * Logs in through an open-auth platform named by cpName. Every CP data key is copied into the
     * payload as a string (getString turns numbers into text). The reply's nested user is mapped
     * into a fresh LoginResult, and the callback gets 1 on success or 404 otherwise.
     */
    public void platformLogin(final Context mContext, CPParams cpParams, String referer, final LoginCallback callBack) {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        try {
            JSONObject obj = cpParams.getCPData();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = obj.getString(key);
                pg.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = pg.getHttpParams("/login/open_auth/!/platform/" + cpParams.getCpName(), 1);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mContext).post(url, params, true, new OKHttpCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(String resultStr, LoginUserInfo loginResult) {
                LogUtil.i("SPSDK", loginResult.toString());

                LoginResult result = new LoginResult();
                if (loginResult != null && loginResult.getStatus() == 0) {
                    result.setResultStr(resultStr);

                    result.setSessionId(loginResult.getSessionId());
                    result.setTimestamp(loginResult.getTimestamp());
                    result.setToken(loginResult.getUser().getToken());
                    result.setMsg(loginResult.getMsg());
                    result.setUsername(loginResult.getUser().getUsername());

                    String token = loginResult.getUser().getToken();
                    LogUtil.i("SPSDK", loginResult.getUser().getUsername());
                    MasterAPI.getInstance().setUserName(loginResult.getUser().getUsername());

                    long timestamp = loginResult.getTimestamp();
                    XPreferenceUtil.savePreference(mContext, "token", token);
                    XPreferenceUtil.savePreference(mContext, "timestamp", "" + timestamp);
                    // The stored "loginInfo" is the mapped LoginResult, written before its status
                    // is set to 1.
                    XPreferenceUtil.savePreference(mContext, "loginInfo", new Gson().toJson(result));
                    result.setStatus(1);
                    //判断是否是广点通首次注册用户
                    try {
                        JSONObject jes = new JSONObject(resultStr);
                        boolean isFirstReg = jes.optBoolean("is_register");
                        if (isFirstReg && referer.contains("gdt")) {
                            JSONObject localJson = new JSONObject();
                            localJson.put("timestamp", timestamp);
                            localJson.put("username", loginResult.getUser().getUsername());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    String msg = loginResult.getMsg() + "[错误码: " + loginResult.getStatus() + "]";
                    Log.e(Constant.TAG + "_ERROR", msg);
                    result.setMsg(msg);
                    result.setStatus(404);
                    ToastUtils.toastShort(mContext, msg);
                }
                callBack.onResult(result);
            }

            @Override
            public void onFailure(Exception exception) {
                LoginResult result = new LoginResult();
                Log.e(Constant.TAG + "_ERROR", exception.getMessage());
                result.setStatus(404);
                result.setMsg(exception.getMessage());
                callBack.onResult(result);
                ToastUtils.clientToastLong(mContext, exception.getMessage());
            }
        });
    }

    /**
     * Asks whether the payment option should be shown. The callback gets 1 only when the reply has
     * status 0 and "bool" true, and 0 for every other reply, parse error or failure. Success
     * replies are delivered on the UI thread.
     */
    public void paySys(final Activity mContext, final MasterAPI.PaySysResult callback) {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        String data1;
        pg.put("page", "game");
        pg.put("postfix", "sdk_android_pay");
        pg.put("name", "sdk_安卓支付");
        pg.put("ver", XDeviceManager.getVersionName(mContext));
        data1 = pg.getHttpParams("/sdk/yapsw", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mContext).post(url, params, true, new OKHttpCallback() {
            // Per-request result, starting at 0. It lives in the anonymous callback, so each
            // paySys call has its own value.
            private int status = 0;

            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status1 = jes.optInt("status");
                    boolean is_show = jes.optBoolean("bool");
                    if (status1 == 0 && is_show) {
                        status = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息数据解析异常");
                }

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(Constant.TAG + "_ERROR", "支付选项请求失败" + exception.getMessage());
                callback.onResult(status);
            }
        });

    }

    /**
     * Creates an order for a channel payment. CP data keys go in first and the fixed payment
     * fields are put after them. The reply is handled on the UI thread: status 0 gives an order
     * with status 7 and the order id as extendInfo; anything else gives status 404. Parsed
     * outcomes are also stored on MasterAPI, but a network failure is not.
     */
    public void channelPay(final Activity mContext, String amount, String extendInfo, final String productId
            , final String productName, CPParams cpParams, String type, JSONObject data, String username
            , String sid, final PayCallback payCallback) {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        if (cpParams != null) {
            try {
                JSONObject obj = cpParams.getCPData();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = obj.getString(key);
                    pg.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final OkHttpParams params = new OkHttpParams();
        pg.put("cp", type);//支付渠道名
        pg.put("data", data);//数据包
        pg.put("username", username);// 用户名
        pg.put("amount", amount);//价格
        pg.put("extra", extendInfo);//透传订单
        pg.put("_sid", sid);//区服号
        pg.put("product", productName);// 商品名
        String paramsStr = pg.getHttpParams("/game/combine_sdk/pay", 1);
        params.put("data", paramsStr);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mContext).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(final String resultStr, Object resultBean) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PayOrder order = new PayOrder();
                        try {
                            JSONObject jes = new JSONObject(resultStr);
                            int status = jes.optInt("status");
                            String msg = jes.optString("msg");

                            if (status == 0) {
                                String order_id = jes.getString("order_id");
                                double money = jes.optDouble("amount");

                                // money comes from optDouble, so an amount of 6 is stored as
                                // "6.0", and a missing amount as "NaN".
                                order.setMoney(String.valueOf(money));
                                order.setOrderid(order_id);
                                order.setExtendInfo(order_id);
                                order.setProductid(productId);
                                order.setProductname(productName);
                                order.setProductdesc("用于购买" + productName);
                                order.setStatus(7);
                                order.setMsg("获取支付信息成功,启动渠道支付");
                                order.setResult(resultStr);

                                if (payCallback != null) {
                                    payCallback.onResult(order);
                                }
                            } else {
                                order.setStatus(404);
                                order.setMsg(msg);
                                // The default text is applied after setMsg, so the order keeps the
                                // empty server message and only the log and toast show the
                                // default.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "数据解析错误,服务器返回的信息有误";
                                }
                                Log.e(Constant.TAG + "_ERROR", msg);
                                ToastUtils.toastShort(mContext, "支付请求失败:" + msg);
                                if (payCallback != null) {
                                    payCallback.onResult(order);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息数据解析异常");
                            order.setStatus(404);
                            order.setMsg("支付信息数据解析异常");
                            if (payCallback != null) {
                                payCallback.onResult(order);
                            }
                            ToastUtils.clientToastLong(mContext, "错误提示,支付信息数据解析异常");
                        }
                        MasterAPI.getInstance().setPayOrder(order);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息请求失败" + exception.getMessage());
                ToastUtils.clientToastLong(mContext, "支付请求失败:" + exception.getMessage());
                PayOrder order = new PayOrder();
                order.setStatus(404);
                order.setMsg("无法连接服务器,检查网络是否连接");
                if (payCallback != null) {
                    payCallback.onResult(order);
                }
                ToastUtils.clientToastLong(mContext, exception.getMessage());
            }
        });
    }


    /**
     * Same reply handling as channelPay, but with a different request. The channel type goes into
     * the path, role_name and session_id are added, and no cp, data or username keys are sent.
     */
    public void channelPayOrder(final Activity mContext, String amount, String extendInfo, final String productId
            , final String productName, String roleName, String sessionId, CPParams cpParams, String type, JSONObject data, String username
            , String sid, final PayCallback payCallback) {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        if (cpParams != null) {
            try {
                JSONObject obj = cpParams.getCPData();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = obj.getString(key);
                    pg.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final OkHttpParams params = new OkHttpParams();
        pg.put("_sid", sid);
        pg.put("amount", amount);//价格
        pg.put("extra", extendInfo);//透传订单
        pg.put("product", productName);// 商品名
        pg.put("role_name", roleName);// 角色名
        pg.put("session_id", sessionId);

        String paramsStr = pg.getHttpParams("/pay/open_auth/order/!/platform/" + type, 1);
        params.put("data", paramsStr);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mContext).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(final String resultStr, Object resultBean) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PayOrder order = new PayOrder();
                        try {
                            JSONObject jes = new JSONObject(resultStr);
                            int status = jes.optInt("status");
                            String msg = jes.optString("msg");

                            if (status == 0) {
                                String order_id = jes.getString("order_id");
                                double money = jes.optDouble("amount");

                                order.setMoney(String.valueOf(money));
                                order.setOrderid(order_id);
                                order.setExtendInfo(order_id);
                                order.setProductid(productId);
                                order.setProductname(productName);
                                order.setProductdesc("用于购买" + productName);
                                order.setStatus(7);
                                order.setMsg("获取支付信息成功,启动渠道支付");
                                order.setResult(resultStr);

                                if (payCallback != null) {
                                    payCallback.onResult(order);
                                }
                            } else {
                                order.setStatus(404);
                                order.setMsg(msg);
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "数据解析错误,服务器返回的信息有误";
                                }
                                Log.e(Constant.TAG + "_ERROR", msg);
                                ToastUtils.toastShort(mContext, "支付请求失败:" + msg);
                                if (payCallback != null) {
                                    payCallback.onResult(order);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息数据解析异常");
                            order.setStatus(404);
                            order.setMsg("支付信息数据解析异常");
                            if (payCallback != null) {
                                payCallback.onResult(order);
                            }
                            ToastUtils.clientToastLong(mContext, "错误提示,支付信息数据解析异常");
                        }
                        MasterAPI.getInstance().setPayOrder(order);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息请求失败" + exception.getMessage());
                ToastUtils.clientToastLong(mContext, "支付请求失败:" + exception.getMessage());
                PayOrder order = new PayOrder();
                order.setStatus(404);
                order.setMsg("无法连接服务器,检查网络是否连接");
                if (payCallback != null) {
                    payCallback.onResult(order);
                }
                ToastUtils.clientToastLong(mContext, exception.getMessage());
            }
        });
    }

    /**
     * Without an amount, the amount key is left out of the request.
     */
    public void getCertificationInfo(CertificationInfoCallback callback) {
        getCertificationInfo("", callback);
    }

    /**
     * Anti-addiction check. The holiday flag and current date are stored first for any parsed
     * reply. Callback codes: 11 adult, 10 minor, 12 for a "not logged in" message, 9 for other
     * errors, parse failures and network failures. A status other than 0 or -1, or an is_adult
     * other than 0 or 1, calls nothing.
     */
    public void getCertificationInfo(String amount, final CertificationInfoCallback callback) {

        ParamsGenerate pg = new ParamsGenerate(mActivity);

        if (!TextUtils.isEmpty(amount)) {
            pg.put("amount", amount);
        }

        String data = pg.getHttpParams("/user/center/anti_addiction", 0);

        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                Log.i(Constant.TAG, resultStr);
                try {
                    JSONObject jes = new JSONObject(resultStr);
                    int status = jes.optInt("status");
                    int is_adult = jes.optInt("is_adult");
                    int age = jes.optInt("age");
                    int is_holiday = jes.optInt("is_holiday");
                    MasterAPI.getInstance().setIsHoliday(is_holiday);
                    String current_date = jes.optString("current_date");
                    MasterAPI.getInstance().setCurrentDate(current_date);

                    String msg = jes.optString("msg");
                    if (status != -1) {
                        if (status == 0) {
                            if (is_adult == 1) {
                                if (callback != null) {
                                    callback.onResult(11, age, msg);
                                }
                            } else if (is_adult == 0) {
                                if (callback != null) {
                                    callback.onResult(10, age, msg);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            if (msg.equals("未登录")) {
                                callback.onResult(12, 0, msg);
                            } else {
                                callback.onResult(9, 0, msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(9, 0, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                if (callback != null) {
                    callback.onResult(9, 0, exception.getMessage());
                }
            }
        });
    }

    /**
     * Decides whether to offer an update and shows the dialog. For example, latest "120" against
     * game version "118" offers the update, while a game version of 120 or higher saves the
     * current URL as "last_download_url" and returns. A forced update sets the update switch to 1,
     * otherwise 0. A non-numeric version is caught and the method continues with the URL it
     * already had.
     */
    public void requestVersionInfo(Activity mActivity) {
        ConfigInfo configInfo = MasterAPI.getInstance().getConfigInfo();
        if (configInfo.getVersionControl() != null) {
            try {
                int v_code = Integer.parseInt(configInfo.getVersionControl().getLatestVersion());
                int game_v_code = Integer.parseInt((String) MainSDK.getGameConfig().get("GAME_VERSION"));
                if (game_v_code >= v_code) {
                    XPreferenceUtil.savePreference(mActivity, "last_download_url", downloadUrl);
                    return;
                }
                downloadUrl = configInfo.getVersionControl().getDownloadUrl();
                if (configInfo.getVersionControl().isForceUpdate()) {
                    MasterAPI.getInstance().getConfigInfo().setUpdateSwitch(1);
                } else {
                    MasterAPI.getInstance().getConfigInfo().setUpdateSwitch(0);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        File file = null;
        // Before Android Q the APK goes to external storage's Download folder, from Q on to the
        // app cache directory. downApk and installApk use the same choice, so the paths must stay
        // in step.
        String destDir = Environment.getExternalStorageDirectory() + "/Download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destDir = mActivity.getCacheDir().getPath();
        }
        String destFileName = "";
        if (!TextUtils.isEmpty(downloadUrl)) {
            destFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            file = new File(destDir, destFileName);
        }

        // The fallback value is the current URL, so with nothing stored the URLs compare equal and
        // no file is deleted.
        String lastUrl = (String) XPreferenceUtil.getPreference(mActivity, "last_download_url", downloadUrl);
        // With no URL, any leftover APK is removed and no dialog is shown. Here file is null and
        // the name is empty, so only the Q+ MediaStore lookup runs.
        if (TextUtils.isEmpty(downloadUrl)) {
            deleteApkFile(mActivity, file, destFileName);
            return;
        }

        // A new URL deletes the file named after it, so downApk starts from byte 0 instead of
        // resuming over stale bytes.
        if (!downloadUrl.equals(lastUrl)) {
            deleteApkFile(mActivity, file, destFileName);
        }

        String fileUrl = downloadUrl;
        String fileNameStr = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        File updateDownFile = new File(destDir, fileNameStr);

        if (mUpdateDialog == null) {
            mUpdateDialog = new MainDialog(mActivity);
        }

        mUpdateDialog.setCancelIsGone(true);

        final int update_switch = MasterAPI.getInstance().getConfigInfo().getUpdateSwitch();
        // A forced update hides the "later" button and blocks outside touches and the back key.
        if (update_switch == 1) {
            mUpdateDialog.setOhterIsGone(true);
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key, and this returns true for every key except
                    // search.
                    return keyCode != KeyEvent.KEYCODE_SEARCH;
                }
            });
            mUpdateDialog.setCanceledOnTouchOutside(false);
        }
        mUpdateDialog.setTipText("发现新版本,是否安装?");
        mUpdateDialog.setCancelText("继续游玩");
        mUpdateDialog.setOtherText("下次再说");
        mUpdateDialog.setConfimText("立即安装");
        mUpdateDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();

            }
        });
        mUpdateDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a connection other than Wi-Fi, a second dialog asks before downloading. On
                // Wi-Fi the download starts at once. In both cases an optional update first shows
                // a toast saying it downloads in the background.
                if (XNetworkUtil.getAPNType(mActivity) != ConnectivityManager.TYPE_WIFI) {
                    final MainDialog dialogMobile = new MainDialog(mActivity);
                    dialogMobile.setCancelIsGone(true);
                    dialogMobile.setTipText("当前为使用数据流量,是否安装?");
                    dialogMobile.setCancelText("继续游玩");
                    dialogMobile.setOtherText("稍后下载");
                    dialogMobile.setConfimText("立即安装");
                    dialogMobile.setOnOhterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogMobile.dismiss();
                        }
                    });
                    dialogMobile.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (update_switch == 0) {
                                ToastUtils.clientToastShort(mActivity, "将在后台下载,请稍后...");
                            }
                            downApk(mActivity, downloadUrl);
                            dialogMobile.dismiss();

                        }
                    });
                    dialogMobile.show();
                } else {
                    if (update_switch == 0) {
                        ToastUtils.clientToastShort(mActivity, "将在后台下载,请稍后...");
                    }
                    downApk(mActivity, downloadUrl);
                }
                // Runs right after the data-usage dialog is shown, so only that second dialog
                // stays on screen.
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setCancelable(true);
        if (!mUpdateDialog.isShowing()){
            mUpdateDialog.show();
        }
    }

    /**
     * Removes the APK from the private directory and, on Q+, also the copy that installApk placed
     * in the public Downloads collection, found by display name.
     */
    private void deleteApkFile(Activity mActivity, File file, String apkName) {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri downloadCollection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Uri apkUri = FileManagerUtils.getFileUri(mActivity, downloadCollection, apkName);
            if (apkUri != null) {
                FileManagerUtils.deleteForUri(mActivity, apkUri);
            }
        }
    }

    /**
     * Night-time minor warning. When adult_verify_skip is 1, the "later" button is hidden and
     * "rest now" clears isVerifySkip and logs out. When it is 0, "rest now" sets isVerifySkip and
     * stays logged in. Outside touches and all keys but search cannot close it.
     */
    public void verifyRealAuth(Context context) {
        final int adult_verify_skip = MasterAPI.getInstance().getConfigInfo().getAdultVerifySkip();
        final MainDialog dialog = new MainDialog(context);
        dialog.setCancelIsGone(true);
        if (adult_verify_skip == 1) {
            dialog.setOhterIsGone(true);
        }
        dialog.setTitleText("温馨提示");
        dialog.setTipText("根据国家相关规定,每日22:00至次日8:00未成年的用户不可登录游戏");
        dialog.setConfimText("立刻休息");
        dialog.setOtherText("稍后休息");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (adult_verify_skip) {
                    case 1:
                        MasterAPI.getInstance().isVerifySkip = false;
                        MainController.getInstance().logout();
                        break;
                    case 0:
                        MasterAPI.getInstance().isVerifySkip = true;
                        break;
                    default:
                        break;
                }

            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode != KeyEvent.KEYCODE_SEARCH;
            }
        });
        dialog.show();
    }

    /**
     * 下载更新包
     *
     * @param mActivity 当前界面
     * @param fileUrl   文件地址
     */
    private void downApk(Activity mActivity, String fileUrl) {
        // URLs without "http" or ".apk" are ignored, as is any call while isDownloading is set.
        if (!fileUrl.contains("http")) {//非法url，不走下载流程
            return;
        }
        if (!fileUrl.contains(".apk")) {//非法url，不走下载流程
            return;
        }
        if (isDownloading) {
            return;
        }
        final String fileNameStr = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

        String destDir = Environment.getExternalStorageDirectory() + "/Download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destDir = mActivity.getCacheDir().getPath();
        }
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        final File file = new File(destDir, fileNameStr);
        DownloadListener downloadListener = new DownloadListener() {
            private long maxProgress;

            // Listener callbacks only post messages, so all dialog and toast work happens in
            // mHandler.
            public void start(long maxProgress) {
                this.maxProgress = maxProgress;
                mHandler.sendEmptyMessage(downloadStart);
            }

            public void loading(int currentProgress) {
                // Sizes are shown in whole megabytes by integer division, so 52,428,800 bytes
                // shows as "50m".
                String maxPr = maxProgress / 1024 / 1024 + "m";
                String currP = currentProgress / 1024 + "m";
                Message msg = new Message();
                msg.what = downloading;
                msg.obj = currP + "/" + maxPr;
                mHandler.sendMessage(msg);
            }

            public void complete(String fileName) {
                Message msg = new Message();
                msg.what = downloadSuccess;
                msg.obj = fileName;
                mHandler.sendMessage(msg);
            }

            public void fail(int code, String msg) {
                Message msgs = new Message();
                msgs.what = downloadFail;
                msgs.obj = msg;
                mHandler.sendMessage(msgs);
            }

            public void loadfail(String msg) {
                Message msgs = new Message();
                msgs.what = downloadFail;
                msgs.obj = msg;
                mHandler.sendMessage(msgs);

            }
        };
        // Same resume rule as the splash download: an existing file restarts one byte before its
        // end.
        long startsPoint = file.length() > 0 ? file.length() - 1 : file.length();
        OkHttp.getInstance(mActivity).download(fileUrl, downloadListener, startsPoint, new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response okHttpResponse) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {

                    // Only a 206 reply is written; anything else becomes a downloadFail message
                    // with a retry hint.
                    if (okHttpResponse.code() != 206) {
                        downloadListener.loadfail("请检查网络后重试或联系客服");
                        return;
                    }
                    long totolSize = okHttpResponse.body().contentLength();
                    if (totolSize == 0) {
                        downloadListener.complete(fileNameStr);
                        return;
                    }
                    // Start gets remaining plus offset, which sends the downloadStart message and
                    // schedules the loading dialog.
                    downloadListener.start(totolSize + startsPoint);
                    is = okHttpResponse.body().byteStream();
                    bis = new BufferedInputStream(is);
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(startsPoint);
                    int len = 0;
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    downloadListener.complete(fileNameStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException exception) {
                downloadListener.loadfail(exception.getMessage());
            }

        });
    }

    /**
     * Installs a downloaded APK. On Q+ it first copies the file from the cache directory into the
     * public Downloads collection as an APK MIME type and uses that MediaStore Uri. Earlier
     * versions use a FileProvider Uri with authority packageName + ".fileprovider", which the
     * manifest must declare, for the file in external Download.
     */
    private void installApk(Activity mActivity, String fileName) {
        String sdcardPath = Environment.getExternalStorageDirectory() + "/Download";
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String filePath = mActivity.getCacheDir().getPath();
            String sourcePath = new File(filePath, fileName).toString();
            FileManagerUtils.copyPrivateToPublic(mActivity, sourcePath, "", fileName, "application/vnd.android.package-archive");
            Uri downloadCollection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            apkUri = FileManagerUtils.getFileUri(mActivity, downloadCollection, fileName);
        } else {
            apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(sdcardPath, fileName));
        }
        CommonUtil.installApk(mActivity, apkUri);
    }

    private void downloadStartShow() {
        // Waits 4000 ms before acting. Nothing happens if the activity is gone or finishing. The
        // loading dialog is shown only for forced updates; isDownloading is set in both cases.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    int update_switch = MasterAPI.getInstance().getConfigInfo().getUpdateSwitch();
                    if (loadingDialog == null) {
                        loadingDialog = new MainLoadingDialog(mActivity, "下载中 0m/0m");
                    }
                    if (update_switch == 1) {
                        loadingDialog.show();
                    }
                    isDownloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, 4000);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs MainModel, so
     * construction must happen on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case downloadStart:
                    downloadStartShow();
                    break;
                case downloadSuccess:
                    isDownloading = false;
                    final String apkName = (String) msg.obj;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The 4001 ms delay is longer than downloadStartShow's 4000 ms, so a loading
                    // dialog shown late by a download that finished quickly is still dismissed
                    // before installing. Installation uses MasterAPI's current activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            installApk(MasterAPI.getInstance().getActivity(), apkName);
                        }
                    }, 4001);

                    break;
                // A progress message that arrives before any dialog exists schedules another
                // downloadStartShow. The null check inside it keeps this to one dialog.
                case downloading:
                    if (loadingDialog != null) {
                        loadingDialog.setLoadingText("下载中 " + msg.obj);
                    } else {
                        downloadStartShow();
                    }
                    break;
                // Hides rather than dismisses the dialog so it can be reused. APN type -1 is
                // treated as no network and shows the "no_network" string; otherwise the failure
                // text is shown.
                case downloadFail:
                    if (loadingDialog != null) {
                        loadingDialog.hide();
                    }
                    if (XNetworkUtil.getAPNType(mActivity) == -1) {
                        ToastUtils.clientToastShort(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "no_network")));
                    } else {
                        ToastUtils.clientToastShort(mActivity, "下载失败[" + msg.obj + "]");
                    }

                    isDownloading = false;
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Converts to whole seconds: 5999 ms becomes 5, and null becomes 0. A seconds value above
     * Integer.MAX_VALUE makes Integer.valueOf throw NumberFormatException.
     */
    public static int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }

    /**
     * Records a login behavior event for the current session.
     */
    public void uponline() {
        upbehavior(true);
    }

    /**
     * Sends the current time in seconds and the session id to the login or logout record path. The
     * reply is only logged.
     */
    private void upbehavior(boolean isOnline) {
        ParamsGenerate pg = new ParamsGenerate(mActivity);
        pg.put("behavior_time", getSecondTimestamp(new Date()));
        pg.put("session_id", Constant.sessionId);
        String reqUrl = "";
        if (isOnline) {
            reqUrl = "/user/behavior_record/login";
        } else {
            reqUrl = "/user/behavior_record/logout";
        }
        String data = pg.getHttpParams(reqUrl, 1);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(url, params, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object resultBean) {
                LogUtil.d(Constant.TAG, "上报行为成功");
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, "上报行为失败");
            }
        });
    }

    /**
     * Records a logout behavior event for the current session.
     */
    public void upoffline() {
        upbehavior(false);
    }

    /**
     * Logs a paid order with the stored username for every newly reported socket order, through
     * callbackPayLog. The reply is only logged.
     */
    public void callBackPayLog(String orderId, String amount) {

        ParamsGenerate pg = new ParamsGenerate(mActivity);
        pg.put("username", MasterAPI.getInstance().getUserName());
        pg.put("order_id", orderId);
        pg.put("amount", amount);

        String data = pg.getHttpParams("/sdk/callback_pay_log", 0);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data);

        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(url, params, true, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String resultStr, String state) {
                LogUtil.d(Constant.TAG, "callBackPayLog: " + resultStr);
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, ": " + exception.getMessage());
            }
        });
    }

    /**
     * Fetches orders still to be reported. A null data list returns silently, even when the status
     * is an error. With status 0 and at least one order, the list goes to webSocketConnect, which
     * replays it once the socket reports ws_id 0 or 1. Any other status shows the server message.
     */
    public void getPushOrders(final Context context) {
        ParamsGenerate pg = new ParamsGenerate(context);
        String data1;
        data1 = pg.getHttpParams("/pay/order/get_push_orders", 1);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data1);
        String url = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(url, params, true, new OKHttpCallback<PushOrderBean>() {
            @Override
            public void onSuccess(String resultStr, PushOrderBean resultBean) {
                LogUtil.d(Constant.TAG, ": " + resultStr);
                if (resultBean.getData() == null) {
                    return;
                }
                if (resultBean.getStatus() == 0) {
                    if (resultBean.getData() != null && resultBean.getData().size() > 0) {
                        LogUtil.d(Constant.TAG, "有异常订单，size=" + resultBean.getData().size());
                        webSocketConnect(Constant.sessionId, resultBean.getData());
                    }
                } else {
                    ToastUtils.clientToastShort(MasterAPI.getInstance().getActivity(), resultBean.getMsg());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.d(Constant.TAG, ": " + exception.getMessage());
            }
        });
    }

    /**
     * Unlike most methods, this posts plain form fields to BASE_URL + SCROLL_TEXT_URL without
     * ParamsGenerate. The type is sent only when it is 3.
     */
    public void gameAnnouncement(Context context, String game_id, int type, OKHttpCallback<Notice> okHttpCallback) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", game_id);
        params.put("version", XDeviceManager.getVersionName(context));
        params.put("json", 1);
        if (type == 3) {
            params.put("type", type);
        }

        OkHttp.getInstance(context).post(Constant.BASE_URL + Constant.SCROLL_TEXT_URL, params, okHttpCallback);
    }

    /**
     * Sets MasterAPI.isHasVoucher from the reply. A non-zero status or a failed request sets it to
     * false.
     */
    public void getIsHadVoucher(Activity mActivity) {
        OkHttpParams params = new OkHttpParams();
        params.put("version", XDeviceManager.getVersionName(mActivity));
        params.put("json", 1);
        params.put("session_id", Constant.sessionId);
        OkHttp.getInstance(mActivity).post(Constant.BASE_URL + "user/voucher/is_had_available_voucher", params, new OKHttpCallback<Voucher>() {
            @Override
            public void onSuccess(String resultStr, Voucher resultBean) {
                if (resultBean.getStatus() == 0) {
                    MasterAPI.getInstance().isHasVoucher = resultBean.isHadAvailableVoucher();
                } else {
                    MasterAPI.getInstance().isHasVoucher = false;
                }
            }

            @Override
            public void onFailure(Exception exception) {
                MasterAPI.getInstance().isHasVoucher = false;
            }
        });
    }

    /**
     * Posts the session id to the box API whose base URL requestConfig took from the sp_box block.
     * Before that, the URL is whatever Constant.BASE_BOX_URL already held.
     */
    public void boxLogin(OKHttpCallback<BoxUser> callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("session_id", Constant.sessionId);
        OkHttp.getInstance(mActivity).post(Constant.BASE_BOX_URL + "/api/v1/login/sp_session", params, callback);
    }

    /**
     * Passes the refresh token as a Bearer Authorization entry through OkHttp.postHeader to the
     * box auth refresh path.
     */
    public void refreshToken(String refreshToken, OKHttpCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("Authorization", "Bearer " + refreshToken);
        OkHttp.getInstance(mActivity).postHeader(Constant.BASE_BOX_URL + "/api/v1/auth/refresh", params, callback);

    }
}
