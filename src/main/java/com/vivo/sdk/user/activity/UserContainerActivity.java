/*
 * A full-screen Activity that hosts a WebView, loads the URL passed in the launching Intent, and
 * exposes itself to page script as H5API. Page script drives the native side through the
 * @JavascriptInterface methods. Login JSON becomes a VivoLoginBean handed to YSDKUserCenter,
 * signing requests gain an emulator-check field and go to UserContainerHelper, and loading dialogs
 * and toasts are shown on request. When the Intent carries a price, each finished page load pushes
 * price, subject and account into the page's payWay function. Back, close and loginSuccess all
 * leave through webback, which tears down the WebView and then finishes.
 */
package com.vivo.sdk.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.belreza.sdk.utils.JsonUtils;
import com.vivo.sdk.common.util.EmulatorCheckUtil;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.inter.EmulatorCheckCallback;
import com.vivo.sdk.user.YSDKUserCenter;
import com.vivo.sdk.user.bean.VivoLoginBean;
import com.vivo.sdk.user.helper.UserContainerHelper;
import com.vivo.sdk.user.util.SharedUtil;
import com.vivo.sdk.user.view.LoadingProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContainerActivity extends Activity {
    WebView mWebView;
    LinearLayout containerviewLayout;
    static final String TAG = "UserContainerActivity";
    private Activity mActivity = null;
    private int viewType = 0;
    private LoadingProgressDialog mLoadingProgressDialog = null;
    private JSONObject jsonData;
    private UserContainerHelper mUserContainerHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, or the platform throws, so
        // this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        // This has to run before loadUrl below, because it is what assigns mWebView.
        View showWebView = setContainerView();

        setContentView(showWebView);

        mUserContainerHelper = new UserContainerHelper(this);


        mActivity = this;

        //初始化交易信息
        viewType = 0;
        jsonData = null;
        String url = getIntent().getStringExtra("url");
        LogUtils.d("url=" + url);
        mWebView.loadUrl(url);


    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        //为WebView加载View
        mWebView = new WebView(this);
        // Registers this Activity as the script object H5API, so page code calls the annotated
        // methods below as H5API.name(...). On API 17 and above only @JavascriptInterface methods
        // are reachable.
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setWebViewClient(mViewClient);

        // A software layer turns off hardware acceleration for this view alone.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8"); //Set WebView controling default encode; support Chinese.
        webSettings.setJavaScriptEnabled(true); //Set WebView to support javascript.
        webSettings.setDomStorageEnabled(true); // 设置适应Html5的一些方法
        webSettings.setUseWideViewPort(true); //这与网页的缩放有关
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        //设置缓存
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if it does not exist yet.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); //设置 数据库缓存路径
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath(); //设置  application caches 缓存目录
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);


        // The WebView is wrapped in this layout so destroyWebView can detach it from the layout
        // before destroying it.
        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setBackgroundColor(0x00000000);
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return containerviewLayout;
    }

    /**
     * 获得网页启动时需要传递的价格等参数转为json发给网页
     */
    private void setPayParams(String subject, String account, String price) {

        JSONObject mJson = new JSONObject();
        try {
            mJson.put("price", price);
            mJson.put("subject", subject);
            mJson.put("account", account);
            LogUtils.d("数据：" + mJson.toString());
            // The JSON text is placed inside a single-quoted script string. For example, price
            // "￥6" produces javascript:payWay('{"price":"￥6",...}').
            mWebView.loadUrl("javascript:payWay('" + mJson.toString() + "');");

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is consumed here and routed to webback, so the default back handling does
        // not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webback();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void onBackPressed() {
        webback();
        return;
    }

    private void webback() {

        // destroyWebView goes through runOnUiThread. It runs at once on the UI thread and is
        // posted when called from the script bridge thread.
        destroyWebView();
        finish();
    }

    /**
     * 销毁内嵌网页
     */
    public void destroyWebView() {
        if (mWebView != null && containerviewLayout != null) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    // The WebView is removed from its parent before destroy so the layout holds no
                    // destroyed view.
                    containerviewLayout.removeAllViews();
                    mWebView.destroy();

                }
            });
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Field initializers run at construction, before onCreate, so setContainerView sees this
     * client as non-null.
     */
    WebViewClient mViewClient = new WebViewClient() {
        // 重写此方法，动态链接会在本地网页中打开，而不是其他应用
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null && !TextUtils.isEmpty(url)) {
                // tel: links go to whichever app handles ACTION_VIEW. ActivityNotFoundException is
                // caught when no such app exists.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other URL is loaded in this same WebView. Returning true below tells
                    // the WebView the load was handled here.
                    view.loadUrl(url);
                }
            }
            return true;
        }

        // This runs after every finished load, redirects included, so payWay is called again on
        // each one.
        public void onPageFinished(WebView view, String url) {
            Intent intent = getIntent();
            //得到支付的相关参数发给网页
            if (intent.hasExtra("price")) {
                String subject = intent.getStringExtra("subject"); //备注
                String account = intent.getStringExtra("account"); //游戏账号
                String price = intent.getStringExtra("price"); //支付的金额
                // A currency sign is prefixed, e.g. price "6" is sent as "￥6".
                setPayParams(subject, account, "￥" + price);
                viewType = 1;
            }
        }

    };

    @JavascriptInterface
    public void close() {
        webback();
    }

    /**
     * 网页登录成功回调的方法
     */
    @JavascriptInterface
    public void loginSuccess(String loginJson) {
        LogUtils.i("loginSuccsee数据：" + loginJson);
        if (JsonUtils.isJson(loginJson)) {
            try {
                JSONObject mJson = new JSONObject(loginJson);
                // getString throws when a key is missing. The empty catch then skips setUser, so
                // no listener is notified.
                String sessionId = mJson.getString("sessionId");
                VivoLoginBean vivoLoginBean = new VivoLoginBean();
                vivoLoginBean.setUid(mJson.getString("uid"));
                // The page's sessionId is stored as the bean's access token.
                vivoLoginBean.setAccess_token(sessionId);
                vivoLoginBean.setUserName(mJson.getString("userName"));
                YSDKUserCenter.getInstance().setUser(vivoLoginBean);


            } catch (Exception e) {
            }
        }
        // The page closes whether or not parsing succeeded.
        webback();

    }

    protected void onResume() {

        super.onResume();
    }

    @JavascriptInterface
    public void toastApi(String message) {
        LogUtils.d("toastApi", message);
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }

    /**
     * 显示或关闭加载进度条
     */
    @JavascriptInterface
    public void loadingHandler(int type) {
        LogUtils.d("loadingHandler", "type:" + type);
        // Only 1 shows the dialog; any other value closes it.
        if (type == 1) {
            showLoadingProgressDialog();
        } else {
            closeLoadingProgressDialog();
        }

    }

    /**
     * 关闭加载对话框
     */

    public void closeLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is cleared only when the dialog was showing, so an existing hidden
                    // dialog is kept for reuse.
                    if (mLoadingProgressDialog != null) {
                        if (mLoadingProgressDialog.isShowing()) {
                            mLoadingProgressDialog.dismiss();
                            mLoadingProgressDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开加载对话框
     */
    public void showLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // checkActivitySurvive returns true when the Activity is destroyed or
                    // finishing, so true here means skip showing.
                    if (checkActivitySurvive()) {
                        LogUtils.e("当前Activity已被销毁了");
                        return;
                    }
                    // An existing dialog is reused, so repeated calls do not stack dialogs.
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
                    }
                    mLoadingProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean checkActivitySurvive() {
        // isDestroyed exists only from API 17, so older versions can check only isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            return mActivity.isDestroyed() || mActivity.isFinishing();
        } else {
            return mActivity.isFinishing();
        }
    }


    /**
     * QQ登录回调
     */

    @JavascriptInterface
    public void ysdkQQLogin() {
        // This opens only the loading dialog; nothing else happens natively for this call.
        showLoadingProgressDialog();
    }

    /**
     * 微信登录回调
     */
    @JavascriptInterface
    public void ysdkWechatLogin() {
        LogUtils.i("微信登录");
        showLoadingProgressDialog();
    }


    /**
     * 网页签名回调
     */
    @JavascriptInterface
    public void invoke(String json) {
        LogUtils.d("invoke", "JS传过来的值：" + json);
        if (EnvelopedDataUtil.isJson(json)) {
            try {
                JSONObject mJson = new JSONObject(json);
                // The result of readSysProperty is added under isVisual. The callback only logs
                // what was found.
                mJson.put("isVisual", EmulatorCheckUtil.getSingleInstance().readSysProperty(this, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        LogUtils.w("检查模拟器：" + emulatorInfo);
                    }
                }));
                // If parsing fails, json keeps its original text and is still forwarded below,
                // without isVisual.
                json = mJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();

            }

            // Forwarding happens only when the input passed the isJson check.
            mUserContainerHelper.callJS_getSign(json,mWebView);
        }


    }

    @JavascriptInterface
    public void agreeAgreement() {
        // The AgreePrivacy flag is saved before finishing. This path calls finish directly,
        // without webback.
        SharedUtil.setBoolean(this, "AgreePrivacy", true);
        finish();
    }

    @JavascriptInterface
    public void logout() {

    }

    @JavascriptInterface
    public String exit() {

        return null;
    }

    //支付结果回调
    @JavascriptInterface
    public void jfResult(String resultJs) {
        LogUtils.i("支付结果" + resultJs);

    }

    //错误提示回调
    @JavascriptInterface
    public void errorToast(String messageJs) {
        LogUtils.i("错误提示" + messageJs);
        // The page text is shown behind a fixed prefix, for example "错误提示:" followed by the
        // message.
        Toast.makeText(this, "错误提示:" + messageJs, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        LogUtils.i(this.getClass().getName(), "onDestroy");
        // The helper is asked to close its dialog before super.onDestroy runs.
        mUserContainerHelper.closeLoadingProgressDialog();
        super.onDestroy();
    }
}
