/*
 * Opens a test websocket connection, logging in over HTTP first when no session id is held in
 * Constant.sessionId. startCase picks the path, and the login callback feeds the returned
 * session_id into the same webSocketConnect used when a session already exists. webSocketConnect
 * stores the OkHttp object in a field that the shared status listener later uses to close the
 * socket after the first text message. A failed request, a non-zero status or unparsable JSON ends
 * the case without connecting.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import okhttp3.Response;
import com.sp.sdk.http.WsStatusListener;
import com.sp.sdk.logic.Constant;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketCase implements ICase {

    private OkHttp instance;

    @Override
    public void startCase(Activity activity) {
        String sessionId = Constant.sessionId;
        // TextUtils.isEmpty treats null and the empty string alike, so either one leads to a
        // login.
        if (TextUtils.isEmpty(sessionId)) {
            loginCase(activity);
        } else {
            webSocketConnect(activity, sessionId);
        }
    }

    private void loginCase(Activity activity) {
        ParamsGenerate pg = new ParamsGenerate(activity);
        pg.put("username", "demo_user");
        pg.put("password", "YOUR_PASSWORD");
        // The credentials are packed into one string, which is sent as the single form field named
        // data.
        String httpParams = pg.getHttpParams("/login", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String baseUrl = pg.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(baseUrl, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    // Only status 0 leads on to a connection; optString yields an empty string
                    // when session_id is absent, and that empty value is still passed on.
                    if (status == 0) {
                        String sessionId = jsonObject.optString("session_id");
                        webSocketConnect(activity, sessionId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A transport failure is dropped here, so the case simply stops without connecting.
            @Override
            public void onFailure(Exception error) {

            }
        });

    }

    private void webSocketConnect(Activity activity, String sessionId) {
        // The session id goes in as a query value and order_id is left empty; the log below prints
        // only the base URL, not this full string.
        String connectWSKUrl = Constant.WEBSOCKET_URL + "session_id=" + sessionId + "&order_id=";
        Log.e(Constant.TAG, "wsk测试连接--" + Constant.WEBSOCKET_URL);
        instance = OkHttp.getInstance(activity);
        // Closing first drops any socket this OkHttp object already holds before the new connect
        // starts.
        instance.webSocketClose();
        instance.webSocketConnect(activity, connectWSKUrl, wsBaseStatusListener);


    }

    /**
     * Field initialiser, so it exists before startCase runs; it uses instance, which webSocketConnect
     * sets before connecting.
     */
    public WsStatusListener wsBaseStatusListener = new WsStatusListener() {

        @Override
        public void onOpen(Response response) {
            // Each override calls the WsStatusListener behaviour first and then only logs.
            super.onOpen(response);
            Log.e(Constant.TAG, "onOpen:");
        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);
            String resultStr = text;
            // 测试用，数据返回后不做后续处理，直接关闭连接即可
            Log.e(Constant.TAG, "onMessage: resultStr" + resultStr);
            instance.webSocketClose();
        }

        @Override
        public void onMessage(ByteString bytes) {
            super.onMessage(bytes);
            // Binary frames are only logged; unlike text messages, they leave the socket open.
            Log.e(Constant.TAG, "onMessage   ByteString=" + bytes.toString());
        }

        @Override
        public void onClosing(int code, String response) {
            super.onClosing(code, response);
            Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + response);
        }

        @Override
        public void onClosed(int code, String response) {
            super.onClosed(code, response);
            Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + response);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
            // String concatenation prints null for a missing message or response rather than
            // throwing.
            Log.e(Constant.TAG, "onFailure-- Throwable: " + t.getMessage() + "   response: " + response);
        }
    };
}
