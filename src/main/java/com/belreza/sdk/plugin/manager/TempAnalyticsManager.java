/*
 * Reports registration, login and retention events to TempAnalytics. A login is reported at once.
 * A registration is reported at once, and then a task on a single-thread executor polls a server
 * for the user's status, at most twice. The first answer with status 1 reports login and
 * createRole and shuts the executor down. The executor is the shared state: initSingleThread
 * recreates it whenever it is null or shut down, so later registrations still run. The instance is
 * built lazily with double-checked locking.
 */
package com.belreza.sdk.plugin.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.plugin.TempAnalytics;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TempAnalyticsManager {

    private static TempAnalyticsManager instance;
    /**
     * Shared by every registration. It is replaced by initSingleThread when null or shut down, and
     * shut down by the first status-1 poll answer.
     */
    private ExecutorService mExecutorService;

    public static TempAnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (TempAnalyticsManager.class) {
                if (instance == null) {
                    instance = new TempAnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * For a login, only TempAnalytics login runs, at once, with the uid as a string. For a
     * registration, register is reported now and login is left to the background poll. For
     * example, uid 42 with isRegister true reports register("42"), and login("42") follows only if
     * the server answers status 1.
     */
    public void analyticsRegisterAndLogin(final int uid, final String uToken, final boolean isRegister, final long timeSet){
        LogUtils.w("开始检查广告数据统计接口","uid:"+uid,"uToken:"+uToken,"isRegister:"+isRegister,"times:"+timeSet);
        if (!isRegister) {
            LogUtils.w("不是注册，只上报登录");
            TempAnalytics.getInstance().login(""+uid);
            return;
        }
        TempAnalytics.getInstance().register(""+uid);
        Runnable requestRunnable = getRequestRunnable(uid,uToken,timeSet);
        // Uses the single-thread executor, made again if a successful poll has shut it down.
        initSingleThread();
        mExecutorService.execute(requestRunnable);
    }

    /**
     * Only days 1 and 7 reach TempAnalytics; day 0 and every other day only log. For example, day
     * 3 falls to default. The default label sits before case 7, but Java matches labels by value,
     * so 7 still runs its own branch. Any exception from reporting or formatting is printed and
     * swallowed.
     */
    public void retained(int day) {
        try {
            LogUtils.w("当前用户留存时间：", String.format("第%s天",day));
            switch (day) {
                case 0:
                    Log.w("temp sdk ==> ","无须触发广告sdk的留存事件");
                    break;
                case 1:
                    TempAnalytics.getInstance().retained(day);
                    break;
                default:
                    Log.w("temp sdk ==> ",String.format("当前无须统计%d日的留存事件",day));
                    break;
                case 7:
                    TempAnalytics.getInstance().retained(day);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the executor eagerly, so the first registration finds it ready.
     */
    private TempAnalyticsManager() {
        initSingleThread();
    }

    private void initSingleThread() {
        // After a status-1 answer has shut the executor down, the next registration gets a fresh
        // executor. Work already queued on the old one still finishes.
        if (mExecutorService==null || mExecutorService.isShutdown()){
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Polls at most twice, with delays growing linearly. For example, timeSet 1000 sleeps 1000 ms and then
     * 2000 ms before each request.
     */
    private Runnable getRequestRunnable(final int uid,final String uToken,final long timeSet) {
        return new Runnable() {
            @Override
            public void run() {
                int length = 2;
                // Local to each runnable, so each registration reports at most once, while
                // separate registrations keep their own flags.
                final AtomicBoolean reported = new AtomicBoolean(false);
                for (int i = 0;i<length;i++){
                    try {
                        LogUtils.w("睡眠的时长："+timeSet*(1+i));
                        // A timeSet of 0 sends both polls without waiting. An interrupted sleep is
                        // only printed, and the loop goes on to send the request.
                        Thread.sleep(timeSet*(1+i));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If the first poll's status-1 answer arrived during the second sleep, the
                    // second request is skipped.
                    if (reported.get()) {
                        break;
                    }
                    Map<String,String> checkParams = new HashMap<>();
                    checkParams.put("type","1");
                    checkParams.put("uToken",uToken);
                    checkParams.put("time",String.valueOf(System.currentTimeMillis()/1000));
                    // The sign is computed over type, uToken and time before it is put into the
                    // map, so it never covers itself. The time is in seconds.
                    checkParams.put("sign",JsonUtils.reqDataMD5(checkParams));
                    // The URL is read again on each poll.
                    String httpUrl = TempSDK.getInstance().getURL(TempConstants.KEY_ADV_URL);
                    LogUtils.w("第"+i+" 次查询","params:"+checkParams,"url:"+httpUrl);
                    RequestParams searchResult = new RequestParams(checkParams, httpUrl);
                    // Copy of i for the callback, since the anonymous class can capture only
                    // effectively final locals.
                    final int tempI = i;
                    // Requests run on AsyncTask's shared pool and are not awaited, so both polls
                    // can be sent if the first has not answered yet.
                    new RequestTask(TempSDK.getInstance().getContext(), false, new ReqResult() {
                        @Override
                        public void requestResult(String resMsg) {
                            LogUtils.w("第"+tempI+" 次查询","result:"+resMsg);
                            // An empty answer, a missing or non-zero code, or data without status
                            // is ignored. A missing data object or a non-numeric field throws
                            // JSONException, which is printed.
                            if (TextUtils.isEmpty(resMsg)){
                                return;
                            }
                            try {
                                JSONObject jsonObj = new JSONObject(resMsg);
                                if (jsonObj.has("code") && jsonObj.getInt("code")==0) {
                                    JSONObject dataObj = jsonObj.getJSONObject("data");
                                    if (dataObj.has("status")){
                                        // Status 1 reports login and createRole. Only the first
                                        // status 1 reports, even if both requests return it.
                                        if (dataObj.getInt("status")==1) {
                                            // compareAndSet lets only one callback pass, even if
                                            // both answers arrive.
                                            if (!reported.compareAndSet(false, true)) {
                                                return;
                                            }
                                            // 统计登录
                                            if (TempAnalytics.getInstance().isSupport("login")) {
                                                TempAnalytics.getInstance().login("" + uid);
                                            }
                                            // 统计新增角色
                                            if (TempAnalytics.getInstance().isSupport("createRole")) {
                                                TempAnalytics.getInstance().createRole("");
                                            }
                                            if (mExecutorService!=null){
                                                // Shutdown lets queued work finish; a later
                                                // registration makes a new executor.
                                                mExecutorService.shutdown();
                                            }
                                        }else{
                                            LogUtils.w("status 不为1，不做任何处理");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchResult);
                }
            }
        };
    }

}
