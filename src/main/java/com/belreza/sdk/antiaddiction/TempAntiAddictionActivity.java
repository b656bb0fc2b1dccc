/*
 * Shows a full-screen WebView for real-name verification and lets its page call back into this
 * activity through a JavaScript bridge named "SDKAPI". The page sends the ID number and name as
 * JSON to analyzeFromH5, which stores them in fields and hands off to fromH5ToServer. That method
 * builds a signed parameter map and posts it on a background task, and the reply goes to
 * parseAuthResult. On success the activity records the verification on the SDK, returns RESULT_OK
 * with an "isAdult" extra and finishes. On any failure it shows an error toast and stays open so
 * the user can try again.
 */
package com.belreza.sdk.antiaddiction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.identify.JSInterface;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TempAntiAddictionActivity extends Activity implements JSInterface{

    /**
     * Intent extra holding the page address that onCreate loads.
     */
    private static final String INTENT_KEY_URL = "url";
    /**
     * Public so callers can put the type into the launching intent; onCreate reads it with a
     * default of -1.
     */
    public static final String INTENT_KEY_FCMTYPE = "fcmType";

    private WebView mWebView;
    private LinearLayout containerviewLayout;
    private int fcmType;
    /**
     * Zero from the server means verification failed; any other value counts as verified.
     */
    private int identifyResult;
    private String IDNumber;
    private String name;
    public static final int TYPE_REAL_NAME = 3;
    /**
     * Non-zero is treated as adult when reported back to the SDK and the caller.
     */
    private int isAdult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature has to be requested before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // setContainerView creates mWebView, so it must run before the loadUrl call below.
        setContentView(setContainerView());
        Intent intent = getIntent();
        String url = intent.getStringExtra(INTENT_KEY_URL);
        fcmType = intent.getIntExtra(INTENT_KEY_FCMTYPE, -1);
        mWebView.loadUrl(url);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        mWebView = new WebView(this);
        // Page script reaches this activity as SDKAPI; only methods marked @JavascriptInterface
        // can be called from it.
        mWebView.addJavascriptInterface(this, "SDKAPI");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        //加载webview 用于监听加载
        mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = mWebView.getSettings();
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());

        // 启用地理定位
        settings.setGeolocationEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getApplicationContext().getCacheDir()
                .getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return containerviewLayout;
    }

    /**
     * Returning true and loading the URL in the same view keeps every link inside this WebView
     * instead of handing it to a browser; a null or empty URL is dropped.
     */
    WebViewClient mViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null && !TextUtils.isEmpty(url)) {
                LogUtils.w("TempAntiAddictionActivity -> shouldOverrideUrlLoading", "url:" + url);
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("load finish");
        }
    };

    @JavascriptInterface
    @Override
    public void analyzeFromH5(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            LogUtils.d("jsonObject is " + jsonObject);
            IDNumber = (String) jsonObject.get("IDNumber");
            name = (String) jsonObject.get("name");
            fromH5ToServer();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void closeWindow() {
        finish();
    }

    @JavascriptInterface
    @Override
    public void closeFCMWindow() {
        finish();
    }

    /**
     * 将实名认证数据发送给服务器
     */
    private void fromH5ToServer() {
        // The request is sent only when the page has supplied both values.
        LogUtils.d("IDNumber:" + IDNumber, " Name:" + name);
        if (IDNumber != null && name != null) {
            Map<String, String> params = new HashMap<>();
            // Appending "" turns numeric ids into the strings the map needs.
            params.put("channelId", DevelopInfoUtils.getInstance().getCurrChannel()+"");
            params.put("userId", TempSDK.getInstance().getUToken().getUid()+"");
            params.put("appId", DevelopInfoUtils.getInstance().getAppID() + "");
            params.put("idCard", IDNumber);
            params.put("name", name);
            params.put("uToken", TempSDK.getInstance().getUToken().getuToken());
            // SDK version fields go into the same map before signing, so the signature covers them
            // too.
            HttpParamsUtils.getSDKVersionParms(params);
            // The sign is computed over every entry added so far, so it must be the last put;
            // anything added after it would not be covered.
            params.put("sign", JsonUtils.reqDataMD5(params));
            LogUtils.d("实名认证：", "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));
            RequestParams requestParams = new RequestParams(params, TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));
            RequestTask requestTask = new RequestTask(new ReqResult() {
                @Override
                public void requestResult(String result) {
                    parseAuthResult(result);
                }
            });
            // Runs on the shared thread pool so the network call stays off the main thread; the
            // result goes to parseAuthResult.
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
        }
    }

    /**
     * 解析实名认证结果
     * @param result
     */
    private void parseAuthResult(String result) {
        // A null result counts as a failed request and gets the same error toast.
        if (result == null) {
            showAuthError();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Code 0 marks a successful reply; any other code shows the error. Example:
            // {"code":0,"data":{"identifyResult":1,"isAdult":0}} gives the success toast and
            // returns isAdult=false.
            if(jsonObject.getInt("code") == 0){
                JSONObject dataJson = jsonObject.getJSONObject("data");
                identifyResult = dataJson.getInt("identifyResult");
                String toastStr = "";
                if(identifyResult != 0){
                    toastStr = "实名认证成功";
                    TempSDK.getInstance().getIdentifyInfo().setCreateTime(true);
                    isAdult = dataJson.getInt("isAdult");
                    TempSDK.getInstance().getIdentifyInfo().setIsAdult(isAdult != 0);
                    final String finalToastStr = toastStr;
                    final boolean adult = isAdult != 0;
                    // UI work is posted to the main thread so it works whichever thread delivers
                    // the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("isAdult",adult);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            // Uses the SDK context instead of this activity, which is already
                            // finishing, so the toast still shows.
                            Toast.makeText(TempSDK.getInstance().getContext(), finalToastStr, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A zero result records the failure but keeps the page open for another
                    // attempt.
                    TempSDK.getInstance().getIdentifyInfo().setCreateTime(false);
                    showAuthError();
                }

            } else {
                showAuthError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAuthError();
        }
    }

    /**
     * Shows a toast only and does not finish, so the WebView stays available for a retry.
     */
    private void showAuthError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TempSDK.getInstance().getContext(), "实名认证失败，请再次认证", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
