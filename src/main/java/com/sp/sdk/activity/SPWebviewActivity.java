/*
 * Hosts the SDK web page as a full activity and registers itself with ActivityUtils. The layout is
 * chosen by an intent extra, and JSMethod is exposed to the page through two registrations. It
 * handles the same cancel_play and h5_result_register broadcasts as the web dialog, but finishes
 * the activity instead of dismissing. The orientation recorded in onCreate decides which
 * layout-params type changeOrientation casts to when it forces portrait. Back presses on a login
 * page report failure 202, and finish applies a named enter/exit animation pair.
 */
package com.sp.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.ActivityUtils;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SPWebviewActivity extends WebViewActivity {
	
	/**
	 * Captured once in onCreate and never updated, so changeOrientation always acts on the
	 * orientation the activity started in.
	 */
	private int orientation;
	
	/**
	 * Configuration snapshot taken in onCreate. OrientationChanged reads a fresh one instead.
	 */
	private Configuration configuration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configuration = mContext.getResources().getConfiguration();  //获取设置的配置信息  
	    orientation = configuration.orientation; 
	    // Registered in ActivityUtils under the key SPWebviewActivity.
	    ActivityUtils.getInstance().addActivity("SPWebviewActivity", this);
	}
	
	@Override
	public void changeOrientation() {
		LogUtil.d(Constant.TAG, "当前为横屏");
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Portrait is requested first, but the branch still uses the stored start orientation. The
		// landscape branch expects the container's parent to be a LinearLayout and only clears
		// margins. The portrait branch expects a RelativeLayout parent and stretches both the
		// container and the web view to MATCH_PARENT. A different parent type throws
		// ClassCastException at the cast.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFlPayWebview.getLayoutParams();  
		    linearParams.setMargins(0,0,0,0);  
		    mFlPayWebview.setLayoutParams(linearParams);
		} else {
			//竖屏时容器与webview都全屏铺满
			RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) mFlPayWebview.getLayoutParams();  
		    relativeLayout.setMargins(0,0,0,0);  
		    relativeLayout.width=RelativeLayout.LayoutParams.MATCH_PARENT;
		    relativeLayout.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			mFlPayWebview.setLayoutParams(relativeLayout);
			
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
			 layoutParams.setMargins(0,0,0,0);
			 layoutParams.width=FrameLayout.LayoutParams.MATCH_PARENT;
			 layoutParams.height=FrameLayout.LayoutParams.MATCH_PARENT;
			mWebView.setLayoutParams(layoutParams);
		}	    
        // The spacer view and close button may be missing from the chosen layout, so each is
        // null-checked before being hidden.
        if(viewOccupy != null){
        	viewOccupy.setVisibility(View.GONE);
       	}
        if(mTvClose != null){
        	mTvClose.setVisibility(View.GONE);
        }
	}

	@Override
	public void setJSMethod() {
        //透明背景
		mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Two separate JSMethod instances are registered. One is added with addJavascriptInterface
        // under the name in the JAVASCRIPT_INTERFACE extra. The other is added through mWebView's
        // addJavascriptObject with a null second argument.
        String javascriptInterfaceVal = getIntent().getStringExtra("JAVASCRIPT_INTERFACE");
        mWebView.addJavascriptInterface(new JSMethod(SPWebviewActivity.this), javascriptInterfaceVal);
        mWebView.addJavascriptObject(new JSMethod(SPWebviewActivity.this), null);
	}
	
	@Override
	public void onBroadcastReceiver(Intent intent) {
		if (intent != null) {
			String type = intent.getStringExtra("type");
			// Failure 202 goes to the login callback only if one exists, and the activity finishes
			// in both cases.
			if ("cancel_play".equals(type)) {
				if(MasterAPI.getInstance().getLoginCallback() != null){
					MasterAPI.getInstance().getLoginCallback().onFailure(202);
				}
				finish();
			}else if("h5_result_register".equals(type)){
				String methodName = intent.getStringExtra("methodName");
				final String resultStr = intent.getStringExtra("resultStr");
				String username =  intent.getStringExtra("username");
				saveAccountPic(username);
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						StringBuffer buffer = new StringBuffer();
						// JSONObject.quote escapes the result into a JS string literal. For
						// example, methodName onReg and resultStr ok give javascript:onReg("ok"),
						// and a missing resultStr becomes "null".
						buffer.append("javascript:").append(methodName).append("(").append(JSONObject.quote(String.valueOf(resultStr))).append(")");
						// Nothing is loaded unless CommonUtil.isFunctionName accepts methodName.
						if (CommonUtil.isFunctionName(methodName)) {
							mWebView.loadUrl(buffer.toString());
						}
					}
				});
			}
		}
	}
	
	/**
	 * Renders the sp_webvew_background view into a bitmap the size of the display, saves it as a
	 * PNG and reports the result by toast. The current layout must contain that view.
	 */
	private void saveAccountPic(String username){
		//获取当前屏幕的大小
        int width = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currentTime = new Date(System.currentTimeMillis());
		String shotPath = null;
		File externalFile = new File(FileManagerUtils.IMG_FILE_PATH);
		if(!externalFile.exists()){
			externalFile.mkdir();
		}
		// Falls back to the external storage root when the image folder is still missing after
		// mkdir. The file name carries the username and a 14-digit timestamp.
		if(externalFile.exists()){
			shotPath = FileManagerUtils.IMG_FILE_PATH + "/sp_" + username + "_" + format.format(currentTime) + ".png";
		} else{
			shotPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_" + username + "_" + format.format(currentTime) + ".png";
		}
                //获取屏幕
		View sp_webview_background = findViewById(XResourceUtil.getId(this, "sp_webvew_background"));
		// The view draws from the bitmap's top-left. Any uncovered part of the display-sized
		// bitmap stays transparent.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		sp_webview_background.draw(canvas);
		FileOutputStream fos = null;
		File file = new File(shotPath);
		try {
			// Failing to open the file ends the method with a toast before anything is compressed.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtils.clientToastShort(this, "注册成功,但是账号图片保存失败！无法找到该路径,请确认手机中是否有插入SD卡!");
			return;
		}
       	// The toast depends only on compress's return value. The PNG quality argument has no
       	// effect.
       	if(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)){
       		ToastUtils.clientToastShort(this, "注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
       	}else{
       		ToastUtils.clientToastShort(this, "注册成功,但是账号图片保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
       	}
	}
	
	@Override
	protected void OrientationChanged(int orientation) {
		// The orientation parameter is ignored; the current configuration is read and the result
		// is only logged.
		Configuration configuration = mContext.getResources().getConfiguration();
		int orintationkey = configuration.orientation;
		if (orintationkey == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.d(Constant.TAG, "当前为横屏");
		} else if (orintationkey == Configuration.ORIENTATION_PORTRAIT) {
			LogUtil.d(Constant.TAG, "当前为竖屏");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the base handling, failure 202 is reported only for a non-empty URL containing
		// /login and Constant.BASE_URL, with a login callback registered.
		if(!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("/login")
				&& mWebView.getUrl().contains(Constant.BASE_URL) && MasterAPI.getInstance().getLoginCallback() != null){
			MasterAPI.getInstance().getLoginCallback().onFailure(202);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish, so the animation pair looked up by resource name
		// replaces the default transition.
		overridePendingTransition(XResourceUtil.getAnimId(this, "sp_activity_anim_enter"), XResourceUtil.getAnimId(this, "sp_activity_anim_exit"));
	}
	
	@Override
	protected void loadViewLayout() {
		// The weblayout extra names a layout resource and is also kept in webLayoutID. A missing
		// or empty value falls back to sp_webview_common.
		webLayoutID = getIntent().getStringExtra("weblayout");
		if(TextUtils.isEmpty(webLayoutID)){
			setContentView(XResourceUtil.getLayoutId(this, "sp_webview_common"));
		}  else{
			setContentView(XResourceUtil.getLayoutId(this, webLayoutID));
		}
	}
	
	/**
	 * Bridge class with one JavaScript-callable method that only writes an error-level log line.
	 * Its constructor does not keep the context.
	 */
	public class MyJSMethod {
		public MyJSMethod(Context content) {
		}

		@JavascriptInterface
		public void wv_change_orientation(String direction) {
			Log.e("wv_change_orientation", "----wv_change_orientation");
		}
	}
}
