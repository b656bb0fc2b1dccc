/*
 * Counts per-user play time in one-second ticks and reports it to an anti-addiction endpoint, then
 * reacts to the server's verdict with restarts, dialogs or a real-name identification flow. The
 * singleton's constructor registers activity callbacks: onResume restarts counting and onStop
 * saves and pauses it. A java.util.Timer thread increments mTimes, saves it to SharedPreferences
 * every 30 ticks, and calls reportAntiAddictionStatus when the interval is reached. Every restart,
 * dialog and exit goes through mMainHandler on the main looper. The AntiAddictionState ordinal
 * order gates which transitions are allowed, so initAntiAddiction must run before any counting
 * starts.
 */
package com.belreza.sdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.ActivityCallbackAdapter;
import com.belreza.sdk.bean.AntiAddictionBean;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TempAntiAddiction {
    private Gson mGson;
    /**
     * Compared by ordinal in stopTimer, startTimer and onResume, so the declaration order of
     * AntiAddictionState is part of the logic.
     */
    protected AntiAddictionState state = AntiAddictionState.StateDefault;
    /**
     * Stored in mTypeIdentify by goToIdentifyAtivity. A failed identification with
     * TYPE_IDENTIFY_ANTIADDICTION shows the real-name dialog again, and any other value restarts
     * counting.
     */
    public static final int TYPE_IDENTIFY_PAY = 1;
    public static final int TYPE_IDENTIFY_ANTIADDICTION = 2;

    private static final String SP_KEY_TIMES = "times";
    private static final String SP_KEY_DATE = "date";

    /**
     * Set to null by every resetTimerTask, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer mTimer;
    /**
     * Seconds counted since the last reset. It is written by the Timer thread, by the date thread
     * and by main-thread calls.
     */
    private int mTimes;

    /**
     * Used as the SharedPreferences key in decimal form. It is only assigned by getCacheTime and
     * keeps its previous value, initially 0, when no token exists.
     */
    private int mUserId;
    private String mCurrentDate;
    /**
     * Date read back from the cache. getCurrentDate compares it with mCurrentDate to zero the
     * count on a new day.
     */
    private String mLastDate;

    /**
     * Interval passed to startTimer on every FLAG_RESTART_TIMER. onResume only restarts counting
     * while it is above 0.
     */
    private int mReportTime;
    private int mTypeIdentify;

    /**
     * These codes are checked twice: against the top-level response code (only REQUEST_SUCCESS)
     * and against the code inside AntiAddictionBean (all five values).
     */
    private static final int REQUEST_SUCCESS = 0;//上报时长后的结果
    private static final int REAL_NAME_BUT_MINOR = 1;//已经实名并且未成年
    private static final int REAL_NAME_AND_ADULT = 2;//已经实名并且成年

    private static final int TOURISTS_MODE = 3;//游客模式
    private static final int TOURISTS_MODE_NOT_TIMED_OUT = 4;//游客模式,上传过程未超时


    /**
     * Request code for the identification activity. onActivityResult ignores every other code.
     */
    public static final int REQUEST_REAL_NAME = 10004;
    /**
     * Message kinds handled by mMainHandler. Background callbacks post these so that dialogs and
     * timer starts run on the main thread.
     */
    private static final int FLAG_RESTART_TIMER = 10001;
    private static final int FLAG_EXIT_GAME = 10002;
    private static final int FLAG_REAL_NAME_OR_EXIT_GAME = 10003;
    public static final int FLAG_MODE_NOT_TIMED_OUT = 10005;

    private static TempAntiAddiction instance;

    private TempAntiAddiction() {
        setActivityCallBack();
        getCurrentDate();
    }

    /**
     * Lazily created. Construction registers the activity callback and starts the date lookup, so
     * the first call needs TempSDK to have its application set.
     */
    public static TempAntiAddiction getInstance() {
        if (instance == null) {
            synchronized (TempAntiAddiction.class) {
                if (instance == null) {
                    instance = new TempAntiAddiction();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the interval and enables counting. The timer actually starts on the next
     * onResume, for example initAntiAddiction(600) followed by onResume leads to startTimer(600)
     * through FLAG_RESTART_TIMER.
     */
    public void initAntiAddiction(int interval) {
        mReportTime = interval;
        state = AntiAddictionState.StateInited;
    }

    /**
     * Sends the elapsed seconds to the endpoint. state stays StateReport until the reply is
     * handled, which blocks onResume and startTimer from starting a second count while the request
     * is in flight.
     */
    public void reportAntiAddictionStatus(final int interval) {
        state = AntiAddictionState.StateReport;
        Map<String,String> params = new HashMap<>();

        params.put("appId",""+ DevelopInfoUtils.getInstance().getAppID());
        params.put("channelId",""+DevelopInfoUtils.getInstance().getCurrChannel());
        params.put("uToken",""+ TempSDK.getInstance().getUToken().getuToken());
        params.put("interval",""+interval);
        // Timestamp in whole seconds, not milliseconds.
        params.put("time",String.valueOf(System.currentTimeMillis() / 1000));
        HttpParamsUtils.getSDKVersionParms(params);
        // The signature is computed over the map, so it must be added after every other parameter,
        // including the SDK version entries, or those would not be covered.
        params.put("sign", JsonUtils.reqDataMD5(params));

        final String url = TempSDK.getInstance().getURL(TempConstants.KEY_ANTIADDICTION_URL);
        LogUtils.w("reportAntiAddictionStatus -> requestResult",url);
        RequestParams requestParams = new RequestParams(params,url);

        new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.w("reportAntiAddictionStatus -> requestResult",result);
                // Clears the count and drops the Timer before any branch runs, so each outcome
                // starts from zero and a later startTimer builds a new Timer and reloads the
                // cache.
                resetTimerTask();
                if (TextUtils.isEmpty(result)) {
                    LogUtils.e("reportAntiAddictionStatus -> requestResult", "result is null,\u91cd\u65b0\u5f00\u59cb\u5012\u8ba1\u65f6");
                    state = AntiAddictionState.StateInited;
                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                    return;
                }
                if (mGson == null) mGson = new Gson();
                // A TypeToken keeps the generic AntiAddictionBean argument that Gson would
                // otherwise lose to erasure.
                Type tempType = new TypeToken<TempResponse<AntiAddictionBean>>() {}.getType();
                TempResponse<AntiAddictionBean> response;
                try {
                    response = mGson.fromJson(result, tempType);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                // An unreadable reply, or a success reply without data, is treated like an empty
                // result.
                if (response == null || (response.getCode() == REQUEST_SUCCESS && response.getData() == null)) {
                    LogUtils.e(url, result);
                    state = AntiAddictionState.StateInited;
                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                    return;
                }

                // Only a top-level code of 0 is examined further. Any other code is logged, and
                // counting restarts as for an empty result.
                if (response.getCode() == REQUEST_SUCCESS) {
                    AntiAddictionBean antiAddictionBean = response.getData();
                    int antiflag = antiAddictionBean.getCode();
                    // Code 0 breaks to the restart at the end. Codes 1, 3 and 4 post a dialog and
                    // return with state left at StateReport, so nothing restarts until a dialog
                    // choice resets it. Unlisted codes also fall through to the restart.
                    switch (antiflag) {
                        case REQUEST_SUCCESS:
                            Log.w("temp sdk ==> ", "reportAntiAddictionStatus -> requestResult -> \u91cd\u65b0\u5f00\u59cb\u5b9a\u65f6\u5668");
                            break;
                        case REAL_NAME_BUT_MINOR:
                            LogUtils.w("reportAntiAddictionStatus -> requestResult","\u5f53\u524d\u7528\u6237\u662f\u5df2\u5b9e\u540d\u5236\u4f46\u672a\u6210\u5e74,\u4e14\u5df2\u89e6\u53d1\u9632\u6c89\u8ff7\uff0c\u5ba2\u6237\u7aef\u8fdb\u884c\u63d0\u793a\u5e76\u505a\u4e0b\u7ebf\u5904\u7406");
                            Message msg = new Message();
                            msg.what = FLAG_EXIT_GAME;
                            msg.obj = antiAddictionBean.getMsg();
                            mMainHandler.sendMessage(msg);
                            return;
                        case REAL_NAME_AND_ADULT:
                            LogUtils.w("reportAntiAddictionStatus -> requestResult","\u5f53\u524d\u7528\u6237\u662f\u5df2\u5b9e\u540d\u5236\u4e14\u6210\u5e74,\u5ba2\u6237\u7aef\u53ef\u4ee5\u53bb\u6389\u5b9a\u65f6\u4e0a\u62a5\u65f6\u957f\u529f\u80fd");
                            // Removes the cached seconds for this user. state goes to StateInited
                            // without a restart message, so counting resumes only on the next
                            // onResume.
                            deleteTime();
                            state = AntiAddictionState.StateInited;
                            return;
                        case TOURISTS_MODE:
                            Message msg2 = new Message();
                            msg2.what = FLAG_REAL_NAME_OR_EXIT_GAME;
                            msg2.obj = antiAddictionBean.getMsg();
                            mMainHandler.sendMessage(msg2);
                            return;
                        case TOURISTS_MODE_NOT_TIMED_OUT:
                            msg2 = new Message();
                            msg2.what = TempAntiAddiction.FLAG_MODE_NOT_TIMED_OUT;
                            msg2.obj = antiAddictionBean.getMsg();
                            mMainHandler.sendMessage(msg2);
                            return;
                    }
                } else {
                    LogUtils.e(url,response.toString());
                }
                // state must drop below StateTimerRunning before the restart message, because
                // startTimer ignores the request otherwise.
                state = AntiAddictionState.StateInited;
                mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
    }

    /**
     * Pausing keeps StateReport when a report is pending, so onResume cannot start a parallel
     * count. The count is saved before resetTimerTask zeroes it; in the opposite order saveTime
     * would skip the zero and nothing would be stored.
     */
    public void stopTimer() {
        Log.w("temp sdk ==> ", "\u6682\u505c\u9632\u6c89\u8ff7\u5b9a\u65f6\u5668");
        if (state.ordinal() < AntiAddictionState.StateReport.ordinal()) {
            state = AntiAddictionState.StateTimerStop;
        }
        saveTime();
        resetTimerTask();
    }

    /**
     * 跳转实名认证界面
     * @param typeIdentify
     * 支付防沉迷：TYPE_IDENTIFY_PAY
     * 角色防沉迷：TYPE_IDENTIFY_ANTIADDICTION
     */
    public void goToIdentifyAtivity(int typeIdentify) {
        LogUtils.w("\u4f7f\u7528Temp sdk\u7684\u9632\u6c89\u8ff7");
        // Read later in onActivityResult to decide between showing the dialog again and restarting
        // counting.
        mTypeIdentify = typeIdentify;
        // Pauses and saves counting while the identification screen is open.
        stopTimer();
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TempSDK.getInstance().getContext();
                Intent intent = new Intent(activity, TempAntiAddictionActivity.class);
                intent.putExtra("url", TempSDK.getInstance().getURL(TempConstants.KEY_READNAME_URL));
                intent.putExtra("fcmType", 3);
                // The result returns through onActivityResult in setActivityCallBack under
                // REQUEST_REAL_NAME.
                activity.startActivityForResult(intent, REQUEST_REAL_NAME);
            }
        });
    }

    /**
     * @param interval 上报防沉迷数据时长
     */
    private void startTimer(int interval) {
        // StateTimerRunning and StateReport both refuse a start, so repeated FLAG_RESTART_TIMER
        // messages cannot stack timers.
        if (state.ordinal() >= AntiAddictionState.StateTimerRunning.ordinal()) {
            Log.w("temp sdk ==> ", "\u9632\u6c89\u8ff7\u6b63\u5728\u8fdb\u884c");
        } else {
            // mTimer is null after any resetTimerTask, so a normal start creates a Timer and
            // reloads the saved count for the current user.
            if (mTimer == null) {
                mTimer = new Timer();
                getCacheTime();
            }
            // The task reports only when mTimes equals the interval. A cached value at or past it,
            // for example 650 against 600, would never match, so it restarts from 0.
            if (mTimes >= interval) {
                mTimes = 0;
            }
            // Only mReportTime takes the 1200 default. The task below receives interval as passed.
            mReportTime = (interval == 0) ? 1200 : interval;//默认1200秒
            // The count is saved every 30 ticks, so a crash loses at most about 30 seconds.
            TimerTask timerTask = setTimerTask(mTimer, 30, interval);
            try {
                // First tick immediately, then one per 1000 ms, so mTimes approximates elapsed
                // seconds. schedule throws if the Timer was already cancelled, and the catch
                // retries once on a fresh Timer.
                mTimer.schedule(timerTask, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                mTimer = null;
                mTimer = new Timer();
                mTimer.schedule(timerTask, 0, 1000);
            }
            state = AntiAddictionState.StateTimerRunning;
        }
    }

    /**
     * Runs on the Timer's own thread. With reportTime 600 it saves at 30, 60, ... 570 and 600,
     * then cancels its timer and reports 600 seconds.
     */
    private TimerTask setTimerTask(final Timer timer, final int saveTime, final int reportTime) {
        return new TimerTask() {
            @Override
            public void run() {
                mTimes++;
                Log.w("temp sdk ==> ", "TempAntiAddiction \u6570\u636e\u7edf\u8ba1:" + mTimes);
                if (mTimes % saveTime == 0)
                    saveTime();
                if (mTimes == reportTime) {
                    timer.cancel();
                    // Called off the main thread. The reply handler resets mTimes afterwards.
                    reportAntiAddictionStatus(mTimes);
                }
            }
        };
    }

    /**
     * 从本地缓存中，读取上次计时累计的时长
     */
    private void getCacheTime() {
        // Without a token, mUserId and mTimes keep their previous values.
        if (TempSDK.getInstance().getUToken() == null) {
            LogUtils.w("\u5f53\u524d token \u4e3a\u7a7a");
            return;
        }
        mUserId = TempSDK.getInstance().getUToken().getUid();

        // The stored value is JSON with "times" as a string and "date" as the saved day.
        String data = sharedPreferences.getString(mUserId + "", null);

        LogUtils.w("getCacheTime", "mUserId:" + mUserId, "time data:" + data);
        if (TextUtils.isEmpty(data)) {
            mTimes = 0;
            mLastDate = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);

                mTimes = jsonObject.has(SP_KEY_TIMES) ? Integer.valueOf(jsonObject.getString(SP_KEY_TIMES)) : 0;
                // A missing date key gives "" while no data or bad JSON gives null. getCurrentDate
                // treats null as a reason to zero the count.
                mLastDate = jsonObject.has(SP_KEY_DATE) ? jsonObject.getString(SP_KEY_DATE) : "";
            } catch (JSONException e) {
                e.printStackTrace();
                mTimes = 0;
                mLastDate = null;
            }
        }
    }

    /**
     * 当前用户成年（已实名）后，将该用户计时的时长数据从缓存中删除
     */
    private void deleteTime() {
        if (sharedPreferences.contains(mUserId+"")) {
            // commit writes synchronously, so a later read sees the removal.
            sharedPreferences.edit().remove(mUserId+"").commit();
            LogUtils.w("mUserid:"+mUserId, "has data ? " + sharedPreferences.contains(mUserId + ""));
        }
        // Also zeroes mTimes and cancels any running Timer, so counting stops until a restart.
        resetTimerTask();
    }

    /**
     * Java runs field initializers before the constructor body, so this and mMainHandler exist
     * before setActivityCallBack and getCurrentDate run.
     */
    private SharedPreferences sharedPreferences = TempSDK.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);

    private void setActivityCallBack() {
        LogUtils.w(TempAntiAddiction.class.getSimpleName(), "setActivityCallBack -> onResume\uff0conStop,onActivityResult");
        TempSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                LogUtils.w("temp sdk ==> ", "TempAntiAddiction -> ActivityCallBack -> onResume");
                // StateDefault, before initAntiAddiction, never restarts. Of the remaining states
                // below StateReport, startTimer still rejects StateTimerRunning, so effectively
                // only StateInited and StateTimerStop start counting.
                if (state.ordinal() >= AntiAddictionState.StateInited.ordinal() && mReportTime > 0) {
                    Log.w("temp sdk ==> ", "onResume -> startTimer,state:" + state);
                    if (state.ordinal() < AntiAddictionState.StateReport.ordinal()) {
                        mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                    }
                }
                super.onResume();
            }

            @Override
            public void onStop() {//暂停，回收
                LogUtils.w("temp sdk ==> ", "TempAntiAddiction -> ActivityCallBack -> onStop");
                // Saves the count and pauses so the next onResume continues from the cached value.
                TempAntiAddiction.this.stopTimer();
                super.onStop();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (REQUEST_REAL_NAME == requestCode) {
                    LogUtils.w(requestCode, resultCode, data);
                    // A cancelled or failed identification either shows the last server message
                    // again (anti-addiction type) or resumes counting (payment type).
                    if (Activity.RESULT_OK != resultCode) {
                        TempSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTypeIdentify == TYPE_IDENTIFY_ANTIADDICTION) {
                                    showAntiAddictionRealNameORExitGameDialog(mRealNameOrExitStr);
                                } else {//由下单触发的实名认证，用户没有实名，则重新开始定时器，上报时长，等待下次充值
                                    Log.w("temp sdk ==> ", "onActivityResult-> \u7531\u4e0b\u5355\u89e6\u53d1\u7684\u5b9e\u540d\u8ba4\u8bc1\uff0c\u7528\u6237\u6ca1\u6709\u5b9e\u540d\uff0c\u9700\u8981\u91cd\u542f\u5b9a\u65f6\u5668");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                }
                            }
                        });
                        return;
                    }
                    //实名认证未成年
                    boolean isAdult = data != null && data.getBooleanExtra("isAdult", false);
                    if (!isAdult) {
                        LogUtils.w("\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f,\u662f\u672a\u6210\u5e74\uff0c\u91cd\u65b0\u542f\u52a8\u5012\u8ba1\u65f6");
                        state = AntiAddictionState.StateInited;
                        mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                        return;
                    }
                    // Adult result: the channel is told through TempIdentify, and no restart is
                    // posted here, so counting depends on the state stopTimer left and on the next
                    // onResume.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isRealName", true);
                        jsonObject.put("isAdult",isAdult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.w("TempIdentify -> noticeChannelIdentifyInfo", jsonObject.toString());
                    TempIdentify.getInstance().noticeChannelIdentifyInfo(jsonObject.toString());
                    if(isAdult)LogUtils.w("\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f,\u662f\u6210\u5e74");
                }
            }
        });
    }

    /**
     * Bound to the main looper so dialogs and startTimer run on the UI thread whatever thread
     * posts.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_EXIT_GAME:
                    showAntiAddictionExitGameDialog((String) msg.obj);
                    break;
                case FLAG_REAL_NAME_OR_EXIT_GAME:
                    // Kept so onActivityResult can show the same text again after a failed
                    // identification.
                    mRealNameOrExitStr = (String) msg.obj;
                    showAntiAddictionRealNameORExitGameDialog(mRealNameOrExitStr);
                    break;
                case FLAG_RESTART_TIMER:
                    startTimer(mReportTime);
                    break;

                case FLAG_MODE_NOT_TIMED_OUT:
                    LogUtils.w("\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u6216\u8bd5\u73a9\u4e00\u4e0b");
                    mRealNameOrExitStr = (String) msg.obj;
                    TempAntiAddiction.getInstance().showAntiAddictionRealNameORTryOutDialog(mRealNameOrExitStr);
                    break;
            }
        }
    };

    private String mRealNameOrExitStr;

    /**
     * Runs once from the constructor on its own thread. Any exception, such as no network, leaves
     * mCurrentDate unset and mTimes untouched.
     */
    private void getCurrentDate() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    long date = connection.getDate();
                    Date currentDate = new Date(date);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // A date string from identify info takes priority. The header date is used
                    // only when that string is null or empty.
                    mCurrentDate = TempSDK.getInstance().getIdentifyInfo().getDateString();
                    if (mCurrentDate == null || TextUtils.isEmpty(mCurrentDate)) {
                        mCurrentDate = format.format(currentDate);
                    }
                    LogUtils.d("mCurrentDate -> \u65e5\u671f\uff1a" + mCurrentDate, "lastDate -> \u65e5\u671f\uff1a" + mLastDate);
                    if (mLastDate != null) {
                        // Both strings use yyyy-MM-dd, so string order matches date order. A later
                        // day, or no cached date at all, zeroes the count.
                        if (mCurrentDate.compareTo(mLastDate) > 0) {
                            mTimes = 0;
                        }
                    } else {
                        mTimes = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * One non-cancelable button. state returns to StateInited before onExitResult so a later
     * session can start counting again.
     */
    private void showAntiAddictionExitGameDialog(String msg) {
        new CommonDialog(TempSDK.getInstance().getContext())
                .setTitleText("\u6e38\u620f\u9632\u6c89\u8ff7\u63d0\u793a").setContentText(msg)
                .setDialogCancelable(false).setConfirmText("\u9000\u51fa\u6e38\u620f").
                setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismissWithAnimation();
                        TempAntiAddiction.getInstance().state = AntiAddictionState.StateInited;
                        TempSDK.getInstance().onExitResult();
                    }
                }).show();
    }

    /**
     * 提示用户进行实名认证或退出游戏
     *
     * @param msg 提示内容
     */
    public void showAntiAddictionRealNameORExitGameDialog(String msg) {
        // Cancel exits the game. Confirm uses the channel's identification when both the plugin
        // and the realNameAuthentication method are supported, otherwise it opens this SDK's
        // activity.
        new CommonDialog(TempSDK.getInstance().getContext())
                .setTitleText("\u6e38\u620f\u9632\u6c89\u8ff7\u63d0\u793a").setContentText(msg)
                .setDialogCancelable(false)
                .setCancelText("\u9000\u51fa\u6e38\u620f")
                .setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismissWithAnimation();
                        TempAntiAddiction.getInstance().state = AntiAddictionState.StateInited;
                        TempSDK.getInstance().onExitResult();
                    }
                })
                .setConfirmText("\u5b9e\u540d\u8ba4\u8bc1")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismissWithAnimation();
                        if (PluginFactory.getInstance().isSupportPlugin(TempConstants.PLUGIN_TYPE_IDENTIFY)
                                && TempIdentify.getInstance().isSupport("realNameAuthentication")) {
                            LogUtils.w("\u4f7f\u7528\u6e20\u9053sdk\u7684\u9632\u6c89\u8ff7");
                            TempIdentify.getInstance().realNameAuthentication(new IEventStringCallBack() {
                                @Override
                                public void onResult(int flag, String msg) {
                                    LogUtils.w("\u5b9e\u540d\u8ba4\u8bc1\u7ed3\u679c\uff1a", "code:" + flag, "msg:" + msg);
                                    // Flags 37 and 38 restart counting, 39 shows the exit dialog
                                    // with empty text, 36 only logs, and any other flag does
                                    // nothing.
                                    switch (flag) {
                                        case 36://成年
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\uff0c\u5f53\u524d\u662f\u6210\u5e74\u4eba\uff0c\u7ee7\u7eed\u6e38\u620f");
                                            break;
                                        case 37://未成年
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\uff0c\u5f53\u524d\u662f\u672a\u6210\u5e74\u4eba\uff0c\u7ee7\u7eed\u6e38\u620f\uff0c\u91cd\u65b0\u542f\u52a8\u5012\u8ba1\u65f6");
                                            state = AntiAddictionState.StateInited;
                                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                            break;
                                        case 38:
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u7ee7\u7eed\u6e38\u620f\uff0c\u91cd\u65b0\u542f\u52a8\u5012\u8ba1\u65f6");
                                            state = AntiAddictionState.StateInited;
                                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                            break;
                                        case 39:
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u9700\u8981\u9000\u51fa\u6e38\u620f");
                                            TempAntiAddiction.getInstance().showAntiAddictionExitGameDialog("");
                                            break;
                                    }
                                }
                            });
                        } else {
                            TempAntiAddiction.getInstance().goToIdentifyAtivity(TYPE_IDENTIFY_ANTIADDICTION);
                        }
                    }
                }).show();
    }

    /**
     * Same confirm path as the exit dialog, but cancel keeps playing and restarts counting instead
     * of exiting.
     */
    public void showAntiAddictionRealNameORTryOutDialog(String msg) {
        new CommonDialog(TempSDK.getInstance().getContext())
                .setTitleText("\u6e38\u620f\u9632\u6c89\u8ff7\u63d0\u793a").setContentText(msg)
                .setDialogCancelable(false)
                .setCancelText("\u8bd5\u73a9\u4e00\u4e0b")
                .setCancelBtnColor(true)
                .setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        // After a report state is StateReport, so it has to drop to StateInited
                        // before the restart message or startTimer would ignore it.
                        TempAntiAddiction.getInstance().state = AntiAddictionState.StateInited;
                        Log.w("temp sdk ==> ", "\u7528\u6237\u9009\u62e9\u8bd5\u73a9\u4e00\u4e0b\uff0c\u5f00\u542f\u5012\u8ba1\u65f6\uff01");
                        mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                        commonDialog.dismissWithAnimation();
                    }
                })
                .setConfirmText("\u5b9e\u540d\u8ba4\u8bc1")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismissWithAnimation();
                        if (PluginFactory.getInstance().isSupportPlugin(TempConstants.PLUGIN_TYPE_IDENTIFY)
                                && TempIdentify.getInstance().isSupport("realNameAuthentication")) {
                            LogUtils.w("\u4f7f\u7528\u6e20\u9053sdk\u7684\u9632\u6c89\u8ff7");
                            TempIdentify.getInstance().realNameAuthentication(new IEventStringCallBack() {
                                @Override
                                public void onResult(int flag, String msg) {
                                    LogUtils.w("\u5b9e\u540d\u8ba4\u8bc1\u7ed3\u679c\uff1a", "code:" + flag, "msg:" + msg);
                                    switch (flag) {
                                        case 36://成年
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\uff0c\u5f53\u524d\u662f\u6210\u5e74\u4eba\uff0c\u7ee7\u7eed\u6e38\u620f");
                                            break;
                                        case 37://未成年
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\uff0c\u5f53\u524d\u662f\u672a\u6210\u5e74\u4eba\uff0c\u7ee7\u7eed\u6e38\u620f\uff0c\u91cd\u65b0\u542f\u52a8\u5012\u8ba1\u65f6");
                                            state = AntiAddictionState.StateInited;
                                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                            break;
                                        case 38:
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u7ee7\u7eed\u6e38\u620f\uff0c\u91cd\u65b0\u542f\u52a8\u5012\u8ba1\u65f6");
                                            state = AntiAddictionState.StateInited;
                                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                            break;
                                        case 39:
                                            Log.w("temp sdk ==> ", "\u6e20\u9053\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u9700\u8981\u9000\u51fa\u6e38\u620f");
                                            TempAntiAddiction.getInstance().showAntiAddictionExitGameDialog("");
                                            break;
                                    }
                                }
                            });
                        } else {
                            TempAntiAddiction.getInstance().goToIdentifyAtivity(TYPE_IDENTIFY_ANTIADDICTION);
                        }
                    }
                }).show();
    }


    // 重置计时器
    private void resetTimerTask() {
        // Zeroes the count without saving it. Callers that must keep the count call saveTime
        // first.
        mTimes = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    private void saveTime() {
        // A zero count is never written, so the cache keeps its previous value.
        if (mTimes == 0) {
            LogUtils.w("saveTime", "times == 0, \u4e0d\u4fdd\u5b58");
            return;
        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("times", mTimes + "");
            // If mCurrentDate is null, org.json put removes the key, and getCacheTime later reads
            // the date as "".
            dataJson.put("date", mCurrentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = dataJson.toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed by mUserId as set by the last getCacheTime.
        editor.putString(mUserId + "", data);
        editor.commit();
        LogUtils.w("saveTime success", "userId:" + mUserId, "dataStr:" + data);
    }

    /**
     * Order matters: ordinal comparisons treat each later constant as further along, and
     * StateTimerRunning and StateReport both block new timers.
     */
    public static enum AntiAddictionState {
        StateDefault,
        StateInited,
        StateTimerStop,
        StateTimerRunning,
        StateReport,
    }
}
