/*
 * Builds a role event report from UserExtraData plus app, channel, token and time values, signs
 * it, and posts it to the submit URL on the AsyncTask thread pool. The response is passed back to
 * the main thread and parsed there, where success or failure is only logged. Nothing is returned
 * to the caller. Exceptions in either stage are caught and printed rather than thrown.
 */
package com.belreza.sdk.subData;

import android.os.AsyncTask;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TempSubmitData {
    /*** 推送事件 */
    public static void submitData(final UserExtraData data) {
        // Any exception while building the request, such as a null data argument, is printed and
        // no request is sent.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
            map.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
            map.put("roleID", data.getRoleID());
            map.put("roleName", data.getRoleName());
            map.put("roleLevel", data.getRoleLevel());
            map.put("serverID", "" + data.getServerID());
            map.put("serverName", data.getServerName());
            map.put("createTime", String.valueOf(data.getCreateTime()));
            map.put("vipLevel", "" + data.getVipLv());
            UToken uToken = TempSDK.getInstance().getUToken();
            // Without a token the key is still sent, as an empty string.
            map.put("uToken", uToken != null ? uToken.getuToken() : "");
            // Defaults to roleLogin, so any data type not matched below, such as 1 or 7, is
            // reported as a role login, the same as type 3.
            String action = "roleLogin";
            switch (data.getDataType()) {
                case 3:
                    action = "roleLogin";
                    break;
                case 2:
                    action = "createRole";
                    break;
                case 5:
                    action = "logout";
                    break;
                case 4:
                    action = "roleUp";
                    break;
                case 6:
                    action = "vipUp";
                    break;
            }
            map.put("action", action);

            // Whole seconds: for example 12345678 ms becomes "12345".
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
            HttpParamsUtils.getSDKVersionParms(map);
            Map<String, String> requestParams = JsonUtils.sortMapByKey(map);
            // The signature is computed over the sorted map before "sign" is added, so the sign
            // value is not part of its own input.
            String signStr = JsonUtils.reqDataMD5(requestParams);
            requestParams.put("sign", signStr);
            LogUtils.d("request params is :" + requestParams.toString(), "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_SUBMIT_URL));
            final RequestParams params = new RequestParams(requestParams, TempSDK.getInstance().getURL(TempConstants.KEY_SUBMIT_URL));
            new RequestTask(new ReqResult() {
                @Override
                public void requestResult(final String result) {
                    // The callback hands the result to the main thread before parsing, so parsing
                    // and logging happen there.
                    TempSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parseSubmitResult(result);
                        }
                    });
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析提交游戏数据的返回结果
     */
    private static void parseSubmitResult(String result) {
        LogUtils.d("submit result", result);
        // A null result, with no response body, ends here after the log line.
        if (result == null) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int state = jsonObject.getInt("code");
            // A non-zero code is logged as a failure with the code appended, and the data field is
            // not read.
            if (state != 0) {
                LogUtils.e("submitExtraData", "yqfm".toUpperCase() + "SDk SubmitExtraData is fail ！" + state);
                return;
            }
            String data = jsonObject.getString("data");
            // The data is parsed and logged as an object only when its text contains braces. A
            // plain string value passes without a log line.
            if (data.contains("{") && data.contains("}")) {
                JSONObject object = jsonObject.getJSONObject("data");
                LogUtils.e("submitExtraData", "yqfm".toUpperCase() + "SDk SubmitExtraData is success ！" + object.toString());
            }
        } catch (Exception ex) {
            // Malformed JSON, or a missing code or data key, ends up here and is only printed.
            ex.printStackTrace();
        }
    }
}
