/*
 * Sends the login auth request and turns the reply into a UToken. auth gathers common, device and
 * SDK-version parameters, signs them, and posts them asynchronously to the configured auth URL.
 * The reply is parsed on the main thread into a UToken for TempSDK.onAuthResult, after feeding
 * login analytics and the WeChat check. Exceptions while building the request, an empty reply, a
 * non-zero code or malformed JSON all yield an empty UToken.
 */
package com.belreza.sdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.WechatHelper;
import com.belreza.sdk.plugin.manager.TempAnalyticsManager;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TempVerify {
    /**
     * Sent as the "type" parameter of every auth request.
     */
    private static final String DEFAULT_AUTH_VERIFY_TYPE = "2";

    /**
     * 验证
     * @param extension 扩展参数
     */
    public static void auth(String extension) {

        try{
            // A null extension makes URLEncoder throw, which the outer catch turns into an empty
            // UToken result.
            String extensionEncode = URLEncoder.encode(extension, "UTF-8");
            Map<String, Object> params = new HashMap<String,Object>();
            HttpParamsUtils.getCommonParamDatas(params);
            params.put("subID", "" + TempSDK.getInstance().getSubId());
            params.put("extension", extensionEncode);
            params.put("sdkVersionCode", DevelopInfoUtils.getInstance().getSDKVersionCode());
            params.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
            // Unix time in seconds, not milliseconds.
            params.put("time", String.valueOf(System.currentTimeMillis()/1000));
            params.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
            params.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
            params.put("oaid", PhoneUtils.getOAID());
            params.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));
            params.put("type",DEFAULT_AUTH_VERIFY_TYPE);
            params.put("versionCode", "" + TempSDK.getInstance().getVersionCode());
            try {
                // Device extra data is serialised to JSON with Gson and then URL-encoded. If
                // encoding fails, the device_info key is simply left out.
                String device_info = URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8");
                params.put("device_info", device_info);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpParamsUtils.getSDKVersionParms(params);
            // The signature is computed last, over every parameter put so far including the SDK
            // version ones, so any parameter added after this line is not covered by it.
            params.put("sign", JsonUtils.reqDataMD5(params));
            LogUtils.d("Login auth verify request params is :", params.toString(), "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_AUTH_URL));
            RequestParams loginParams = new RequestParams(params, TempSDK.getInstance().getURL(TempConstants.KEY_AUTH_URL));

            RequestTask task = new RequestTask(TempSDK.getInstance().getContext(), new ReqResult() {

                @Override
                public void requestResult(final String result) {
                    LogUtils.d("auth verify result:"+result);
                    // Hands the result to the main thread so onAuthResult runs there, whatever
                    // thread delivered it.
                    TempSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            TempSDK.getInstance().onAuthResult(parseAuthResult(result));
                        }
                    });
                }
            });
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginParams);
        } catch(Exception e){
            e.printStackTrace();
            UToken result = new UToken();
            TempSDK.getInstance().onAuthResult(result);
        }
    }

    private static UToken parseAuthResult(String json) {
        // A null or empty reply gives an empty UToken.
        if (json != null && !TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                int state = jsonObject.getInt("code");
                if (state == 0){
                    JSONObject userJson = jsonObject.getJSONObject("data");
                    // Each optional field has a default when it is absent: uid 0, token "",
                    // interval 0, isKeep 0, extension "".
                    int uid =0;
                    if (userJson.has("uid")){
                        uid = userJson.getInt("uid");
                    }

                    boolean isNewUser = false;
                    // getString also turns a numeric 1 into "1", so both forms mark a new user.
                    if (userJson.has("isRegister") && userJson.getString("isRegister").equals("1")){
                        isNewUser = true;
                    }

                    String uToken = "";
                    if (userJson.has("uToken")){
                        uToken = userJson.getString("uToken");
                    }

                    long tokenInterval  = 0;
                    if (userJson.has("interval")){
                        // Seconds to milliseconds. An interval of 7200 becomes 7200000, and the
                        // 1000L keeps the product in long arithmetic.
                        tokenInterval = userJson.getInt("interval") * 1000L;
                    }

                    int isKeep = 0;
                    if (userJson.has("isKeep")) {
                        isKeep = userJson.getInt("isKeep");
                    }

                    // Analytics and the WeChat check run before the token is returned. An
                    // exception from them is not a JSONException, so it is not caught here.
                    TempAnalyticsManager.getInstance().analyticsRegisterAndLogin(uid, uToken, isNewUser, tokenInterval);
                    TempAnalyticsManager.getInstance().retained(isKeep);
                    String ext = "";
                    if (userJson.has("extension")){
                        ext = userJson.getString("extension");
                    }
                    WechatHelper.getInstance().checkWxInfo(uid, ext);
                    return new UToken(uid, uToken, ext);
                } else {
                    // Any non-zero code is logged and gives an empty UToken.
                    LogUtils.e("TempSDK", "auth failed. the state is " + state);
                    return new UToken();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new UToken();
            }
        }
        return new UToken();
    }
}
