/*
 * Shows a full-screen web page for real-name checks and turns what that page reports into SDK
 * state and, sometimes, a pending payment. The page gets this activity's @JavascriptInterface
 * methods under the name "SDKAPI". analyzeFromH5 takes an ID number and name from the page, and
 * fromH5ToServer signs them and posts them on a pool thread. parseAuthResult then handles the
 * reply through TempSDK.runOnMainThread, writes the result into TempSDK's shared IdentifyInfo and
 * may call goToPay, which takes the PayParams stored in TempPay. When the "fcm2" extra is 2, the
 * page instead gets the "json" extra through onlineTime, and closing skips payment.
 */
package com.belreza.sdk.identify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.plugin.TempPay;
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

public class HWGameIDActivity extends Activity implements JSInterface {

    private LinearLayout containerviewLayout;


    /**
     * Built in setContainerView during setContentView, so it exists before onCreate calls loadUrl.
     */
    private WebView mWebView;

    /**
     * Written by analyzeFromH5 from the page's JSON; fromH5ToServer sends nothing while this or
     * name is null.
     */
    private String IDNumber;

    private String name;
    // 实名认证结果，非0是成功，0是失败
    private int identifyResult;
    // 是否成年，非0是成年，0是没有成年
    private int isAdult;

    /**
     * Taken from the "fcm2" extra and -1 when that extra is absent. The value 2 makes
     * onPageFinished push the "json" extra and makes closeWindow skip payment handling.
     */
    private int fcmMode;

    /**
     * Host of the first URL. It stays null when no "url" extra was given, and then isPageHost is
     * false for every link.
     */
    private String pageHost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(setContainerView());

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        fcmMode = intent.getIntExtra("fcm2", -1);
        LogUtils.d("TempTimeCalculation", "fcm2" + fcmMode);

