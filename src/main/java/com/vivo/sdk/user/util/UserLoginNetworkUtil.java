/*
 * Logs a user in through a third-party account. otherLogin sends a signed GET to User/otherLogin
 * with the uid as otherName, otherType 1 and isOwn 2. When the reply has code 0, getUserData turns
 * its data object into a VivoLoginBean and stores it as the current user.
 */
package com.vivo.sdk.user.util;

import android.util.Log;

import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.common.http.UrlManager;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.vivo.sdk.common.manager.ChannelHttpManager;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.vivo.sdk.common.util.SDKDataUtils;
import com.belreza.sdk.utils.SDKUtils;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginNetworkUtil {


    public static void otherLogin(String userName, String uid, String authToken) {
        Map<String, String> datas = EnvelopedDataUtil.commonData(SDKUtils.getApp());
        datas.put("keywordId", ChannelConstant.initParams.getAdCId());
        datas.put("isOwn", "2");
        // The time is in seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        datas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        datas.put("otherType", "1");
        datas.put("otherName", uid);
        // Signing comes last so the signature covers every field added above. The signed map
        // replaces datas.
        datas = SDKDataUtils.signMapData(datas);
        String url = UrlManager.getBaseUrl() + "User/otherLogin";
        Log.e("TAG", "url===========" + url);
        ChannelHttpManager.getInstance().get(url, datas, "otherLogin", new IHttpListener() {
            @Override
            public void succeed(String response) {
                Log.e("TAG", "response received");
                // A null body, a non-zero code or malformed JSON leave the current user unchanged.
                // JSON errors, including missing keys thrown from getUserData, are only printed.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            getUserData(dataObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String message) {
                Log.e("TAG", "message===========" + message);
            }
        });
    }

    /**
     * Each getString throws JSONException if its key is missing, so the user is set only when
     * sessionId, uid and userName are all present. sessionId is stored as the access token.
     */
    private static void getUserData(JSONObject dataObject) throws JSONException {
        if (dataObject != null) {
            String sessionId = dataObject.getString("sessionId");
            String uid = dataObject.getString("uid");
            String userName = dataObject.getString("userName");
            VivoLoginBean loginBean = new VivoLoginBean();
            loginBean.setAccess_token(sessionId);
            loginBean.setUserName(userName);
            loginBean.setUid(uid);
            YSDKUserCenter.getInstance().setUser(loginBean);
        }
    }
}
