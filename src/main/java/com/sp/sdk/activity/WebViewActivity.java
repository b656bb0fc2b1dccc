/*
 * Abstract base activity that shows a DWebView page for SDK flows such as payment and identity
 * verification. processLogic reads the intent extras, sets up the web settings and loads the page.
 * A JSON header extra turns the request into a form-encoded POST. It also registers a receiver on
 * ACTION_JS_CALLBACK_RESULT so other code can close the page, go back, send results to page
 * JavaScript or sync cookies. The WebViewClient sends payment and callback URLs to external apps
 * or closes the page, and copies cookies into the persistent OkHttp store after each forward load.
 * processLogic needs findViewById to have run first, because it uses the views and isMall set
 * there. Subclasses supply setJSMethod, onBroadcastReceiver and OrientationChanged.
 */
package com.sp.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.PersistentCookieStore;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.ActivityUtils;
import com.sp.sdk.utils.Base64Util;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WebViewActivity extends BaseActivity {
    public final static String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Keys for intent extras read by this activity. WX_REFERER and MALL_WX_REFERER are instead
     * keys into MainSDK's base config.
     */
    public final static String TITLE_TEXT_TAG = "TITLE_TEXT";
    public final static String HEADER = "HEADER";
    public final static String URL_TAG = "URL";
    public final static String JAVASCRIPT_INTERFACE_TAG = "JAVASCRIPT_INTERFACE";
    public final static String WX_REFERER = "WX_REFERER";
    public final static String MALL_WX_REFERER = "MALL_WX_REFERER";
    public final static String LOAD_CACHE = "LOAD_CACHE";
    public final static String IS_SHOWHEAD = "isShowHead";
    /**
     * The action the receiver in processLogic listens on. Senders choose the handling through a
     * "type" string extra.
     */
    public final static String mJSAction = "ACTION_JS_CALLBACK_RESULT";
    protected DWebView mWebView;
    /**
     * Static, so every instance shares one listener and it stays set after the activity ends. It
     * is told the outcome of identity verification, and gets a 404 status on every back press.
     */
    protected static WebViewListener mWebViewListener;
    private ImageView mTxtClose;
    private ProgressBar bar;
    private TextView mTitleText;
    protected ImageView mTvClose;
    protected FrameLayout mFlPayWebview;
    private String mTitle;
    /**
     * Form-encoded body built from the HEADER JSON. It starts empty so the first pair gets no
     * leading ampersand.
     */
    private String mPostQuest = "";
    /**
     * Referer sent with some payment URLs. It comes from the base config chosen by isMall and can
     * be replaced by a "wx_referer" broadcast.
     */
    private String mWxReferer;
    /**
     * Set just before a history back step so onPageFinished skips copying cookies for the page
     * reached that way. It is cleared after every finished page.
     */
    private boolean isGoBack = false;
    /**
     * True for mall pages. They stay open in onStop, and the close timers in closePay and
     * startAliPay leave them running.
     */
    private boolean isMall;
    private OrientationEventListener mOrientationListener;
    /**
     * Last orientation reported to OrientationChanged, true meaning portrait. A callback fires
     * only when a new reading differs from it.
     */
    private boolean mScreenProtrait = true;
    private boolean mCurrentOrient = false;
    BroadcastReceiver mBroadcastReceiver;
    private RelativeLayout mTitleParent;
    /**
     * When non-empty, findViewById wires the close button and runs the size adaptation.
     */
    protected String webLayoutID;
    /**
     * Spacer view, hidden on mall pages.
     */
    protected View viewOccupy;


    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turns raw sensor degrees into portrait or landscape and reports only real changes.
     * ORIENTATION_UNKNOWN (-1, device lying flat) fits neither range and is ignored.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Portrait covers 0–45, 315–359 and the upside-down band 135–225. For example, 30
                // or 180 is portrait and 100 or 270 is landscape; the boundaries 45, 135, 225 and
                // 315 count as portrait.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) ||
                        ((rotation >= 135) && (rotation <= 225))) {//portrait
                    mCurrentOrient = true;
                    // mScreenProtrait starts true, so a first portrait reading is not reported,
                    // but a first landscape reading is.
                    if (mCurrentOrient != mScreenProtrait) {
                        mScreenProtrait = mCurrentOrient;
                        OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Log.d(TAG, "Screen orientation changed from Landscape to Portrait!");
                    }

                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225)
                        && (rotation < 315))) {//landscape
                    mCurrentOrient = false;
                    if (mCurrentOrient != mScreenProtrait) {
                        mScreenProtrait = mCurrentOrient;
                        OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Log.d(TAG, "Screen orientation changed from Portrait to Landscape!");
                    }
                }
            }
        };
        // Stays enabled until onDestroy disables it.
        mOrientationListener.enable();
    }

    /**
     * Receives ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_LANDSCAPE, once per
     * change.
     */
    protected abstract void OrientationChanged(int type);

    @Override
    protected void findViewById() {
        // Views are looked up by resource name through XResourceUtil, matching the layout that
        // loadViewLayout loads by name.
        mWebView = (DWebView) findViewById(XResourceUtil.getId(this, "game_server_webview"));
        mTxtClose = (ImageView) findViewById(XResourceUtil.getId(this, "back"));
        bar = (ProgressBar) findViewById(XResourceUtil.getId(this, "myProgressBar"));
        mTitleText = (TextView) findViewById(XResourceUtil.getId(this, "title_text"));
        mFlPayWebview = (FrameLayout) findViewById(XResourceUtil.getId(this, "sp_fl_wb_pay"));

        mTitleParent = (RelativeLayout) findViewById(XResourceUtil.getId(this, "game_server_title"));
        viewOccupy = findViewById(XResourceUtil.getId(this, "view_occupy"));
        // Without webLayoutID, mTvClose is never looked up and stays null.
        if (!TextUtils.isEmpty(webLayoutID)) {
            mTvClose = (ImageView) findViewById(XResourceUtil.getId(WebViewActivity.this, "sp_iv_close"));
            mTvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing this way reports a PayOrder with status 4 and the message "cancel
                    // payment" to the global pay callback, if one is set, and then finishes.
                    PayOrder payOrder = new PayOrder();
                    payOrder.setMsg("取消支付");
                    payOrder.setStatus(4);
                    if (MainController.payCallback != null) {
                        MainController.payCallback.onResult(payOrder);
                    }
                    finish();
                }
            });
            // This looks up the same FrameLayout already held in mFlPayWebview.
            setWebviewAdaptation((FrameLayout) findViewById(XResourceUtil.getId(this, "sp_fl_wb_pay")));
        }
        // isMall must be set here, because processLogic uses it to pick the referer and the close
        // behaviour.
        isMall = getIntent().getBooleanExtra("webview_ismalls", false);
        if (isMall) {
            if (viewOccupy != null) {
                viewOccupy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置适配
     */
    private void setWebviewAdaptation(FrameLayout flWeb) {
        // Grows the web view and its frame by 100 px each, only on screens of at most 240 dpi that
        // are no larger than 720x1280. For example, a 720x1280 screen at 240 dpi gets both heights
        // raised by 100, while 1080x1920 or 320 dpi leaves them unchanged.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dpi = dm.densityDpi;
        if (dpi <= 240) {
            if (screenWidth <= 720 && screenHeight <= 1280) {
                ViewGroup.LayoutParams lParam = mWebView.getLayoutParams();
                ViewGroup.LayoutParams titleParam = flWeb.getLayoutParams();
                lParam.height = lParam.height + 100;
                titleParam.height = titleParam.height + 100;
                mWebView.setLayoutParams(lParam);
                flWeb.setLayoutParams(titleParam);
            }
        }
    }

    @Override
    protected void processLogic() {
        // The orientation listener starts before anything is loaded, so early rotations still
        // reach OrientationChanged.
        startOrientationChangeListener();
        mTitle = getIntent().getStringExtra(TITLE_TEXT_TAG);
        // With no title extra the whole title bar is hidden, even though onReceivedTitle still
        // writes the page title into the hidden text view.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleParent.setVisibility(View.GONE);
        } else {
            mTitleParent.setVisibility(View.VISIBLE);
        }
        if (isMall) {
            mWxReferer = (String) MainSDK.getSdkBaseConfig().get(MALL_WX_REFERER);
        } else {
            mWxReferer = (String) MainSDK.getSdkBaseConfig().get(WX_REFERER);
        }
        // Each key of the HEADER JSON becomes a form pair with a URL-encoded value; keys are not
        // encoded. For example, {"a":"x y","b":"1"} gives "a=x+y&b=1", with pair order following
        // the JSON key iteration. A missing or malformed header throws inside the try, leaving
        // mPostQuest empty.
        String header = getIntent().getStringExtra(HEADER);
        try {
            JSONObject jsonObject = new JSONObject(header);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String next = (String) it.next();
                String urlEncodeValue = URLEncoder.encode(jsonObject.getString(next), "UTF-8");
                if (TextUtils.isEmpty(mPostQuest)) {
                    mPostQuest = (next + "=" + urlEncodeValue);
                } else {
                    mPostQuest += ("&" + next + "=" + urlEncodeValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTitleText.setText(mTitle);
        final String url = getIntent().getStringExtra(URL_TAG);
        String interfaceName = getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG);
        //动态注册广播
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent != null) {
                    String type = intent.getStringExtra("type");
                    if ("idcard_verify".equals(type)) {
                        int status;
                        String info;
                        // A missing status extra is reported as 1.
                        status = intent.getIntExtra("status", 1);
                        info = intent.getStringExtra("msg");
                        if (mWebViewListener != null) {
                            mWebViewListener.onFinish(status, info);
                        }
                        finish();
                    } else if ("close_page".equals(type)) {
                        LogUtil.d("close_page==close_page");
                        finish();
                    } else if ("tea_agent".equals(type)) {
                        // nothing to do for this type
                    } else if ("tea_agent_register".equals(type)) {
                        String registType = intent.getStringExtra("regist_type");
                        boolean isSuccess = intent.getBooleanExtra("is_success", false);
                        // The registration result is forwarded to AdSystem, with an empty string
                        // as the second argument.
                        AdSystem.getInstance().upRegister(registType, "", isSuccess);
                    } else if ("back_page".equals(type)) {
                        // Works like the hardware back key: it steps back through history if it
                        // can, and otherwise calls onBackPressed, which also sends the 404 status
                        // to the listener.
                        if (mWebView.canGoBack()) {
                            isGoBack = true;
                            mWebView.goBack();
                        } else {
                            onBackPressed();
                        }
                    } else if ("h5_result".equals(type)) {
                        final String methodName = intent.getStringExtra("methodName");
                        final String resultStr = intent.getStringExtra("resultStr");
                        // Runs on the WebView's thread. For example, methodName "cb" with
                        // resultStr "ok" loads javascript:cb("ok"), and a null result becomes the
                        // string "null". The script is only loaded when CommonUtil.isFunctionName
                        // accepts methodName.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                // the result is passed as an escaped JS string literal
                                String js = "javascript:" + methodName + "(" + JSONObject.quote(String.valueOf(resultStr)) + ")";
                                if (CommonUtil.isFunctionName(methodName)) {
                                    mWebView.loadUrl(js);
                                }
                            }
                        });
                    } else if ("change_orientation".equals(type)) {
                        LogUtil.d(Constant.TAG, "change_orientation");
                        changeOrientation();
                    } else if ("wx_referer".equals(type)) {
                        mWxReferer = intent.getStringExtra("referer");
                    } else if ("syncCookies".equals(type)) {
                        // inputType defaults to 1, which only pushes OkHttp's cookies into the web
                        // view for the current host. With 0, the web view's cookies for that host
                        // are first split and trimmed into OkHttp, so "a=1; b=2" becomes
                        // ["a=1","b=2"], and then pushed back.
                        int inputType = intent.getIntExtra("inputType", 1);
                        String host = CommonUtil.getHost(mWebView.getUrl());
                        // 将浏览器的Cookies同步到Okhttp
                        if (inputType == 0) {
                            String webCookie = CookieManager.getInstance().getCookie(host);
                            String[] cookies = webCookie == null ? new String[0] : webCookie.split(";");
                            for (int i = 0, size = cookies.length; i < size; i++) {
                                cookies[i] = cookies[i].trim();
                            }
                            OkHttp.setCookie(cookies);
                        }
                        String[] strings = OkHttp.getCookie();
                        OkHttp.synchronousWebCookies(mContext, host, strings, true);
                    }
                }
                onBroadcastReceiver(intent);
            }
        };

        // The export flag argument exists only from API 33. RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction));
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setSupportZoom(true);
        /**
         * 开启 DOM storage
         */
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * 设置是否开启 HTML5 APP 缓存功能
         */
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // With LOAD_CACHE set, normal cache rules apply; otherwise every load goes to the network.
        if (getIntent().getBooleanExtra(LOAD_CACHE, false)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // A color of 0 is fully transparent, so the activity background shows through while the
        // page loads.
        mWebView.setBackgroundColor(0);
        // setJSMethod runs only when a JavaScript interface name was passed in. Subclasses do the
        // actual binding.
        if (!TextUtils.isEmpty(interfaceName)) {
            setJSMethod();
        }
        // The web cache is cleared at most once per 24 hours (86,400,000 ms), measured from the
        // "logTime" preference. Its default of 0 makes the first run clear it.
        Long time = (Long) XPreferenceUtil.getPreference(this, "logTime", 0l);

        if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
            mWebView.clearCache(true);
            XPreferenceUtil.savePreference(this, "logTime", System.currentTimeMillis());
        }

        // Without a header the URL is fetched with GET. Otherwise it is POSTed with mPostQuest as
        // the body, which is empty if the header failed to parse.
        if (TextUtils.isEmpty(header)) {
            mWebView.loadUrl(url);
        } else {
            try {
                LogUtil.d("url==" + url);
                mWebView.postUrl(url, mPostQuest.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any download is handed to an external browsable activity, and the page then closes.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL markers are decoded from Base64 on each navigation and matched with
                // contains. The order of the checks below decides which branch wins when a URL
                // matches several.
                String base64_str = Base64Util.decode("d2VpeGluOi8vd2FwL3BheT8=", "");
                String weixin = Base64Util.decode("d2VpeGluOi8v", "");
                String tenPay = Base64Util.decode("d3gudGVucGF5LmNvbQ==", "");
                String alipays = Base64Util.decode("YWxpcGF5czovL3BsYXRmb3JtYXBp", "");
                String ordernotify = Base64Util.decode("b3JkZXIvbm90aWZ5", "");
                String ordercallback = Base64Util.decode("b3JkZXIvY2FsbGJhY2s=", "");
                String ordercallbackmall = Base64Util.decode("aHR0cHM6Ly93eHoubXlhcHAuY29t", "");
                String ddmast = Base64Util.decode("dG1hc3Q6Ly9hcHBkZXRhaWxz", "");
                /**
                 * 拦截 微信的拉取Url
                 */
                if (url.contains(weixin)) {
                    // Opened outside the web view. A failure to start the activity is only logged,
                    // and closePay runs either way.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closePay();
                    return true;
                }
                // Reloaded in place with the stored Referer, and the payment is flagged as in
                // progress in MasterAPI.
                if (url.contains(tenPay)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", mWxReferer);
                    view.loadUrl(url, extraHeaders);
                    MasterAPI.getInstance().setIsPay(true);
                    return true;
                }
                // Notify, callback and app-detail URLs are never loaded; they just close the page.
                if ((url.contains(ordernotify)) || (url.contains(ordercallback)) || (url.contains(ddmast))) {
                    finish();
                    return true;
                }

                // Mall pages warn and swallow the URL when the payment app package is missing.
                // Non-mall pages fall through to super when startAliPay returns false.
                if (url.contains(alipays)) {
                    MasterAPI.getInstance().setIsPay(true);
                    if (isMall) {
                        if (!XDevicesUtil.isInstall(WebViewActivity.this, "com.eg.android.AlipayGphone")) {
                            ToastUtils.toastShort(WebViewActivity.this, "请先安装支付宝");
                            return true;
                        } else if (startAliPay(url)) {
                            return true;
                        }
                    } else {
                        if (startAliPay(url)) {
                            return true;
                        }

                    }
                } else {
                    // Pages whose title matches either of the two string resources get the Referer
                    // header and consume the URL. Any other page reloads the URL itself and then
                    // returns super's result.
                    if (mContext.getString(XResourceUtil.getStringId(mContext, "sp_title_vouchers")).equals(mTitle) || mContext.getString(XResourceUtil.getStringId(mContext, "pay")).equals(mTitle)) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", mWxReferer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Pages with certificate errors are not loaded; the handler is cancelled.
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Only on forward loads, each cookie for the URL is trimmed and added to
                // PersistentCookieStore under the URL's host. For example, "a=1; b=2" stores two
                // cookies.
                if (!isGoBack) {
                    String strCookie = CookieManager.getInstance().getCookie(url);
                    if (!TextUtils.isEmpty(strCookie)) {
                        String[] cookies = strCookie.split(";");
                        PersistentCookieStore persitTools = new PersistentCookieStore(mContext);
                        for (int i = 0, size = cookies.length; i < size; i++) {
                            cookies[i] = cookies[i].trim();
                            persitTools.add(CommonUtil.getHost(url), OkHttp.cookieBuild(url, cookies[i]));
                        }
                    }
                }
                // Cleared here so the next forward load copies cookies again.
                isGoBack = false;
                super.onPageFinished(webView, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is hidden at 100% and shown with the current value for anything below.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The page title is used only when no title extra was given.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(s);
                }
            }
        });

    }

    /**
     * When the package checked by isInstall is present, a non-mall page closes itself after 3
     * seconds, leaving time for the external app to take over. Otherwise a dialog offers to cancel
     * or to open a download page in the web view.
     */
    private void closePay() {


        if (XDevicesUtil.isInstall(mContext, "com.tencent.mm")) {
            CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!WebViewActivity.this.isFinishing() && !isMall) {
                        finish();
                    }
                }
            };
            countDownTimer.start();
        } else {
            // Cancel and Other both dismiss and finish. The second setConfimText call replaces the
            // label set just before it.
            final MainDialog dialog = new MainDialog(this);
            dialog.setCancelIsGone(true);
            dialog.setTipText(getString(XResourceUtil.getStringId(WebViewActivity.this, "please_install_wechat_sp")));
            dialog.setCancelText("取消支付");
            dialog.setOtherText("取消支付");
            dialog.setConfimText("联系客服");
            dialog.setConfimText(getString(XResourceUtil.getStringId(WebViewActivity.this, "sp_btn_assign")));
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Loads the decoded page in the web view. onKeyDown treats this same URL
                    // specially for the back key.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = Base64Util.decode("aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk", "");
                            mWebView.loadUrl(url);
                        }
                    });
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * True whenever "platformapi/startapp" appears. Above API 23 it is also true when
     * "platformapi" and "startapp" appear apart, so "x/platformapi/y?startapp" matches only on
     * those versions.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && (url.contains("platformapi")) && (url.contains("startapp"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the navigation, fullscreen and sticky-immersive flags together with XOR. Calling it
     * twice restores the original state on a device that supports all three. Immersive mode counts
     * as on when the sticky bit is already set.
     */
    public void toggleHideyBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Log.e("TAG", "Turning immersive mode mode on.");
        }
        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode flag. It only augments the behavior of HIDE_NAVIGATION
        // and FLAG_FULLSCREEN; all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void setListener() {
        // The title bar back button follows the same path as the system back button, including the
        // 404 report.
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the listener is then told status 404 with a
        // message saying real-name identity verification is required to log into the game.
        super.onBackPressed();
        if (mWebViewListener != null) {
            mWebViewListener.onFinish(404, "必须行实名身份认证，才能正常登录游戏。");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only on ordinary pages. On the page that starts with the
        // first decoded prefix, or that contains the second decoded URL, the key goes straight to
        // default handling. An empty URL counts as an ordinary page.
        String strPay1 = Base64Util.decode("aHR0cHM6Ly9tY2xpZW50LmFsaXBheS5jb20v", "");
        String qqUrl = Base64Util.decode("aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk", "");
        String url = mWebView.getUrl();
        if (TextUtils.isEmpty(url) || !(url.startsWith(strPay1) || url.contains(qqUrl))) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                isGoBack = true;
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the listener and receiver after releasing them keeps a repeated call from
        // unregistering twice.
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // Removes the entry that ActivityUtils tracks under "SPWebviewActivity".
        ActivityUtils.getInstance().delActivity("SPWebviewActivity", false);
    }

    @Override
    protected void loadViewLayout() {
        // The layout is resolved by name, so the view names used in findViewById must exist in it.
        setContentView(XResourceUtil.getLayoutId(this, "sp_webview_common"));
    }

    /**
     * Called from processLogic only when the JavaScript interface extra is non-empty, after the
     * web settings are applied and before the first load.
     */
    public abstract void setJSMethod();

    /**
     * Does nothing by default. It runs on a "change_orientation" broadcast, and subclasses
     * override it to act.
     */
    public void changeOrientation() {
    }

    /**
     * Receives every intent delivered to the receiver, possibly null, after the built-in type
     * handling has run.
     */
    public abstract void onBroadcastReceiver(Intent intent);


    /**
     * 启动支付宝
     */
    private boolean startAliPay(String url) {
        // The start attempt comes first and its errors are ignored. The method then returns false
        // if the payment app package is missing. Otherwise a non-mall page closes after 7 seconds
        // and the method returns true.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {

        }
        if (!XDevicesUtil.isInstall(this, "com.eg.android.AlipayGphone")) {
            return false;
        }
        CountDownTimer countDownTimer = new CountDownTimer(7000, 7000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!WebViewActivity.this.isFinishing() && !isMall) {
                    finish();
                }
            }
        };
        countDownTimer.start();
        return true;
    }

    /**
     * Replaces the single shared listener, which then receives results from whichever instance
     * finishes next.
     */
    public static void setWebViewListener(WebViewListener webViewListener) {
        WebViewActivity.mWebViewListener = webViewListener;
    }

    public interface WebViewListener {
        void onFinish(int status, String msg);
    }

    /**
     * Leaving for an external app, such as a payment app, stops the activity, so non-mall pages
     * finish here. The close timers check isFinishing so they do not finish it a second time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isMall) {
            finish();
        }
    }
}
