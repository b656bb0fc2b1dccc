/*
 * Runs the SDK login dialog: taps become LoginModel requests, and the answers return as broadcasts
 * that mLoginPageReceiver turns into UI steps such as toasts, the code countdown, account filling,
 * the quick-account notice or the QR code. The receiver is registered only between onStart and
 * onStop, so answers that arrive outside that span are lost. QR login waits on a websocket and
 * one-key login posts its token itself. Both end in enterGame, which runs the minor time check
 * before LoginModel.finishLogin. Close and Back report failure code 202 to the login callback.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.http.WsStatusListener;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.plugin.JPushApi;
import com.sp.sdk.plugin.JPushLoginTokenCallBack;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

//登录对话框: 账号登录, 手机验证码登录, 快速游戏, 扫码登录, 一键登录
public class SPLogin extends BaseDialog {

	/**
	 * Shown by onClick when a gated action is tapped while the privacy box is unchecked.
	 */
	private static final String PRIVACY_TIP = "请仔细阅读用户协议和隐私协议，并确认勾选。";

	public TextView mBtnQuickLogin;

	private final Activity mActivity;
	/**
	 * Created in processLogic, and every request branch of onClick and the QR tab call it, so it
	 * must exist before those taps.
	 */
	private LoginModel loginModel;
	private EditText mEtUserName, mEtPassword, mEtPhone, mEtCode;
	private TextView mTabAccount, mTabPhone, mTabQrcode, mBtnCode, mBtnCanNotLogin;
	private View mLlAccount, mLlPhone, mLlQrcode, mBtnOneKeyLogin;
	private ImageView mIvQrcode;
	private CheckBox mSpCbPrivacy;
	/**
	 * At most one countdown runs at a time; startCodeCountDown cancels the old timer before it
	 * makes a new one.
	 */
	private CountDownTimer mCodeTimer;
	/**
	 * Written by quickRegister and read by showQuickAccount when the quick_register broadcast
	 * arrives; if that broadcast comes with no earlier quickRegister, both are null.
	 */
	private String mQuickUserName, mQuickPassword;

	//LoginModel, SPRegister, ForgetPasswordDialog 通过广播 com.sp.loginpage 通知登录界面
	private final BroadcastReceiver mLoginPageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or unknown "Native" type matches no branch and is ignored, because each
			// test calls equals on the constant.
			String type = intent.getStringExtra("Native");
			if ("error_tip".equals(type)) {
				ToastUtils.toastShort(mActivity, intent.getStringExtra("msg"));
			} else if ("verification_code".equals(type)) {
				startCodeCountDown();
			} else if ("phone_login".equals(type)) {
				dismiss();
			} else if ("quick_register".equals(type)) {
				showQuickAccount();
			} else if ("register".equals(type)) {
				// After a registration elsewhere, the form is refilled from the last saved login
				// account.
				fillAccount(CommonUtil.getLastLoginAccount());
			} else if ("qrcode_login".equals(type)) {
				showQrcode(intent.getStringExtra("qrlogin_code"), intent.getStringExtra("wss_host"),
						intent.getStringExtra("wss_port"));
			}
		}
	};

	public SPLogin(Activity activity) {
		super(activity, 1f);
		mActivity = activity;
	}

	@Override
	protected void loadLayout() {
		this.setContentView(XResourceUtil.getLayoutId(mActivity, "sp_login"));
	}

	@Override
	protected void findViewById() {
		mTabAccount = (TextView) findViewById("sp_tv_tab_account");
		mTabPhone = (TextView) findViewById("sp_tv_tab_phone");
		mTabQrcode = (TextView) findViewById("sp_tv_tab_qrcode");
		mLlAccount = findViewById("sp_ll_account");
		mLlPhone = findViewById("sp_ll_phone");
		mLlQrcode = findViewById("sp_ll_qrcode");
		mEtUserName = (EditText) findViewById("et_login_username");
		mEtPassword = (EditText) findViewById("et_login_password");
		mEtPhone = (EditText) findViewById("et_login_phone");
		mEtCode = (EditText) findViewById("et_login_code");
		mBtnCode = (TextView) findViewById("btn_code");
		mIvQrcode = (ImageView) findViewById("iv_qrcode");
		mBtnQuickLogin = (TextView) findViewById("sp_btn_quick_login");
		mBtnCanNotLogin = (TextView) findViewById("txt_can_not_login");
		mBtnOneKeyLogin = findViewById("sp_btn_onekey_login");
		mSpCbPrivacy = (CheckBox) findViewById("sp_cb_privacy");
		CSSTextView agreement = (CSSTextView) findViewById("txt_user_agreement");
		// A fully transparent highlight, so a tapped agreement link gets no background.
		agreement.setHighlightColor(Color.parseColor("#00000000"));
		// Each setTextArrColor call builds a new SpannableString from getText(), which copies the
		// existing spans, so the first link survives the second call.
		agreement.setTextArrColor("用户协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
			@Override
			public void onClick(String s) {
				// The URL is read from the config at tap time, not when the dialog is built.
				openAgreement(MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl());
			}
		});
		agreement.setTextArrColor("隐私协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
			@Override
			public void onClick(String s) {
				openAgreement(MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl());
			}
		});
	}

	private void openAgreement(String urlPath) {
		if (TextUtils.isEmpty(urlPath)) {
			// Both agreement links fall back to this one address when the configured URL is empty.
			urlPath = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
		}
		XCommUtil.startWebViewActivity(mActivity, "", urlPath, "spsdk", false, null, false);
	}

	@Override
	protected void setListener() {
		// Each name must also be one of the ids that onClick compares, or its tap does nothing.
		String[] clickable = {"sp_tv_tab_account", "sp_tv_tab_phone", "sp_tv_tab_qrcode", "iv_login_close",
				"iv_login_more", "btn_login_login", "btn_code", "btn_phone_login", "sp_btn_quick_login",
				"txt_login_register", "txt_can_not_login", "sp_btn_onekey_login"};
		for (String name : clickable) {
			findViewById(name).setOnClickListener(this);
		}
	}

	@Override
	protected void processLogic() {
		loginModel = new LoginModel(mActivity);
		fillAccount(CommonUtil.getLastLoginAccount());
		// The QR tab is made visible only when qrcode_login is non-zero, and the one-key button
		// only when isOneKeyLogin is exactly 1.
		if (MasterAPI.getInstance().qrcode_login != 0) {
			mTabQrcode.setVisibility(View.VISIBLE);
		}
		if (MasterAPI.getInstance().isOneKeyLogin == 1) {
			mBtnOneKeyLogin.setVisibility(View.VISIBLE);
		}
		// Only the exact value NONE hides quick play; a missing key or any other value leaves the
		// button as it is.
		if ("NONE".equals(MainSDK.getSdkBaseConfig().get("SDK_QUICK_LOGIN"))) {
			mBtnQuickLogin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("com.sp.loginpage");
		// From API 33 the receiver gets RECEIVER_NOT_EXPORTED, so only broadcasts from inside the
		// app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mLoginPageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mLoginPageReceiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This pairs with the registration in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		mActivity.unregisterReceiver(mLoginPageReceiver);
	}

	@Override
	public void onClick(View view) {
		// The branches run in order. Tabs, close, saved accounts, register and can't-login come
		// before the privacy check, so they work unchecked; every later branch needs the box
		// checked while the dialog is showing.
		int id = view.getId();
		if (id == XResourceUtil.getId(mActivity, "sp_tv_tab_account")) {
			showTab(mTabAccount, mLlAccount);
		} else if (id == XResourceUtil.getId(mActivity, "sp_tv_tab_phone")) {
			showTab(mTabPhone, mLlPhone);
		} else if (id == XResourceUtil.getId(mActivity, "sp_tv_tab_qrcode")) {
			showTab(mTabQrcode, mLlQrcode);
			// A new QR code is requested on each tab tap; it arrives as the qrcode_login broadcast
			// and is handled by showQrcode.
			loginModel.getQrCode();
		} else if (id == XResourceUtil.getId(mActivity, "iv_login_close")) {
			cancelLogin();
		} else if (id == XResourceUtil.getId(mActivity, "iv_login_more")) {	// 已保存的账号
			// The popup width matches the username field it drops down from.
			MultiAccountPopupWindow popupWindow = new MultiAccountPopupWindow(mActivity, mEtUserName.getWidth());
			popupWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
				@Override
				public void onItemClick(Account account) {
					fillAccount(account);
				}
			});
			popupWindow.showAsDropDown(mEtUserName);
		} else if (id == XResourceUtil.getId(mActivity, "txt_login_register")) {
			dismiss();
			new SPRegister(mActivity).show();
		} else if (id == XResourceUtil.getId(mActivity, "txt_can_not_login")) {
			new CanNotLoginPopupWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT).showUpOnCenter(mBtnCanNotLogin);
		} else if (!mSpCbPrivacy.isChecked() && isShowing()) {
			// 以下操作需先同意协议; SPRegister 的一键注册在自己的界面上确认后才点击 mBtnQuickLogin
			ToastUtils.toastShort(mActivity, PRIVACY_TIP);
		} else if (id == XResourceUtil.getId(mActivity, "btn_login_login")) {
			String username = mEtUserName.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.toastShort(mActivity, "请输入账号");
				return;
			}
			// Only the username is checked; an empty password is still sent.
			login(username, mEtPassword.getText().toString().trim());
		} else if (id == XResourceUtil.getId(mActivity, "btn_code")) {
			String phone = mEtPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShort(mActivity, "请输入手机号");
				return;
			}
			// The reply to this request is the verification_code broadcast, which starts the
			// 60-second countdown.
			loginModel.getCode(nativeJson("phone", phone), new ParamsGenerate(mActivity));
		} else if (id == XResourceUtil.getId(mActivity, "btn_phone_login")) {
			String phone = mEtPhone.getText().toString().trim();
			String captcha = mEtCode.getText().toString().trim();
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)) {
				ToastUtils.toastShort(mActivity, "请输入手机号和验证码");
				return;
			}
			// The phone number is sent under the key username, with the captcha beside it.
			JSONObject json = nativeJson("username", phone);
			put(json, "captcha", captcha);
			loginModel.phoneLogin(mActivity, json, new ParamsGenerate(mActivity), this);
		} else if (id == XResourceUtil.getId(mActivity, "sp_btn_quick_login")) {
			quickRegister();
		} else if (id == XResourceUtil.getId(mActivity, "sp_btn_onekey_login")) {
			JPushApi.getInstance().loginAuth(mActivity, new JPushLoginTokenCallBack() {
				@Override
				public void loginTokenCallback(Boolean isSuccess, String token) {
					// A failed or refused authorisation is ignored, so the dialog stays open.
					if (isSuccess) {
						oneKeyLogin(token);
					}
				}
			});
		}
	}

	private void showTab(TextView tab, View panel) {
		// The two arrays are parallel: index i pairs a tab with its panel. For example,
		// showTab(mTabPhone, mLlPhone) turns the phone tab blue and shows only panel 1.
		TextView[] tabs = {mTabAccount, mTabPhone, mTabQrcode};
		View[] panels = {mLlAccount, mLlPhone, mLlQrcode};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(tabs[i] == tab ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
			panels[i].setVisibility(panels[i] == panel ? View.VISIBLE : View.GONE);
		}
	}

	private void fillAccount(Account account) {
		// A null account clears both fields.
		mEtUserName.setText(account == null ? "" : account.getUserName());
		mEtPassword.setText(account == null ? "" : account.getPassword());
	}

	private static JSONObject nativeJson(String key, String value) {
		JSONObject json = new JSONObject();
		put(json, key, value);
		put(json, "method_name", "Native");	//LoginModel 以广播 com.sp.loginpage 回复
		return json;
	}

	private static void put(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// For a string value, put throws only on a null key, so with the constant keys used
			// here the catch only logs.
			e.printStackTrace();
		}
	}

	private void login(String username, String password) {
		JSONObject json = nativeJson("username", username);
		put(json, "password", password);
		loginModel.login(json, new ParamsGenerate(mActivity));
	}

	/**
	 * 快速游戏: 以IMEI(为空则随机数)为账号, 随机6位密码注册
	 */
	private void quickRegister() {
		String imei = XDeviceManager.getInstance().getImei(mActivity);
		// The random fallback lies in 0 to 999,999,999 and is not padded, so 0.0000123 gives
		// "12300".
		mQuickUserName = TextUtils.isEmpty(imei) ? String.valueOf((int) (Math.random() * 1000000000)) : imei;
		// nextInt(900000) gives 0 to 899,999, so the password is always six digits, from 100000 to
		// 999999.
		mQuickPassword = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		JSONObject json = nativeJson("username", mQuickUserName);
		put(json, "password", mQuickPassword);
		loginModel.register(json, new ParamsGenerate(mActivity));
	}

	/**
	 * 快速注册成功: 展示账号密码并截图保存, 确认后登录
	 */
	private void showQuickAccount() {
		// Copies the fields into final locals so the confirm button and the screenshot use these
		// values even if a later registration changes the fields.
		final String username = mQuickUserName;
		final String password = mQuickPassword;
		mEtUserName.setText(username);
		mEtPassword.setText(password);
		final MainDialog dialog = new MainDialog(mActivity);
		dialog.setCancelIsGone(true);
		dialog.setOhterIsGone(true);
		dialog.setTitleText("注册成功");
		dialog.setTipText("账号: " + username + "\n密码: " + password + "\n账号信息已截图保存到相册，请妥善保管!");
		dialog.setConfimText("进入游戏");
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				login(username, password);
			}
		});
		dialog.show();
		// Posting to the decor view defers the screenshot until after show() has put the dialog's
		// window up.
		dialog.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				dialog.saveAccountPic(username);
			}
		});
	}

	private void startCodeCountDown() {
		mBtnCode.setEnabled(false);
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		mCodeTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, rounded down: 45,300 ms gives "45s".
				mBtnCode.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				mBtnCode.setEnabled(true);
				// Re-enables the button and restores its label from the btn_validatecode string.
				mBtnCode.setText(mActivity.getString(XResourceUtil.getStringId(mActivity, "btn_validatecode")));
			}
		}.start();
	}

	/**
	 * 二维码登录: 展示 qrcode_uid 的二维码, 等待授权设备通过 websocket 发来登录结果(与登录接口的回复相同)
	 */
	private void showQrcode(String qrcodeUid, String wssHost, String wssPort) {
		try {
			int size = 400;
			BitMatrix matrix = new QRCodeWriter().encode(qrcodeUid, BarcodeFormat.QR_CODE, size, size);
			// RGB_565 is enough, since every pixel is either black or white.
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					// A set module is drawn black and an unset one white.
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			mIvQrcode.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// If encoding fails, no websocket is opened.
			return;
		}
		String url = (wssHost.startsWith("ws") ? wssHost : "wss://" + wssHost) + ":" + wssPort;
		OkHttp.getInstance(mActivity).webSocketConnect(mActivity, url, new WsStatusListener() {
			@Override
			public void onMessage(String text) {
				final LoginUserInfo info;
				try {
					info = new Gson().fromJson(text, LoginUserInfo.class);
				} catch (Exception e) {
					// Messages that aren't valid login JSON are skipped, and the socket keeps
					// waiting.
					return;
				}
				if (info != null && info.getStatus() == 0 && info.getUser() != null) {
					// Only a status 0 reply with a user closes the socket and logs in; every other
					// message is ignored.
					OkHttp.getInstance(mActivity).webSocketClose();
					enterGame(info, true);
				}
			}
		});
	}

	/**
	 * 一键登录: 以认证SDK的token换取登录结果
	 */
	private void oneKeyLogin(String token) {
		ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
		paramsGenerate.put("token", token);
		// The token goes into the signed data parameter for the one-key route.
		String data = paramsGenerate.getHttpParams("/login/openid/!/type/onekey", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		OkHttp.getInstance(mActivity).post(paramsGenerate.getPrefixURL(Constant.BASE_URL), okHttpParams, true,
				new OKHttpCallback<LoginUserInfo>() {
					@Override
					public void onSuccess(String resultStr, LoginUserInfo loginUserInfo) {
						// A non-zero status shows the server's message and leaves the dialog open.
						if (loginUserInfo.getStatus() == 0) {
							enterGame(loginUserInfo, false);
						} else {
							ToastUtils.toastShort(mActivity, loginUserInfo.getMsg());
						}
					}

					@Override
					public void onFailure(Exception exception) {
						ToastUtils.toastShort(mActivity, exception.getMessage());
					}
				});
	}

	private void enterGame(final LoginUserInfo loginUserInfo, final boolean isCodeLogin) {
		isCanEnterGame(new IAdultAnti() {
			@Override
			public void isCanEnterGame(boolean flag) {
				// Runs only when isCanEnterGame calls back; in strict mode it never does, so the
				// dialog stays open.
				loginModel.finishLogin(loginUserInfo, true, "");
				// True only when entry came through QR login.
				XPreferenceUtil.savePreference(mActivity, "iscodelogin", isCodeLogin);	//扫码登录的会话不再提供扫码
				dismiss();
			}
		});
	}

	/**
	 * 防沉迷: 已实名的未成年人在限制时段(默认21:00至次日20:00)内不得进入游戏。
	 * 强制模式(adult_verify_skip 1)下只提示, 不回调; 提示模式(0)下确认后进入; 其余直接进入。
	 */
	public void isCanEnterGame(final IAdultAnti iAdultAnti) {
		MasterAPI masterAPI = MasterAPI.getInstance();
		ConfigInfo configInfo = masterAPI.getConfigInfo();
		String loginVerifyStart = "21:00";
		String loginVerifyEnd = "20:00";
		// Configured times replace the 21:00 and 20:00 defaults only when anti-addiction is 1, and
		// only when they are not empty.
		if (configInfo.getAntiAddiction() == 1) {
			if (!TextUtils.isEmpty(configInfo.getLoginVerifyStart())) {
				loginVerifyStart = configInfo.getLoginVerifyStart();
			}
			if (!TextUtils.isEmpty(configInfo.getLoginVerifyEnd())) {
				loginVerifyEnd = configInfo.getLoginVerifyEnd();
			}
		}
		final int adultVerifySkip = configInfo.getAdultVerifySkip();
		// A user who has not completed real-name verification is never treated as a minor here.
		boolean isMinor = masterAPI.isRealAuth && masterAPI.getAge() < 18;
		// For example, a verified 16-year-old with adult_verify_skip 1 inside the time scope
		// reaches the notice, and confirming it only closes the notice.
		if (!isMinor || (adultVerifySkip != 0 && adultVerifySkip != 1)
				|| !TimeUtils.isCurrentInTimeScope(loginVerifyStart, loginVerifyEnd)) {
			iAdultAnti.isCanEnterGame(true);
			return;
		}
		final MainDialog dialog = new MainDialog(mActivity);
		dialog.setCancelIsGone(true);
		dialog.setOhterIsGone(true);
		dialog.setTitleText("温馨提示");
		dialog.setTipText("未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。");
		dialog.setConfimText("确定");
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (adultVerifySkip == 0) {
					iAdultAnti.isCanEnterGame(true);
				}
			}
		});
		dialog.show();
	}

	private void cancelLogin() {
		dismiss();
		SPCallback<LoginResult> callback = MasterAPI.getInstance().getLoginCallback();
		if (callback != null) {
			// The login callback gets code 202 after the dialog is dismissed.
			callback.onFailure(202);
		}
	}

	@Override
	public void onBackPressed() {
		// Back counts as a cancel, so the game is told as well.
		cancelLogin();
	}
}
