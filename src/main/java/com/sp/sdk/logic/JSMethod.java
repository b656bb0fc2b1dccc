/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls. Most methods turn a page
 * event into a broadcast with action ACTION_JS_CALLBACK_RESULT and a "type" extra (syncCookies,
 * wx_referer, idcard_verify, cancel_play, close_page, back_page or change_orientation), plus its
 * data, for a receiver to act on. wv_data parses a JSON request and routes it by its numeric type
 * to LoginModel. Methods that take a CompletionHandler answer the page through that handler, and
 * clipboard and app launches act directly on the stored Activity.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.CompletionHandler;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AlertDialog;

import org.json.JSONObject;

public class JSMethod {

	private Activity mContext;
	private ClipboardManager cmb;
	/**
	 * Created once per bridge and shared by every wv_data request.
	 */
	private LoginModel mLoginModel;

	public JSMethod(Activity activity) {
		this.mContext = activity;
		mLoginModel = new LoginModel(activity);
	}

	@JavascriptInterface
	public void copy(String string) {
		ToastUtils.clientToastShort(mContext, "已经复制在剪切板中了哦！");
		// The clipboard service is looked up again on each call and kept in cmb; the text replaces
		// the current clipboard content.
		cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
		cmb.setText(string);

	}

	@JavascriptInterface
	public void startQQ(String qq) {
		try {
			// The argument is appended as the uin query value without encoding; if no installed
			// app handles the URI, startActivity throws and the catch shows a toast instead.
			String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;// uin是发送过去的qq号码
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.clientToastLong(mContext, "请检查是否安装QQ");
		}
	}

	@JavascriptInterface
	public boolean isSupportH5() {
		return MasterAPI.getInstance().isSupportH5();
	}

	@JavascriptInterface
	public void syncCookies(int type) {
		// The page's type is passed on unchanged as the inputType extra for the receiver to
		// interpret.
		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "syncCookies");
		intent.putExtra("inputType", type);
		mContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void setReferer(String referer) {
		// Saved before the broadcast, so the referer persists even if no receiver handles it.
		XPreferenceUtil.savePreference(mContext, "referer", referer);
		Intent it = new Intent();
		it.setAction("ACTION_JS_CALLBACK_RESULT");
		it.putExtra("type", "wx_referer");
		it.putExtra("referer", referer);
		mContext.sendBroadcast(it);
	}

	@JavascriptInterface
	public void onVerifyResult(int status, String message) {
		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "idcard_verify");
		intent.putExtra("status", status);
		intent.putExtra("msg", message);
		mContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void wv_clipboard(String string) {
		// Unlike copy, the toast here also shows the copied text.
		ToastUtils.clientToastShort(mContext, "已经复制在剪切板中了哦！" + string);
		cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
		cmb.setText(string);
	}

	@JavascriptInterface
	public void wv_cancel_play(String msg) {
		Intent it = new Intent();
		it.setAction("ACTION_JS_CALLBACK_RESULT");
		it.putExtra("type", "cancel_play");
		it.putExtra("msg", msg);
		mContext.sendBroadcast(it);
	}

	@JavascriptInterface
	public void wv_close() {
		LogUtil.d("close_page==close_page");
		Intent lIntent = new Intent();
		lIntent.setAction("ACTION_JS_CALLBACK_RESULT");
		lIntent.putExtra("type", "close_page");
		mContext.sendBroadcast(lIntent);
	}

	@JavascriptInterface
	public void wv_back() {
		LogUtil.d(Constant.TAG, "change_orientation：wv_back");
		Intent lIntent = new Intent();
		lIntent.setAction("ACTION_JS_CALLBACK_RESULT");
		lIntent.putExtra("type", "back_page");
		mContext.sendBroadcast(lIntent);
	}

	@JavascriptInterface
	public void wv_change_orientation(Object msg, CompletionHandler<String> handler) {
		// The page is answered first, and the orientation change is broadcast afterwards.
		handler.complete("回调给js");
		LogUtil.d(Constant.TAG, "change_orientation：CompletionHandler handler");
		Intent lIntent = new Intent();
		lIntent.setAction("ACTION_JS_CALLBACK_RESULT");
		lIntent.putExtra("type", "change_orientation");
		mContext.sendBroadcast(lIntent);
	}

	@JavascriptInterface
	public void wv_close(Object msg, CompletionHandler<String> handler) {
		LogUtil.d("change_orientation close_page==close_page  msg");
		Intent lIntent = new Intent();
		lIntent.setAction("ACTION_JS_CALLBACK_RESULT");
		lIntent.putExtra("type", "close_page");
		mContext.sendBroadcast(lIntent);
	}

