/*
 * Serves real-name identification and anti-addiction state through a singleton that wraps an
 * identify plugin from PluginFactory, falling back to SimpleIdentify when none is configured. Call
 * init first: most methods forward straight to the plugin, and isIdentify, isAudlt,
 * noticeChannelIdentifyInfo and realNameAuthentication have no null guard. getIdentifyInfo sends a
 * signed request on the thread pool and passes the response to parseAuthResult on the main thread.
 * parseAuthResult stores a withdrawal-settings bean and an IdentifyInfo on TempSDK, and for a
 * minor with the switch on it starts anti-addiction reporting.
 */
package com.belreza.sdk.plugin;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.WXWithdrawalSettingBean;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.identify.SimpleIdentify;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.inter.IIdentify;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证/防沉迷管理类
 */
public class TempIdentify {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TempIdentify instance = null;
    /**
     * Null until init runs; after init it always holds either the configured plugin or the
     * SimpleIdentify fallback.
     */
    private IIdentify identifyPlugin;

    private TempIdentify(){
    }

    public static TempIdentify getInstance(){
        if(instance == null){
            instance = new TempIdentify();
        }
        return instance;
    }

    public void init() {
        identifyPlugin = (IIdentify)PluginFactory.getInstance().initPlugin(IIdentify.PLUGIN_TYPE);
        LogUtils.e("IIdentify 插件创建失败或没有配置");
        // The fallback uses the SDK context, so after init every delegating method has a plugin to
        // call.
        if(identifyPlugin == null) identifyPlugin = new SimpleIdentify(TempSDK.getInstance().getContext());
    }

    /**
     * Returns false when init has not run yet.
     */
    public boolean isSupport(String uniqueMark) {
        if(identifyPlugin == null) return false;

        return identifyPlugin.isSupportMethod(uniqueMark);
    }

    public void identify(){
        if(identifyPlugin == null) return;

        identifyPlugin.identify();
    }

    /**
     * Needs init first, because there is no null check here.
     */
    public boolean isIdentify() {
        return identifyPlugin.isIdentify();
    }

    public boolean isAudlt() {
        return identifyPlugin.isAudlt();
    }

    /**
     * 获取渠道认证信息，并通知Temp SDK
     * @param jsonData
     */
    public void noticeChannelIdentifyInfo(String jsonData){
        identifyPlugin.noticeChannelIdentifyInfo(jsonData);
    }

    /**
     * Also used as the log text when the call is made.
     */
    public static final String REAL_NAME_AUTH = "realNameAuthentication";
    public void realNameAuthentication(IEventStringCallBack callBack) {
        LogUtils.w(REAL_NAME_AUTH);
        identifyPlugin.realNameAuthentication(callBack);
    }

    /**
     * 请求实名认证计算防沉迷时间
     */
    public void getIdentifyInfo() {
        // The order matters: common params, then the custom fields, then the SDK version, and only
        // then the MD5 sign, so the sign covers every other entry and is not part of its own
        // input.
        Map<String, Object> extraParam = new HashMap<>();
        HttpParamsUtils.getCommonParamDatas(extraParam);

        // 自定义参数
        extraParam.put("userId", TempSDK.getInstance().getUToken().getUid() + "");
        // Seconds, not milliseconds; for example 12345678 ms becomes "12345".
        extraParam.put("time", String.valueOf(System.currentTimeMillis()/1000));
        extraParam.put("uToken", TempSDK.getInstance().getUToken().getuToken());
        // Temp SDK Version
        HttpParamsUtils.getSDKVersionParms(extraParam);
        String sign = JsonUtils.reqDataMD5(extraParam);
        extraParam.put("sign", sign);

        String url = TempSDK.getInstance().getURL(TempConstants.KEY_GETRNINFO_URL);
        RequestParams params = new RequestParams(extraParam, url);
        RequestTask task = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(final String result) {
                // Parsing is moved to the main thread, so the stored info and the anti-addiction
                // start happen there.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        parseAuthResult(result);
                    }
                });
            }
        });

        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // queueing behind them serially.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void parseAuthResult(String authResult) {
        // A null or empty response leaves any previously stored info unchanged.
        if (authResult == null || TextUtils.isEmpty(authResult)) {
            return;
        }

        try {
            LogUtils.w("parseAuthResult -> authResult:",authResult);
            JSONObject authObj = new JSONObject(authResult);
            int code = authObj.getInt("code");
            // A non-zero code is only logged, and nothing is stored.
            if(code != 0){
                LogUtils.e("auth failed. the state is " + code);
                return;
            } else {
                JSONObject object1 = authObj.getJSONObject("data");
                // The same data object is read twice, once through Gson into the bean and once
                // field by field into IdentifyInfo.
                WXWithdrawalSettingBean wxWithdrawalBean = new Gson().fromJson(authObj.getJSONObject("data").toString(), WXWithdrawalSettingBean.class);
                TempSDK.getInstance().setWXWithdrawalBean(wxWithdrawalBean);
                LogUtils.w("wxWithdrawalBean："+wxWithdrawalBean.toString());
                // A missing key throws JSONException, which is caught below; the bean has already
                // been set by then, but IdentifyInfo is not updated.
                IdentifyInfo identifyInfo = new IdentifyInfo(
                        object1.getInt("createTime"),
                        object1.getInt("isSwitch"),
                        object1.getInt("isAuth"),
                        object1.getInt("isAdult"),
                        object1.getInt("forceAuth"),
                        object1.getJSONArray("interval"),
                        object1.getString("time")
                );
                TempSDK.getInstance().setIdentifyInfo(identifyInfo);
                LogUtils.w("getIdentifyInfo -> parseAuthResult",identifyInfo.toString());
                Log.e("TAG","多长时间上报一次防沉迷getIsAdult-----------"+TempSDK.getInstance().getIdentifyInfo().getIsAdult());
                Log.e("TAG","多长时间上报一次防沉迷getIsSwitch-----------"+TempSDK.getInstance().getIdentifyInfo().getIsSwitch());
                // Reporting starts only when the switch is on and the user is not an adult.
                if (TempSDK.getInstance().getIdentifyInfo().getIsSwitch() && !TempSDK.getInstance().getIdentifyInfo().getIsAdult()) {

                    JSONArray jsonArray = TempSDK.getInstance().getIdentifyInfo().getJsonArray();
                    // The interval array must have at least two entries; for example [60, 300]
                    // gives 300 to initAntiAddiction, and status 0 is reported right away.
                    int first = jsonArray.getInt(0);
                    int second = jsonArray.getInt(1);
                    LogUtils.w("多长时间上报一次防沉迷：" + Math.max(first, second));
                    TempAntiAddiction.getInstance().initAntiAddiction(Math.max(first, second));
                    TempAntiAddiction.getInstance().reportAntiAddictionStatus(0);

                }
            }

        }catch (JSONException ex){
            // Parse errors are only printed, so no reporting is started.
            ex.printStackTrace();
        }

    }
}
