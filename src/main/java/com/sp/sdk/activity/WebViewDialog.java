/*
 * Shows a web page full screen inside a dialog and links it to the rest of the SDK through
 * broadcasts. onCreate reads the bundle: title, URL, an optional JSON header that becomes a
 * form-encoded POST body, a cache flag and a JS-interface flag. It then registers a receiver for
 * ACTION_JS_CALLBACK_RESULT, configures the DWebView and its clients, and loads the page by GET or
 * POST. The receiver is the return channel: it closes the dialog, passes results into page
 * JavaScript, syncs cookies with OkHttp and answers pending file chooser callbacks. Subclasses
 * supply setJSMethod and onBroadcastReceiver; the static listener is shared by every instance.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.PersistentCookieStore;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.Base64Util;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WebViewDialog extends BaseHeadDialog {
    /**
     * Request code for the chooser started in openFileInput; in this class the chooser's outcome
     * is only consumed through the "file_select" broadcast, which carries resultCode and data
     * extras.
     */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;
    public static final String TITLE_TEXT_TAG = "TITLE_TEXT";
    public static final String URL_TAG = "URL";
    public static final String JAVASCRIPT_INTERFACE_TAG = "JAVASCRIPT_INTERFACE";
    /**
     * Key for a JSON object string in the bundle; each of its entries becomes one field of the
     * POST body sent on first load.
     */
    public static final String HEADER = "HEADER";
    public static final String LOAD_CACHE = "LOAD_CACHE";
    /**
     * Used both as a key into the SDK base config and as the name of the Referer source for
     * selected page loads.
     */
    public static final String WX_REFERER = "WX_REFERER";

    protected Bundle mBundle;
    private String mTitle;
    protected DWebView mWebView;
    private ImageView mTxtClose;
    private ProgressBar bar;
    private TextView mTitleText;
    private RelativeLayout mTitleParent;
    private BroadcastReceiver mBroadcastReceiver;
    private String mWxReferer;
    /**
     * Form-encoded body built from HEADER; it stays empty when HEADER is missing, not valid JSON
     * or has no entries.
     */
    private String mPostQuest = "";
    public static final String mJSAction = "ACTION_JS_CALLBACK_RESULT";
    /**
     * Set just before goBack so onPageFinished skips cookie capture for the page reached by going
     * back; onPageFinished resets it after every page.
     */
    private boolean isGoBack = false;
    protected String mUploadableFileTypes = "image/*";
    protected Context mContext;
    /**
     * Pending callback from the single-file openFileChooser path; it is answered once and then
     * nulled, either in the "file_select" branch or when openFileInput replaces it.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending callback from onShowFileChooser; the same once-then-null rule holds as for the
     * single-file callback.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Static, so it can be set before a dialog exists and is shared by all instances; it is told
     * of "idcard_verify" results and of back presses.
     */
    protected static WebViewActivity.WebViewListener mWebViewListener;

    /**
     * Called from onCreate only when the bundle's JAVASCRIPT_INTERFACE value is non-empty, after
     * the WebView settings are applied and before the page loads.
     */
    public abstract void setJSMethod();


    public WebViewDialog(final Context context, Bundle mBundle) {
        super(context, true, mBundle);
        this.mContext = context;
        this.mBundle = mBundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are used right after this call, so they must already be bound once it returns.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitle = mBundle.getString(TITLE_TEXT_TAG);
        // With no title the header bar is hidden, and onReceivedTitle later fills the title text
        // from the page instead.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleParent.setVisibility(View.GONE);
        } else {
            mTitleParent.setVisibility(View.VISIBLE);
        }


        // Starting Referer value; a "wx_referer" broadcast can replace it, and it is sent with
        // TENPAY_URL loads and with loads while the title is the vouchers or pay string.
        mWxReferer = (String) MainSDK.getSdkBaseConfig().get(WX_REFERER);

        final String header = mBundle.getString(HEADER);
        // Only values are URL-encoded, not keys, in the order the JSONObject yields them; for
        // example {"a":"1 2","b":"x"} becomes "a=1+2&b=x". A null or invalid header throws inside
        // the try and leaves mPostQuest empty.
        try {
            JSONObject jsonObject = new JSONObject(header);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = URLEncoder.encode(jsonObject.getString(key), "UTF-8");
                if (TextUtils.isEmpty(mPostQuest)) {
                    mPostQuest = key + "=" + value;
                } else {
                    mPostQuest = mPostQuest + "&" + key + "=" + value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitleText.setText(mTitle);
        final String url = mBundle.getString(URL_TAG);
        final String action = mBundle.getString(JAVASCRIPT_INTERFACE_TAG);
        // Dispatches on the "type" extra; once a branch has run, the intent, even an unknown type
        // or a null one, is also handed to onBroadcastReceiver.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent) {
                    String type = intent.getStringExtra("type");
                    if ("idcard_verify".equals(type)) {
                        // Status defaults to 1 when the extra is missing; the dialog closes
                        // whether or not a listener is set.
                        int status = intent.getIntExtra("status", 1);
                        String msg = intent.getStringExtra("msg");
                        if (mWebViewListener != null) {
                            mWebViewListener.onFinish(status, msg);
                        }
                        dismiss();
                    } else if ("close_page".equals(type)) {
                        dismiss();
                    } else if ("tea_agent".equals(type)) {
                        String username = intent.getStringExtra("username");
                        AdSystem.getInstance().setUserUniqueID(username);
                    } else if ("tea_agent_register".equals(type)) {
                        String type2 = intent.getStringExtra("regist_type");
                        boolean status2 = intent.getBooleanExtra("is_success", false);
                        AdSystem.getInstance().upRegister(type2, "", status2);
                    } else if ("back_page".equals(type)) {
                        if (mWebView.canGoBack()) {
                            isGoBack = true;
                            mWebView.goBack();
                        } else {
                            onBackPressed();
                        }
                    } else if ("h5_result".equals(type)) {
                        final String methodName = intent.getStringExtra("methodName");
                        final String resultStr = intent.getStringExtra("resultStr");
                        // Escape the result so it stays inside the single-quoted JS string literal
                        final String safeResult = resultStr == null ? null : resultStr.replace("\\", "\\\\")
                                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");

                        // The script runs through post on the WebView's queue, and only when
                        // CommonUtil.isFunctionName accepts methodName, since the name itself is
                        // not escaped. For example, a methodName of cb and a result of it's yield
                        // javascript:cb('it\'s'); a null result becomes cb('null') through string
                        // concatenation.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                String js = "javascript:" + methodName + "('" + safeResult + "')";
                                if (CommonUtil.isFunctionName(methodName)) {
                                    mWebView.loadUrl(js);
                                }
                            }
                        });
                    } else if ("wx_referer".equals(type)) {
                        mWxReferer = intent.getStringExtra("referer");
                    } else if ("syncCookies".equals(type)) {
                        // With inputType 0 the WebView cookies for the current host are copied
                        // into OkHttp first, so "a=1; b=2" becomes ["a=1","b=2"]. In every case
                        // OkHttp's cookies are then written back to the WebView for that host.
                        int inputType = intent.getIntExtra("inputType", 1);
                        String host = CommonUtil.getHost(mWebView.getUrl());
                        if (inputType == 0) {
                            String cookie = CookieManager.getInstance().getCookie(host);
                            if (cookie != null) {
                                String[] cookies = cookie.split(";");
                                for (int i = 0, size = cookies.length; i < size; i++) {
                                    cookies[i] = cookies[i].trim();
                                }
                                OkHttp.setCookie(cookies);
                            }
                        }
                        String[] cookies = OkHttp.getCookie();
                        OkHttp.synchronousWebCookies(mContext, host, cookies, true);
                    } else if ("file_select".equals(type)) {
                        // On RESULT_OK with data, the single-Uri callback gets data.getData().
                        // Otherwise the array callback gets one Uri from the data string, or one
                        // per clip item, or null if parsing throws. If both callbacks are set,
                        // only the first is served. If data is null, neither callback is answered
                        // and both stay pending.
                        if (intent.getIntExtra("resultCode", Activity.RESULT_CANCELED) ==
                                Activity.RESULT_OK) {
                            final Intent data = intent.getParcelableExtra("data");
                            if (data != null) {
                                if (mFileUploadCallbackFirst != null) {
                                    mFileUploadCallbackFirst.onReceiveValue(data.getData());
                                    mFileUploadCallbackFirst = null;
                                } else if (mFileUploadCallbackSecond != null) {
                                    Uri[] results = null;

                                    try {
                                        if (data.getDataString() != null) {
                                            results = new Uri[]{Uri.parse(data.getDataString())};
                                        } else {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                if (data.getClipData() != null) {
                                                    final int numSelectedFiles = data.getClipData().getItemCount();
                                                    results = new Uri[numSelectedFiles];
                                                    for (int i = 0; i < numSelectedFiles; i++) {
                                                        results[i] = data.getClipData().getItemAt(i).getUri();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    mFileUploadCallbackSecond.onReceiveValue(results);
                                    mFileUploadCallbackSecond = null;
                                }
                            }
                        } else {
                            // Any non-OK result answers whichever callback is pending with null,
                            // so the page's file input is released.
                            if (mFileUploadCallbackFirst != null) {
                                mFileUploadCallbackFirst.onReceiveValue(null);
                                mFileUploadCallbackFirst = null;
                            } else if (mFileUploadCallbackSecond != null) {
                                mFileUploadCallbackSecond.onReceiveValue(null);
                                mFileUploadCallbackSecond = null;
                            }
                        }
                    } else if ("change_orientation".equals(type)) {

                    }
                }
                onBroadcastReceiver(intent);
            }
        };
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery
        // to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction));
        }
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //设置缩放工具
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        // LOAD_CACHE true allows normal cache use; absent or false forces every load to the
        // network.
        if(mBundle.getBoolean(LOAD_CACHE,false)){
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);


        // Fully transparent, so whatever lies behind the WebView shows until the page paints.
        mWebView.setBackgroundColor(0x00000000);

        if (!TextUtils.isEmpty(action)) {
            setJSMethod();
        }
        // Clears the WebView cache at most once per 86,400,000 ms. On a first run the stored 0
        // makes the duration huge, so the cache is cleared and the current time is saved.
        Long logTime = (Long) XPreferenceUtil.getPreference(mContext, "logTime", 0L);
        long duration = System.currentTimeMillis() - logTime;
        if (duration > 24 * 60 * 60 * 1000) {
            mWebView.clearCache(true);
            XPreferenceUtil.savePreference(mContext, "logTime", System.currentTimeMillis());
        }



        // Downloads are not handled in the WebView: the URL goes to an external browsable activity
        // and the dialog closes.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mContext.startActivity(intent);
                dismiss();
            }
        });

        // The first matching branch wins, so the order of these checks decides how a URL that
        // matches several prefixes is routed.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All routing strings are decoded from Base64 constants on every call.
                String PAY_PREFIX = Base64Util.decode("d2VpeGluOi8vd2FwL3BheT8=", "");
                String WEIXIN_PREFIX = Base64Util.decode("d2VpeGluOi8v", "");
                String TENPAY_URL = Base64Util.decode("d3gudGVucGF5LmNvbQ==", "");
                String ALIPAY_PREFIX = Base64Util.decode("YWxpcGF5czovL3BsYXRmb3JtYXBp", "");
                String FINGERPINT_NOTIFY_PAGE = Base64Util.decode("b3JkZXIvbm90aWZ5", "");
                String FINGERPINT_CALLBACK_PAGE = Base64Util.decode("b3JkZXIvY2FsbGJhY2s=", "");
                Base64Util.decode("aHR0cHM6Ly93eHoubXlhcHAuY29t", "");
                String APP_DETAIL = Base64Util.decode("dG1hc3Q6Ly9hcHBkZXRhaWxz", "");
                if (url.startsWith(PAY_PREFIX)) {
                    // Marks a payment in progress, hands the URL to an external activity, and
                    // closes this dialog three seconds later.
                    MasterAPI.getInstance().setIsPay(true);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                dismiss();
                            }
                        }.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        final MainDialog dialog = new MainDialog(mContext);
                        dialog.setCancelIsGone(true);
                        dialog.setTipText(mContext.getString(XResourceUtil.getStringId(mContext, "please_install_wechat_sp")));
                        dialog.setCancelText("取消支付");
                        dialog.setOtherText("取消支付");
                        dialog.setConfimText("联系客服");
                        dialog.setConfimText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_btn_assign")));
                        dialog.setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                dismiss();
                            }
                        });
                        dialog.setOnOhterListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                dismiss();
                            }
                        });
                        dialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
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
                } else if (url.contains(WEIXIN_PREFIX)) {
                    // Same hand-off as the PAY_PREFIX branch but without marking a payment; if
                    // startActivity throws, control falls through to the super call at the end.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                dismiss();
                            }
                        }.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains(TENPAY_URL)) {
                    // Loads in place with the Referer header and marks a payment in progress.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", mWxReferer);
                    view.loadUrl(url, extraHeaders);
                    MasterAPI.getInstance().setIsPay(true);
                    return true;
                } else if (url.contains(FINGERPINT_NOTIFY_PAGE) ||
                        url.contains(FINGERPINT_CALLBACK_PAGE) || url.contains(APP_DETAIL)) {
                    // These URLs end the flow: the dialog closes and the URL is not loaded.
                    dismiss();
                    return true;
                } else if (url.contains(ALIPAY_PREFIX)) {
                    // Like the PAY_PREFIX hand-off, but closes after seven seconds, and a failure
                    // falls through to the super call instead of showing a prompt.
                    MasterAPI.getInstance().setIsPay(true);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        new CountDownTimer(7000, 7000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                dismiss();
                            }
                        }.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mContext.getString(XResourceUtil.getStringId(mContext, "sp_title_vouchers")).equals(mTitle) || mContext.getString(XResourceUtil.getStringId(mContext, "pay")).equals(mTitle)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", mWxReferer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    // Loads the URL explicitly, then returns super's result, which is also reached
                    // by the WEIXIN_PREFIX and ALIPAY_PREFIX branches when startActivity throws.
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate problem is never
                // shown.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each forward navigation, the WebView cookies for the URL are stored in
                // PersistentCookieStore under its host, one trimmed cookie at a time.
                if (!isGoBack) {
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (!TextUtils.isEmpty(cookie)) {
                        String[] cookies = cookie.split(";");
                        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
                        for (int i = 0, size = cookies.length; i < size; i++) {
                            cookies[i] = cookies[i].trim();
                            cookieStore.add(CommonUtil.getHost(url), OkHttp.cookieBuild(url, cookies[i]));
                        }
                    }
                }
                isGoBack = false;
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden only at 100 and shown again for any later load below that.
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is shown only when the bundle supplied none.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(title);
                }
            }

            // The overloads chain down to the three-argument form, which opens a single-file
            // chooser; its accept type and capture arguments are not passed on.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileInput(valueCallback, null, false);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that filePathCallback will be answered later,
                // through the "file_select" broadcast or by being replaced.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    openFileInput(null, filePathCallback,
                            fileChooserParams.getMode() ==
                                    WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                    return true;
                } else {
                    return false;
                }
            }

        });

        // No header means a plain GET. Otherwise the page is POSTed with mPostQuest, which may be
        // empty if the header could not be parsed.
        if (TextUtils.isEmpty(header)) {
            mWebView.loadUrl(url);
        } else {
            try {
                mWebView.postUrl(url, mPostQuest.getBytes());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Any callback still pending is answered with null before being replaced, so an earlier file
     * input is never left waiting. mContext must be an Activity, or the cast below throws.
     */
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst,
                                 final ValueCallback<Uri[]> fileUploadCallbackSecond,
                                 final boolean allowMultiple) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            // Multiple selection is only requested on Android 4.3 and later; older versions get a
            // single-file picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        intent.setType(mUploadableFileTypes);
        ((Activity) mContext).startActivityForResult(
                Intent.createChooser(intent, "选择文件"),
                REQUEST_CODE_FILE_PICKER);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onBackPressed() {
        // Closes this dialog, closes every dialog tracked by DialogManager, and reports code 404
        // with a fixed message to the listener.
        super.onBackPressed();
        DialogManager.getAppManager().finishAllDialog();
        if (mWebViewListener != null) {
            mWebViewListener.onFinish(404, "必须行实名身份认证，才能正常登录游戏。");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the current URL starts with or contains these decoded strings, the back key gets
        // default handling and history is not walked.
        String ALIPAY_URL = Base64Util.decode("aHR0cHM6Ly9tY2xpZW50LmFsaXBheS5jb20v", "");
        String QQ_INTERFACE_URL = Base64Util.decode("aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk", "");

        String url = mWebView.getUrl();
        if (!TextUtils.isEmpty(url) && (url.startsWith(ALIPAY_URL) || url.contains(QQ_INTERFACE_URL))) {
            return super.onKeyDown(keyCode, event);
        }
        // Otherwise the back key steps back in WebView history when it can, and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            isGoBack = true;
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // dismiss can be reached several times (timers, broadcasts, buttons). Nulling the receiver
        // makes later calls skip unregistering, and an IllegalArgumentException from a receiver
        // that was never registered is caught.
        super.dismiss();
        if (null != mBroadcastReceiver) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void setListener() {
        // The close icon acts as a full back press, not as a step back in history.
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Static, so it affects every open and future dialog until replaced.
     */
    public static void setWebViewListener(WebViewActivity.WebViewListener listener) {
        mWebViewListener = listener;
    }

    @Override
    protected void loadLayout() {
        // Back press can cancel the dialog, but touches outside it are ignored.
        setContentView("sp_webview_dialog");
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        // View ids are looked up by resource name through XResourceUtil, so the layout must define
        // these names.
        mWebView = (DWebView) findViewById(XResourceUtil.getId(mContext, "game_server_webview"));
        mTxtClose = (ImageView) findViewById(XResourceUtil.getId(mContext, "back"));
        bar = (ProgressBar) findViewById(XResourceUtil.getId(mContext, "myProgressBar"));
        mTitleText = (TextView) findViewById(XResourceUtil.getId(mContext, "title_text"));
        mTitleParent = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "game_server_title"));

    }

    /**
     * Runs on the main thread for every received broadcast, after the built-in handling for its
     * type, including types this class ignores.
     */
    public abstract void onBroadcastReceiver(Intent intent);

}