	@JavascriptInterface
	public void wv_data(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optInt yields 0 when type is missing or not numeric; 0, 10 or any other unlisted
			// value matches no case, so the request is dropped without a reply.
			int type = jsonObject.optInt("type");
			ParamsGenerate pma = new ParamsGenerate(mContext);
			switch (type) {
				case 1://获取验证码
					mLoginModel.getCode(jsonObject, pma);
					break;
				case 2://忘记密码
					// Marks the request as step 2 before forwarding it to getPassword.
					jsonObject.put("step", "2");
					mLoginModel.getPassword(jsonObject, pma, null);
					break;
				case 3://修改密码
					mLoginModel.modifyPassword(jsonObject, null);
					break;
				case 4://绑定手机
					mLoginModel.bindingPhone(jsonObject, null);
					break;
				case 5://绑定身份证
					mLoginModel.bdIDCard(jsonObject, null);
					break;
				case 6://账号登录
					mLoginModel.login(jsonObject, pma);
					break;
				case 7://获取用户信息 返回
					mLoginModel.getAccount(jsonObject);
					break;
				case 8://注册
					mLoginModel.register(jsonObject, pma);
					break;
				case 9://删除账号
					mLoginModel.deleteAccount(jsonObject);
					break;
				case 11: //手机登录
					mLoginModel.phoneLogin(mContext, jsonObject, pma);
					break;
				case 12: //退出登录
					mLoginModel.logout(jsonObject);
					break;
				case 13: //获取验证码
					// Marks step 1 before calling getCode2, while type 1 passes the JSON to
					// getCode unchanged.
					jsonObject.put("step", "1");
					mLoginModel.getCode2(jsonObject, null);
					break;
			}

		} catch (Exception e) {
			// Malformed JSON or a failing LoginModel call is only printed, and the page gets no
			// reply.
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void refresh_token(Object msg, final CompletionHandler handler) {
		LogUtil.d("  refreshToken");
		String strToken = MasterAPI.mBoxUser.getAccessToken();
		new MainModel().refreshToken(strToken, new OKHttpCallback() {
			@Override
			public void onSuccess(String result, Object extra) {
				try {
					JSONObject reponseJson = new JSONObject(result);
					String token = reponseJson.optString("access_token");
					// optString returns an empty value for a missing key, so a response without a
					// token keeps the old one.
					if (!token.isEmpty()) {
						MasterAPI.mBoxUser.setAccessToken(token);
					}
					handler.complete(MasterAPI.mBoxUser.getAccessToken());
				} catch (Exception e) {
					handler.complete(MasterAPI.mBoxUser.getAccessToken());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception e) {
				handler.complete(MasterAPI.mBoxUser.getAccessToken());
			}
		});
	}

	/**
	 * Deprecated alias that forwards to launch_box unchanged.
	 */
	@JavascriptInterface
	@Deprecated
	public void launchBox(Object msg, final CompletionHandler handler) {
		launch_box(msg, handler);
	}

	/**
	 * Deprecated alias that forwards to refresh_token unchanged.
	 */
	@JavascriptInterface
	@Deprecated
	public void refreshToken(Object msg, final CompletionHandler handler) {
		refresh_token(msg, handler);
	}

	@JavascriptInterface
	public void launch_box(Object msg, final CompletionHandler handler) {
		// navigatorActivity is used for the install check and the dialog, while the download page
		// is opened from getActivity().
		final Activity acti = MasterAPI.getInstance().navigatorActivity;
		boolean boo = XCommUtil.isInstallBox(acti);
		// Without the helper app installed, a browsable VIEW intent opens BASE_BOX_DOWN_URL; with
		// it installed, the user must confirm in a dialog first.
		if (!boo) {
			Intent intentBoxUrl = new Intent(Intent.ACTION_VIEW);
			intentBoxUrl.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri uriBox = Uri.parse(Constant.BASE_BOX_DOWN_URL);
			intentBoxUrl.setData(uriBox);
			MasterAPI.getInstance().getActivity().startActivity(intentBoxUrl);
		} else {
			new AlertDialog.Builder(acti)
					.content("是否打开盒子？")
					.negativeText("否")
					.positiveText("是")
					.onPositive(new AlertDialog.SingleButtonCallback() {
						@Override
						public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
							dialog.dismiss();
							try {
								// Launches package com.sp.helper; any exception from the lookup or
								// the launch becomes a toast on mContext.
								Intent intent2 = acti.getPackageManager().getLaunchIntentForPackage("com.sp.helper");
								acti.startActivity(intent2);
							} catch (Exception e1) {
								Toast.makeText(JSMethod.this.mContext, "没有安装盒子", Toast.LENGTH_LONG).show();
							}
						}
					}).show();
		}
	}
}
