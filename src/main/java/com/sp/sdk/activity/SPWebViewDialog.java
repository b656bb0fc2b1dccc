/*
 * Hosts a web page in a dialog and exposes a JSMethod bridge to it. It also reacts to two kinds of
 * broadcast intent. A cancel_play intent reports failure 202 to the registered login callback and
 * closes the dialog. An h5_result_register intent saves a snapshot of the background view under
 * the username, then calls a page JavaScript function with the result. Back presses on a login
 * page under Constant.BASE_URL report the same 202 failure. All methods rely on the inherited
 * mWebView, mBundle and mContext.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SPWebViewDialog extends WebViewDialog{
	public SPWebViewDialog(Context context, Bundle bundle) {
		super(context,  bundle);
	}
	
	@Override
	public void setJSMethod() {
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// The bridge name comes from the bundle key JAVASCRIPT_INTERFACE. The cast below requires
		// the dialog to be built with an Activity context, or it throws ClassCastException.
		String javascriptInterfaceVal = mBundle.getString("JAVASCRIPT_INTERFACE");
        
        mWebView.addJavascriptInterface(new JSMethod((Activity) mContext), javascriptInterfaceVal);
    }

	@Override
	public void onBroadcastReceiver(Intent intent) {
		if (intent != null) {
			String type = intent.getStringExtra("type");
			// Failure 202 is reported only if a login callback is registered, but the dialog is
			// dismissed either way.
			if ("cancel_play".equals(type)) {
				if(MasterAPI.getInstance().getLoginCallback() != null){
					MasterAPI.getInstance().getLoginCallback().onFailure(202);
				}
				dismiss();
			}else if("h5_result_register".equals(type)){
				String methodName = intent.getStringExtra("methodName");
				final String resultStr = intent.getStringExtra("resultStr");
				String username =  intent.getStringExtra("username");
				// The snapshot is written synchronously before the page callback is posted to the
				// web view.
				saveAccountPic(username);
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						StringBuffer buffer = new StringBuffer();
						// JSONObject.quote turns the result into a quoted, escaped JS string
						// literal. For example, methodName onReg and resultStr ok give
						// javascript:onReg("ok"). A missing resultStr becomes the literal "null".
						buffer.append("javascript:").append(methodName).append("(").append(JSONObject.quote(String.valueOf(resultStr))).append(")");
						// The call is built unconditionally but loaded only when
						// CommonUtil.isFunctionName accepts methodName.
						if (CommonUtil.isFunctionName(methodName)) {
							mWebView.loadUrl(buffer.toString());
						}
					}
				});
			}
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This check runs after the base back handling. Failure 202 needs a non-empty URL
		// containing both /login and Constant.BASE_URL, plus a registered login callback.
		if(!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("/login")
				&& mWebView.getUrl().contains(Constant.BASE_URL) && MasterAPI.getInstance().getLoginCallback() != null){
			MasterAPI.getInstance().getLoginCallback().onFailure(202);
		}
	}
	
	/**
	 * Draws the view with id sp_webvew_background into a display-sized bitmap and writes it as a
	 * PNG, reporting the outcome by toast. The layout must contain that view.
	 */
	private void saveAccountPic(String username){
		//获取当前屏幕的大小
        int width = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currentTime = new Date(System.currentTimeMillis());
		String shotPath = null;
		File externalFile = new File(FileManagerUtils.IMG_FILE_PATH);
		if(!externalFile.exists()){
			externalFile.mkdir();
		}
		// If IMG_FILE_PATH still does not exist after mkdir, the file goes to the external storage
		// root instead. Names follow sp_<username>_<14-digit yyyyMMddHHmmss timestamp>.png.
		if(externalFile.exists()){
			shotPath = FileManagerUtils.IMG_FILE_PATH + "/sp_" + username + "_" + format.format(currentTime) + ".png";
		} else{
			shotPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_" + username + "_" + format.format(currentTime) + ".png";
		}
        //获取屏幕
		View sp_webview_background = findViewById(XResourceUtil.getId(mContext, "sp_webvew_background"));
		// The bitmap is sized to the display, not the view. Any area the view does not cover stays
		// transparent.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		sp_webview_background.draw(canvas);
		FileOutputStream fos = null;
		File file = new File(shotPath);
		// If the path cannot be opened, a toast is shown and the method returns before
		// compressing.
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtils.clientToastShort(mContext, "注册成功,但是账号图片保存失败！无法找到该路径,请确认手机中是否有插入SD卡!");
			return;
		}
       	// compress reports whether the PNG was written. The quality value has no effect because
       	// PNG is lossless.
       	if(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)){
       		ToastUtils.clientToastShort(mContext, "注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
       	}else{
       		ToastUtils.clientToastShort(mContext, "注册成功,但是账号图片保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
       	}
	}
}