        // The null check keeps Uri.parse from being given a null string.
        pageHost = url == null ? null : Uri.parse(url).getHost();
        mWebView.loadUrl(url);
    }

    /**
     * A link counts as in-page only when its host equals pageHost, ignoring case, and its scheme
     * is http or https. A different host, a scheme such as mailto:, or a URL with no host gives
     * false.
     */
    private boolean isPageHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return pageHost != null && host != null && pageHost.equalsIgnoreCase(host)
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        mWebView = new WebView(this);
        // The page's script reaches this activity as SDKAPI.analyzeFromH5(...),
        // SDKAPI.closeWindow() and SDKAPI.closeFCMWindow(). Only methods marked
        // @JavascriptInterface can be called this way.
        mWebView.addJavascriptInterface(this, "SDKAPI");
        mWebView.requestFocusFromTouch();
        // A transparent WebView on a transparent layout lets whatever is behind the activity show
        // through the page.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(mViewClient);

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = mWebView.getSettings();

        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);


            settings.setDatabaseEnabled(true);
            // The WebView database files go in a private directory of the app named "database".
            String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setDatabasePath(dir);
            settings.setGeolocationEnabled(true);


        // 1024 * 8192 = 8,388,608 bytes, so the app cache may grow to 8 MiB.
        settings.setAppCacheMaxSize(1024 * 8192);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setBackgroundColor(0);
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return containerviewLayout;
    }

    /**
     * WebView calls this on its own JavaScript thread, not the UI thread. str must be a JSON
     * object with string fields "IDNumber" and "name". If either key is missing, get throws
     * JSONException, which is logged; the fields keep their earlier values and no request is sent.
     */
    @Override
    @JavascriptInterface
    public void analyzeFromH5(String str) {
        // 接收到H5端实名认证信息
        try {
            JSONObject jsonObject = new JSONObject(str);
            LogUtils.d("jsonObject is " + jsonObject);
            IDNumber = (String) jsonObject.get("IDNumber");
            name = (String) jsonObject.get("name");
            fromH5ToServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity finishes first, whatever follows. In mode 2 nothing else happens. Otherwise a
     * true forceAuth drops the stored payment, and a false one resumes it through goToPay.
     */
    @Override
    @JavascriptInterface
    public void closeWindow() {
        finish();
        if(fcmMode == 2) {
            return;
        }
        IdentifyInfo identifyInfo = TempSDK.getInstance().getIdentifyInfo();
        if (identifyInfo.getForceAuth()) {
            TempPay.getInstance().params = null;
        } else {
            goToPay();
        }
    }

    /**
     * Only closes the page; it never touches the stored payment.
     */
    @Override
    @JavascriptInterface
    public void closeFCMWindow() {
        finish();
    }

    /**
     * This is set when the activity is constructed, so it already exists when setContainerView
     * installs it in onCreate.
     */
    WebViewClient mViewClient = new WebViewClient() {
        // Returns true for every URL, so the WebView never follows a link by itself. tel: links go
        // to the dialer, links on the same http(s) host are reloaded here, and every other link
        // goes to an outside app. A null view or an empty URL is simply swallowed.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null && !TextUtils.isEmpty(url)) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // 弹框只有拨号／挂断
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Like the external-link branch below, a missing dialer is caught here.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (isPageHost(url)) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent is matched only by action,
                    // data and the BROWSABLE category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        // This runs after every finished load, including in-page links reloaded by
        // shouldOverrideUrlLoading, so in mode 2 onlineTime can be called more than once. The
        // "json" extra is pasted in as raw script: the extra {"t":30} gives
        // javascript:onlineTime({"t":30}).
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("load finish");
            Intent intent = getIntent();
            if (fcmMode == 2) {
                String jsonStr = intent.getStringExtra("json");
                if (jsonStr != null) {
                    mWebView.loadUrl("javascript:onlineTime(" + jsonStr + ")");
                    LogUtils.w("TempTimeCalculation", "JSONlalallala:" + jsonStr, "fcm2:" + fcmMode);
                }
            }
        }
    };

    /**
     * Runs on the JavaScript thread that called analyzeFromH5. The request itself runs on
     * AsyncTask's thread pool, and the reply is sent to parseAuthResult through
     * TempSDK.runOnMainThread.
     */
    private void fromH5ToServer() {
        // 和服务器交互，实名认证
        LogUtils.d("IDNumber:" + IDNumber , " Name:" + name);
        if(IDNumber == null || name == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // 五个参数，依次是「渠道号」「用户ID」「appid」「证件号码」「姓名」
        params.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
        params.put("userId", "" + TempSDK.getInstance().getUToken().getUid());
        params.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        params.put("idCard", IDNumber);
        params.put("name", name);

        // 附加通用参数
        HttpParamsUtils.getSDKVersionParms(params);

        // 参数经MD5之后再附加上
        String md5 = JsonUtils.reqDataMD5(params);
        // The sign is computed after the shared SDK fields are added and before "sign" is put in,
        // so the hash covers every other parameter but not itself.
        params.put("sign", md5);

        LogUtils.d("实名认证：", "params:" + params, "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));
        RequestParams rp = new RequestParams(params, TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));

        RequestTask task = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(final String result) {
                // 认证结果
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        parseAuthResult(result);
                    }
                });
            }
        });
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the serial default queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rp);
    }

    /**
     * Only code 0 updates IdentifyInfo and closes the window. goToPay runs whatever the code is,
     * but not when parsing fails or the request failed.
     */
    private void parseAuthResult(String result) {
        // A null result is how the request reports failure here; the page stays open and nothing
        // changes.
        if (result == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-integer "code" throws JSONException, which is caught below, so
            // goToPay is skipped.
            int code = jsonObject.getInt("code");
            if(code == 0) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // 实名认证结果，非0成功，0失败
                identifyResult = dataJson.getInt("identifyResult");

                String toastStr;
                if(identifyResult == 0) {
                    toastStr = "实名认证失败，请再次认证";
                } else {
                    toastStr = "实名认证成功";
                }
                // Any nonzero identifyResult, such as 1 or -1, counts as identified.
                boolean isIdentify = identifyResult == 0 ? false : true;
                // createTime is the field IdentifyInfo uses for "has been identified".
                TempSDK.getInstance().getIdentifyInfo().setCreateTime(isIdentify);

                // 是否已成年，非0成年，0未成年
                if(isIdentify) {
                    // isAdult is read only after a successful check, so after a failed one
                    // IdentifyInfo keeps its earlier adult flag.
                    isAdult = dataJson.getInt("isAdult");
                    boolean isAdultBool = isAdult == 0 ? false : true;
                    TempSDK.getInstance().getIdentifyInfo().setIsAdult(isAdultBool);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // The toast uses the SDK's context because this activity is finishing.
                        Toast.makeText(TempSDK.getInstance().getContext(), toastStr, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            goToPay();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored params are cleared before orderAndPay, so a later call finds null and returns.
     * For example, after a successful check parseAuthResult starts the order, and a later
     * closeWindow call does not order again.
     */
    private void goToPay() {
        LogUtils.w("TempTimeCalculation", "goToPay");
        if(TempPay.getInstance().params == null){
            return;
        }

        PayParams params = TempPay.getInstance().params;
        TempPay.getInstance().params = null;
        TempPay.getInstance().orderAndPay(params);
    }
}
