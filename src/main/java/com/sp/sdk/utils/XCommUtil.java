/*
 * Static helpers for an SDK's UI and web layer. Privacy text gets fixed character ranges colored
 * and made clickable, and a tap opens the agreement page. A DWebView is configured with a JS
 * bridge, download handling and fullscreen video swapping. Web content opens either as an
 * SPWebViewDialog when no activity class is given or as an Intent to that class, and GET query
 * strings are built from maps. Smaller helpers convert dp, sp and px, read screen metrics,
 * manifest meta-data and asset files, send broadcasts and format seconds. Several paths reach the
 * host activity through the MasterAPI singleton, so it must already hold an activity when they
 * run.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.sdk.activity.SPWebViewDialog;
import com.sp.sdk.activity.WebViewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.view.AlertDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class XCommUtil {

    public XCommUtil() {
    }

    /**
     * Loads the privacy prompt string resource and marks characters 7 to 10, and 12 to the end, as
     * red links that both open the same agreement page through MyClickableSpan. The string must be
     * at least 12 characters long, otherwise setSpan throws because a span would start past the
     * end or end before it starts.
     */
    public static void setPrivacyTv(Context context, TextView privacy_tv) {
        String tip = context.getResources().getString(XResourceUtil.getStringId(context, "sp_privacy_agree"));
        SpannableString mSpannableString = new SpannableString(tip);


        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.RED);

        // 协议链接在文案中的固定位置
        mSpannableString.setSpan(colorSpan, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(new MyClickableSpan(context), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The second range ends at tip.length(), so it grows with the text while the first stays
        // fixed; end offsets are exclusive, so index 11 stays plain and separates the two links.
        mSpannableString.setSpan(colorSpan2, 12, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(new MyClickableSpan(context), 12, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        if (privacy_tv != null) {
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // are drawn but never receive clicks.
            privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
            privacy_tv.setText(mSpannableString);
            // A transparent highlight stops the tapped link from showing a colored selection
            // background.
            privacy_tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Configures mWebView and binds its callbacks to the given views: llWebviewParent normally
     * holds the WebView, flFullVideo receives the fullscreen video view, and videoProgressbar
     * follows page loading. Every listener captures these parameters, so the same views must stay
     * attached for as long as the WebView is used.
     */
    public static void webViewSetting(LinearLayout llWebviewParent, FrameLayout flFullVideo, DWebView mWebView, ProgressBar videoProgressbar) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setPluginsEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // Registers two JSMethod bridges, both built on MasterAPI's current activity: one under
        // the name jsmethod through the plain JavaScript interface, and one through DWebView's
        // object registration with null passed as the namespace argument.
        mWebView.addJavascriptInterface(new JSMethod(MasterAPI.getInstance().getActivity()), "jsmethod");
        mWebView.addJavascriptObject(new JSMethod(MasterAPI.getInstance().getActivity()), null);
        // 设置是否启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支持通过window.open方式打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持使用插件
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 启用应用缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // 启用DOM存储API
        mWebView.getSettings().setDomStorageEnabled(true);
        // 允许文件访问
        mWebView.getSettings().setAllowFileAccess(true);
        // 设置渲染优先级高
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Third-party cookie acceptance is set per WebView through an API that needs Lollipop or
        // later, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许第三方Cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        //下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // If the helper package is not installed, the download URL s goes to any browsable
                // activity through an ACTION_VIEW intent; otherwise the user is asked whether to
                // open the helper app, and on that branch the download URL is not used.
                if (!isInstallBox(mWebView.getContext())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(s));
                    MasterAPI.getInstance().getActivity().startActivity(intent);
                } else {
                    new AlertDialog.Builder(MasterAPI.getInstance().navigatorActivity)
                            .content("是否打开盒子？")
                            .negativeText("否")
                            .positiveText("是")
                            .onPositive(new AlertDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                                    dialog.dismiss();
                                    try {
                                        String pkName = "com.sp.helper";
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launch entry; any exception from resolving or
                                        // starting the intent ends in the toast saying the box is
                                        // not installed.
                                        Intent intent = mWebView.getContext().getPackageManager().getLaunchIntentForPackage(pkName);
                                        mWebView.getContext().startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(mWebView.getContext(), "没有安装盒子", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).show();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later the requested URL is loaded into the same view explicitly,
                // then the default decision from the superclass is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }


            // 证书校验失败时中止加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }


            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Holds the fullscreen video view while it is shown and null otherwise;
            // onHideCustomView checks it to decide whether there is anything to restore.
            private View myView = null;

            /**
             * 进度
             */
            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (i == 100) {
                    //加载完毕进度条消失
                    videoProgressbar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    videoProgressbar.setVisibility(View.VISIBLE);
                    videoProgressbar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            /**
             * 标题
             */
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }


            /**
             * 进入全屏播放
             */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // When a custom view is already showing, the incoming callback is told it is
                // hidden before the swap below goes ahead.
                if (myView != null) {
                    customViewCallback.onCustomViewHidden();
                }
                ((ViewGroup) mWebView.getParent()).removeView(mWebView); //从原有父容器移除
                flFullVideo.setVisibility(View.VISIBLE); //显示全屏容器 拥有我们自己的布局和视图
                flFullVideo.addView(view); //添加视图
                myView = view;
                // Fullscreen is set on the window of MasterAPI's getActivity(), while
                // onHideCustomView clears it on navigatorActivity's window, so both must be the
                // window showing this WebView for the flag to be undone.
                MasterAPI.getInstance().getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }


            /**
             * 退出全屏播放
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (myView != null) {
                    flFullVideo.removeAllViews(); //移除视图
                    // The WebView is appended as the last child of llWebviewParent, which restores
                    // the layout only if that was the parent it was removed from in
                    // onShowCustomView.
                    llWebviewParent.addView(mWebView); //将WebView视图重新添加到父容器
                    flFullVideo.setVisibility(View.GONE); //隐藏全屏容器
                    myView = null;
                    WindowManager.LayoutParams attrs = MasterAPI.getInstance().navigatorActivity.getWindow().getAttributes();
                    int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    // ~FLAG_FULLSCREEN is a mask with every bit set except that flag, so the AND
                    // below clears fullscreen alone and keeps the other window flags.
                    int flagFullscreen = ~flag;
                    //noinspection bitwise
                    attrs.flags &= flagFullscreen;
                    MasterAPI.getInstance().navigatorActivity.getWindow().setAttributes(attrs);
                    MasterAPI.getInstance().navigatorActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
    }

    /**
     * Scans the installed packages for the helper package name and stops at the first match,
     * returning false when none matches or the list is empty. On Android 11 and later the list is
     * limited by package visibility rules.
     */
    public static boolean isInstallBox(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean ret = false;
        for (PackageInfo p : packages) {
            if ("com.sp.helper".equals(p.packageName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Same linking as setPrivacyTv but on caller-supplied text, with two fixed four-character
     * ranges, 44 to 47 and 50 to 53, both opening the agreement. tip must be at least 54
     * characters long, or setSpan throws.
     */
    public static void setStartUpPrivacyTv(Activity context, TextView privacy_tv,String tip) {

        SpannableString mSpannableString = new SpannableString(tip);


        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.RED);

        // 协议链接在文案中的固定位置
        mSpannableString.setSpan(colorSpan, 44, 48, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(new MyClickableSpan(context), 44, 48, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(colorSpan2, 50, 54, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(new MyClickableSpan(context), 50, 54, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        if (privacy_tv != null) {
            privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
            privacy_tv.setText(mSpannableString);
            privacy_tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }
    }



    /**
     * Clickable span that opens the user agreement on tap and draws its text dark red with no
     * underline or shadow; mContext is the context the agreement is launched from.
     */
    public static class MyClickableSpan extends ClickableSpan {

        private final Context mContext;

        public MyClickableSpan(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            // The false passed here becomes start2Agreement's cacheFirst, which that method
            // forwards as isShowHead.
            start2Agreement(mContext, false);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The color is read from the resources of MasterAPI's activity rather than mContext,
            // so the singleton must hold an activity whenever the text is drawn.
            ds.setColor(MasterAPI.getInstance().getActivity().getResources().getColor(android.R.color.holo_red_dark));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }


    /**
     * Uses the configured user-protocol URL and falls back to Constant.BASE_URL plus
     * CUSTOMER_AGREEMENT when it is null or empty. Because cl is passed as null, the page always
     * opens in an SPWebViewDialog with loadCache false, and cacheFirst arrives there as
     * isShowHead.
     */
    public static void start2Agreement(Context context, boolean cacheFirst) {
        String agreement_url = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
        if (TextUtils.isEmpty(agreement_url)) {
            agreement_url = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
        }
        startWebViewActivity(context, "", agreement_url, "spsdk", false, null, cacheFirst);
    }

    /**
     * Joins names and values by position into ?a=1&b=2. param_digest2 must be at least as long as
     * paramsName and hold no null elements, since toString is called on each. An empty names
     * array, or either array null, gives an empty builder. Values are appended as given, with no
     * encoding.
     */
    public StringBuilder buildGetReqParams(String[] paramsName, Object[] param_digest2) {
        StringBuilder builder = new StringBuilder();
        if (paramsName != null && param_digest2 != null) {
            for (int i = 0; i < paramsName.length; ++i) {
                if (i == 0) {
                    builder.append("?");
                }

                builder.append(paramsName[i]).append("=").append(param_digest2[i].toString());
                if (i + 1 < paramsName.length) {
                    builder.append("&");
                }
            }
        }

        return builder;
    }

    /**
     * Appends the query built from body to url, for example "a" with {k=v} gives "a?k=v"; a null
     * or empty map leaves url unchanged.
     */
    public static String getUrlWithParams(String url, Map<String, String> body) {
        return url + buildGetReqParams(body).toString();
    }

    /**
     * Same as the Map overload, applied to the map returned by body.getParams().
     */
    public static String getUrlWithParams(String url, OkHttpParams body) {
        return url + buildGetReqParams(body.getParams()).toString();
    }

    /**
     * Copies the entries into parallel key and value lists, then emits ?k1=v1&k2=v2 in the map's
     * iteration order, which a HashMap does not fix. A null or empty map yields an empty builder,
     * and a null value is appended as the text null.
     */
    public static StringBuilder buildGetReqParams(Map<String, String> paramsMap) {
        StringBuilder builder = new StringBuilder();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            ArrayList<String> keys = new ArrayList();
            ArrayList<String> values = new ArrayList();
            Map.Entry entry;
            // The update clause runs after the body has set entry and added its key, so each value
            // is added right after its key and the two lists stay index-aligned.
            for (Iterator it = paramsMap.entrySet().iterator(); it.hasNext(); values.add((String) entry.getValue())) {
                entry = (Map.Entry) it.next();
                keys.add((String) entry.getKey());
            }

            for (int i = 0; i < keys.size(); ++i) {
                if (i == 0) {
                    builder.append("?");
                }

                builder.append((String) keys.get(i)).append("=").append((String) values.get(i));
                if (i + 1 < keys.size()) {
                    builder.append("&");
                }
            }
        }

        return builder;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5F);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 1080 px at density 3 gives 360 dp.
        return (int) (pxValue / scale + 0.5F);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so the same pixel size maps to
        // fewer sp when larger text is chosen.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5F);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    public static int getWidthMetrics(Context context) {
        return getScreenMetrics(context).widthPixels;
    }

    /**
     * Fills the metrics from the default display of the window service; the size reported can
     * leave out system decorations such as the navigation bar.
     */
    private static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenHeight(Context context) {
        // Returns the height converted to dp, unlike getHeightMetrics, which returns pixels.
        return px2dip(context, (float) getHeightMetrics(context));
    }

    public static int getHeightMetrics(Context context) {
        return getScreenMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return px2dip(context, (float) getWidthMetrics(context));
    }

    /**
     * Returns the Configuration orientation constant, such as portrait or landscape, from the
     * current resources.
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Falls back to returning mateField itself when the lookup throws, the meta-data bundle is
     * absent or the key is missing. A non-String value, such as a number, is returned through
     * toString.
     */
    public static String getMetaValues(Context context, String mateField) {
        // 取不到时返回传入的键名
        String str = mateField;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                return str;
            }

            Object value = bundle.get(mateField);

            if (value == null) {
                return str;
            }

            str = value.toString();
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Parses an asset file as Java properties into a String map with keys and values trimmed; if
     * two keys become equal after trimming, the entry met first in iteration is kept. Returns null
     * if the asset cannot be opened or parsed.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            BufferedReader buf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            properties.load(buf);
            Map<String, String> map = new HashMap<>();

            for (Map.Entry<Object, Object> in : properties.entrySet()) {
                String key = in.getKey().toString().trim();
                String value = in.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shortcut with an empty JavaScript interface name; it ends in the seven-argument overload
     * with loadCache false and isShowHead true.
     */
    public static void startWebViewActivity(Context context, String titleText, String url, Class<?> cl) {
        startWebViewActivity(context, titleText, url, "", cl);
    }

    public static void startWebViewActivity(Context context, String titleText, String url, String javascriptInterface, Class<?> cl) {
        startWebViewActivity(context, titleText, url, javascriptInterface, false, cl, true);
    }

    /**
     * With cl null, the arguments go into a Bundle for an SPWebViewDialog, including isShowHead;
     * otherwise activity cl is started with the same extra keys except isShowHead. The key strings
     * must match those the dialog and activity read.
     */
    public static void startWebViewActivity(Context context, String titleText, String url, String javascriptInterface, boolean loadCache, Class<?> cl, boolean isShowHead) {
        if (cl == null) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE_TEXT", titleText);
            bundle.putString("URL", url);
            bundle.putString("JAVASCRIPT_INTERFACE", javascriptInterface);
            bundle.putBoolean("LOAD_CACHE", loadCache);
            bundle.putBoolean("isShowHead", isShowHead);
            SPWebViewDialog dialog = new SPWebViewDialog(context, bundle);
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, cl);
            intent.putExtra("TITLE_TEXT", titleText);
            intent.putExtra("URL", url);
            intent.putExtra("JAVASCRIPT_INTERFACE", javascriptInterface);
            intent.putExtra("LOAD_CACHE", loadCache);
            context.startActivity(intent);
        }

    }

    /**
     * Stores the listener through the static WebViewActivity.setWebViewListener before launching,
     * so it is in place when the target starts; it is set even when cl is null and a dialog is
     * shown instead.
     */
    public static void startWebViewActivity(Context context, String titleText, String url, String javascriptInterface, Class<?> cl, WebViewActivity.WebViewListener listener) {
        WebViewActivity.setWebViewListener(listener);
        startWebViewActivity(context, titleText, url, javascriptInterface, false, cl, true);
    }

    /**
     * Concatenates the asset's lines with their line breaks dropped, which is harmless for JSON;
     * on IOException it returns whatever was read so far, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));

            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Always starts cl directly, so cl must not be null, and adds weblayout naming the pay layout,
     * an extra the other launchers do not send.
     */
    public static void startWebViewActivityForPay(Context context, String url, String header, String javascriptInterface, int requestCode, Class<?> cl) {
        Intent intent = new Intent();
        intent.setClass(context, cl);
        intent.putExtra("URL", url);
        intent.putExtra("weblayout", "sp_webview_pay");
        intent.putExtra("JAVASCRIPT_INTERFACE", javascriptInterface);
        intent.putExtra("HEADER", header);
        context.startActivity(intent);
    }

    /**
     * Same dialog-or-activity choice as the seven-argument overload, but it forwards a HEADER
     * string instead of the title and cache flags.
     */
    public static void startWebViewActivity(Context context, String url, String header, String javascriptInterface, int requestCode, Class<?> cl) {
        if (cl == null) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("JAVASCRIPT_INTERFACE", javascriptInterface);
            bundle.putString("HEADER", header);
            SPWebViewDialog dialog = new SPWebViewDialog(context, bundle);
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, cl);
            intent.putExtra("URL", url);
            intent.putExtra("JAVASCRIPT_INTERFACE", javascriptInterface);
            intent.putExtra("HEADER", header);
            context.startActivity(intent);
        }

    }

    public static void sendBroadcast(Context context, String title) {
        sendBroadcast(context, title, (Bundle) (null));
    }

    /**
     * Sends an implicit broadcast with action com.sp.msg that carries the msg text and the
     * optional bundle; only receivers registered for that action get it.
     */
    public static void sendBroadcast(Context context, String title, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("com.sp.msg");
        intent.putExtra("msg", title);
        intent.putExtra("bundle", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Below one hour it returns minutes:seconds, for example 125 s gives minute 2 and remainder 5,
     * so "2:5". From one hour on it returns hours and minutes: 3725 s gives 62 minutes, so hour 1
     * and minute 2. At 100 hours or more, that is 360000 s and up, it returns the fixed cap
     * string. Zero or negative input returns the zero-hours text.
     */
    public static String sec2Time(long second) {
        String strTime;
        if (second <= 0L) {
            strTime = "0小时0分钟";
        } else {
            long minute = second / 60L;
            if (minute < 60L) {
                long miao = second % 60L;
                strTime = unitFormat(minute) + ":" + unitFormat(miao);
            } else {
                long hour = minute / 60L;
                if (hour > 99L) {
                    strTime = "99:59:59";
                } else {
                    minute %= 60L;
                    strTime = unitFormat(hour) + " 小时 " + unitFormat(minute) + " 分钟";
                }
            }
        }

        return strTime;
    }

    /**
     * Both branches give the plain decimal digits, so no zero padding is added: 5 gives "5" and 42
     * gives "42".
     */
    public static String unitFormat(long i) {
        String retStr;
        if (i >= 0L && i < 10L) {
            retStr = "" + (int) i;
        } else {
            retStr = "" + i;
        }

        return retStr;
    }
}
