/*
 * A full-screen activity that shows a login or payment web page from the "url" extra in a WebView
 * and lets the page's script call back into it through the "H5API" bridge. The page sends requests
 * through invoke, which passes them to TempSDKDefaultSDK. A successful response is kept in
 * jsonData. On the login page it finishes the login; on the payment page it loads the payFinish
 * URL. viewType becomes 1 once a page finishes loading with a "price" extra and otherwise stays 0.
 * webback and close read viewType and jsonData to decide which result to report to TempSDK before
 * the activity finishes.
 */
package com.belreza.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HWGameActivity extends Activity {

	static final String TAG = "HWGameActivity";
	WebView mWebView;
	LinearLayout containerviewLayout;
	private int viewType = 0;//0是login页面，1是支付页面
	/**
	 * The last successful response from invoke; null means no request has succeeded yet, which
	 * webback and close both test.
	 */
	private JSONObject jsonData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(setContainerView());
		// Both fields are reset on every creation, so a new page starts as a login page with no
		// response.
		viewType = 0;
		jsonData = null;
		// Set by TempSDKDefaultSDK.login or pay from the "loginURL" or "payURL" configured in
		// TempSDK.
		String url = getIntent().getStringExtra("url");
		LogUtils.d("url="+url);
		mWebView.loadUrl(url);
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View setContainerView() {
		mWebView = new WebView(this);
		// Exposes this activity's @JavascriptInterface methods to page script as the global object
		// H5API.
		mWebView.addJavascriptInterface(this, "H5API");
		mWebView.requestFocusFromTouch();
		// 透明背景
		mWebView.setBackgroundColor(0x00000000);
		mWebView.setWebViewClient(mViewClient);
		WebSettings setting = mWebView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		// 开启 database storage API 功能
		setting.setDatabaseEnabled(true);
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(cacheDirPath);

		// 开启 Application Caches 功能
		setting.setGeolocationEnabled(true);
		// 1024*1024*8 is 8 MiB.
		setting.setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		setting.setAppCachePath(appCachePath);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		
		// 创建一个LinearLayout布局用于容纳webview
		containerviewLayout = new LinearLayout(this);
		// 0x000000 has an alpha of zero, so the container is transparent rather than opaque black.
		containerviewLayout.setBackgroundColor(0x000000);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		containerviewLayout.addView(mWebView, layoutParams);
		
		return containerviewLayout;
	}

	WebViewClient mViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the load, so a null view or an empty URL goes nowhere.
			if (view == null || TextUtils.isEmpty(url)) {
				return true;
			}
			Uri target = Uri.parse(url);
			// If the extra is missing, String.valueOf gives the text "null", which parses with no
			// host, so no link counts as same-site.
			Uri start = Uri.parse(String.valueOf(getIntent().getStringExtra("url")));
			String scheme = target.getScheme();
			boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
			// An http or https link whose host matches the start URL's host, ignoring case, is
			// loaded in this WebView.
			if (web && target.getHost() != null && target.getHost().equalsIgnoreCase(start.getHost())) {
				view.loadUrl(url);
				return true;
			}
			// tel: 链接和其他站点的页面交给其他应用打开
			if (url.startsWith("tel:") || web) {
				Intent intent = new Intent("android.intent.action.VIEW", target);// 启动的动作
				intent.addCategory("android.intent.category.BROWSABLE");
				// Clearing component and selector leaves the system to resolve the intent only by
				// action, category and data.
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Every path returns true, so the WebView never navigates by itself; schemes other
			// than http, https and tel are dropped.
			return true;
		}
		
		@Override
	    public void onPageFinished(WebView view, String url) {
			Intent intent = getIntent();
			// Only TempSDKDefaultSDK.pay sets "price", so its presence marks the payment page;
			// this runs after every page load, so payWay is sent again each time.
			if(intent.hasExtra("price")){
				//支付页面 设置支付数据
				String subject = intent.getStringExtra("subject");
				String account = intent.getStringExtra("account");
				String price = intent.getStringExtra("price");
				setPayParams(subject,account,"￥" + price);
				viewType = 1;
			}
	    }
		
	};
	
	/**
	 * 支付参数
	 * @param subject
	 * @param account
	 * @param price
	 */
	private void setPayParams(String subject, String account, String price) {
		JSONObject object = new JSONObject();
		try {
			object.put("price", price);
			object.put("subject", subject);
			object.put("account", account);
			LogUtils.d("数据：" + object.toString());
			// Backslashes are escaped before single quotes so the JSON fits in a single-quoted JS
			// string; reversing the order would double the backslashes added for quotes.
			mWebView.loadUrl("javascript:payWay('" + object.toString().replace("\\", "\\\\").replace("'", "\\'") + "');");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webback();
		    // Consuming the back key here keeps the default handling from also finishing the
		    // activity.
		    return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		webback();
	}
	
	private void webback(){
		destroyWebView();
		finish();
		// Reports code 5 only if the user leaves the login page before any invoke request
		// succeeded.
		if(viewType==0&&jsonData==null){
			TempSDK.getInstance().onResult(5, "用户关闭登陆界面");
		}
	}
	
	// 在关闭游戏的时候destory webview
	public void destroyWebView() {
		// Views are detached from the layout before the WebView is destroyed.
		if (mWebView != null && containerviewLayout != null) {
			containerviewLayout.removeAllViews();
			mWebView.destroy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 登陆接口
	 * @param data
	 */
	@JavascriptInterface
	public  void loginSuccess(String data){
		LogUtils.i("loginSuccsee数据：" + data);
	}
	
	/**
	 * 请求登陆，支付，提交数据接口
	 * @param jsonObject
	 */
	@JavascriptInterface
	public void invoke(String jsonObject) {
		LogUtils.w("JS数据："+jsonObject);
		// Bridge methods run on a WebView background thread, so the UI work below is posted to the
		// main thread.
		TempSDKDefaultSDK.getInstance().request(jsonObject, new RequestCallBack() {
			@Override
			public void onResult(int errorCode, final JSONObject jsonObject) {
				// httpPost calls back only on error code 0, and parseAuthResult gives code 0 only
				// with a non-null object, so toString is reached with data.
				LogUtils.w("invoke" ,"errorCode:"+errorCode, "msg:" +jsonObject.toString());
				if(errorCode==0){
					// Set before posting, so a later webback or close sees the successful
					// response.
					HWGameActivity.this.jsonData = jsonObject;
					TempSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if(viewType==1){
								// On the payment page, success only navigates; the pay result is
								// reported later, when the page calls close.
								mWebView.loadUrl(TempSDK.getInstance().getURL("payFinish"));
							}else{
								Intent intent = new Intent();
								intent.putExtra("fromDefualt", "login_success");
								setResult(RESULT_OK, intent);
								// getLoginResult stores openId and notifies the game; because
								// jsonData is already set, the webback that follows does not
								// report code 5.
								TempSDKDefaultSDK.getInstance().getLoginResult(jsonObject);
								webback();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 支付结果
	 * @param result
	 */
	@JavascriptInterface
	public void jfResult(String result) {
		LogUtils.i("支付结果" + result);
	}
	
	/**
	 * 切换账号，退出游戏
	 */
	@JavascriptInterface
	public void logout() {
		
	}

	/**
	 * 错误提示
	 * @param toastData
	 */
	@JavascriptInterface
	public void errorToast(String toastData) {
		LogUtils.i("错误提示" + toastData);
		// A duration of 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(HWGameActivity.this, "错误提示:"+toastData, 0).show();
	}
	
	@JavascriptInterface
	public void close(){
		TempSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(viewType==1){//支付页面
					// If no invoke succeeded, jsonData is null and getPayResult reports failure
					// code 11.
					TempSDKDefaultSDK.getInstance().getPayResult(jsonData);
					// Brings up the activity class of the context held by TempSDK and tags the
					// intent with "pay_success".
					Intent intent = new Intent(HWGameActivity.this, TempSDK.getInstance().getContext().getClass());
					intent.putExtra("fromDefualt", "pay_success");
					startActivity(intent);
				} 
				webback();
			}
		});
	}
	
	/**
	 * 退出游戏
	 * @return
	 */
	@JavascriptInterface
	public String exit() {
		// The script receives null.
		return null;
	}
}
