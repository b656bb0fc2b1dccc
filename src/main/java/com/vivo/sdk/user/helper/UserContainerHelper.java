/*
 * Bridges a web page and native UI for one Activity. callJS_getSign turns a parameter string into
 * a signed JSON payload and passes it to the page's getSign function. The loading dialog is shown
 * and closed on request. Every step that touches the UI is posted through runOnUiThread, so
 * callers may use any thread, including the JavaScript bridge thread.
 */
package com.vivo.sdk.user.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.vivo.sdk.user.view.LoadingProgressDialog;
import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.user.util.UserEnvelopedDataUtil;

import java.util.Map;

import org.json.JSONObject;

public class UserContainerHelper {

	private Activity mActivity = null;
	/**
	 * Created on first use in runOnUiThread, then reused for every later post.
	 */
	private Handler mMainThreadHandler;
	private LoadingProgressDialog mLoadingProgressDialog = null;

	public UserContainerHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Does nothing if the WebView is null. Parsing, signing and the page call all run later on the
	 * main thread, and any failure there is only printed.
	 */
	public void callJS_getSign(final String params, final WebView mWebView) {
		if (mWebView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> datas = EnvelopedDataUtil
								.toHashMap(params);
						String datastr = UserEnvelopedDataUtil.toEnveloped(
								datas, mActivity);
						LogUtils.w("callJS_getSign", "getSign -> data:",
								datastr);
						mWebView.loadUrl("javascript:getSign("
								+ toJsStringLiteral(datastr) + ");");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * 在主线程执行
	 */
	public void runOnUiThread(Runnable action) {
		if (action != null) {
			if (mMainThreadHandler == null) {
				mMainThreadHandler = new Handler(Looper.getMainLooper());
			}
			mMainThreadHandler.post(action);
		}
	}

	/**
	 * Returns true when the Activity can no longer show windows: when it is finishing, or on API
	 * 17 and above also when it is destroyed, since isDestroyed exists only there.
	 */
	public boolean checkActivitySurvive() {
		if (Build.VERSION.SDK_INT >= 17) {
			return mActivity.isDestroyed() || mActivity.isFinishing();
		} else {
			return mActivity.isFinishing();
		}
	}

	public void showLoadingProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (checkActivitySurvive()) {
						LogUtils.e("当前Activity已被销毁了");
					} else {
						// The dialog is built lazily and reused while it exists, so repeated show
						// calls do not stack dialogs.
						if (mLoadingProgressDialog == null) {
							mLoadingProgressDialog = new LoadingProgressDialog(
									mActivity);
						}
						mLoadingProgressDialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public void closeLoadingProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mLoadingProgressDialog != null
							&& mLoadingProgressDialog.isShowing()) {
						mLoadingProgressDialog.dismiss();
						// Clearing the field makes the next show build a fresh dialog.
						mLoadingProgressDialog = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

}
