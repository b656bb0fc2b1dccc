/*
 * Runs an account registration dialog. It collects a username and password, requires the privacy
 * checkbox before a manual submit, and posts the credentials through ParamsGenerate and OkHttp. It
 * then decrypts the JSON-array reply with AESEncryptor and, on status 0, stores the account
 * locally and saves a screenshot of the form to the gallery. Results reach the UI through the
 * Handler built in processLogic: the success code closes this dialog and reopens the login dialog,
 * while the error code shows whatever text it carries. mHandler must exist before registerComplete
 * or showToast runs, and processLogic creates it before it may itself call register for entry type
 * 1.
 */
package com.sp.sdk.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

//注册对话框
public class SPRegister extends BaseDialog {

	private EditText mEtUserName;
	private EditText mEtPassword;
	private TextView mBtnRegister;
	private TextView mBtnQuickRegister;
	private TextView mTxtBackLogin;
	private ImageView mBack;
	private CSSTextView mAgreement;
	private CheckBox check_box;
	private CheckBox mSpCbPrivacy;
	private CheckBox mCbxJQProtocol;

	/**
	 * A value of 1 makes processLogic fill in generated credentials and submit at once, and makes
	 * registerComplete store a masked password and skip the screenshot.
	 */
	private int mIntoType = 0;//入口类型，0账号注册

	/**
	 * Created in processLogic; registerComplete and showToast post to it, so neither may run
	 * before processLogic.
	 */
	private Handler mHandler;
	private Account mLastRegisterAccount;
	/**
	 * True only when the second constructor receives 1; processLogic then fills the form with an
	 * IMEI or random account and a random six-digit password.
	 */
	private boolean autoGenerateAcc;

	private Context mContext;

	/**
	 * Tracks whether the password is currently shown in plain text. It starts true to match
	 * processLogic, which shows the password and ticks check_box, and it is kept separately from
	 * the checkbox's own state.
	 */
	private boolean isChecked = true;

	/**
	 * Message codes for mHandler: success leaves for the login dialog, and error shows msg.obj as
	 * a toast even when that text reports a successful save.
	 */
	private final int success = 1;
	private final int error = 404;

	/**
	 * Leaves mIntoType at 0 and autoGenerateAcc false, so the form starts empty and nothing is
	 * submitted automatically.
	 */
	public SPRegister(Context context) {
		super(context, 1f);
		mContext = context;
	}

	/**
	 * Any intoType other than 1 behaves like the first constructor, apart from the stored value.
	 */
	public SPRegister(Context context, int intoType) {
		super(context, 1f);
		this.mIntoType = intoType;
		this.autoGenerateAcc = intoType == 1 ? true : false;
		mContext = context;
	}


	@Override
	public void onClick(View view) {
		// Each branch compares the clicked view's id against an id looked up by name at click
		// time; the first two checks are independent ifs, and the rest form one if-else chain.
		if (view.getId() == XResourceUtil.getId(mContext, "btn_register_register")) // 注册
		{

			if(mSpCbPrivacy.isChecked()){
				register();
			}else{
				ToastUtils.toastShort(mContext,"请仔细阅读用户协议和隐私协议，并确认勾选。");
			}
		}
		// Clears both fields so the user can start over.
		if (view.getId() == XResourceUtil.getId(mContext, "btn_custom")) // 刷新重新输入
		{
			mEtPassword.setText("");
			mEtUserName.setText("");
		}

		if (view.getId() == XResourceUtil.getId(mContext, "sp_btn_quick_register")) // 一键注册
		{
			// One-tap registration is offered only when no last login account is stored; otherwise
			// the user is told an account already exists.
			Account lastAccount = CommonUtil.getLastLoginAccount();
			if (lastAccount == null) {

				if(!mSpCbPrivacy.isChecked()){
					ToastUtils.toastShort(mContext,"请仔细阅读用户协议和隐私协议，并确认勾选。");
					return;
				}

				// performClick runs the login dialog's quick-login handling immediately; backLogin
				// then dismisses this dialog and shows that login dialog.
				MasterAPI.getInstance().getLoginDialog().mBtnQuickLogin.performClick();
				backLogin(false);//返回到登陆界面

			}else {
				ToastUtils.clientToastShort(mContext,
						XResourceUtil.getStringId(mContext, "sp_you_have_account"));
			}

		}else if (view.getId() == XResourceUtil.getId(mContext, "txt_login_phone"))	//已有账号，不做处理
		{
		}
		else if (view.getId() == XResourceUtil.getId(mContext, "txt_register_back_login"))	//返回登录
		{
			backLogin(false);		//返回到登陆界面
		}else if(view.getId() == XResourceUtil.getId(mContext,"check_box")){ // 密码是否可见
			// Showing the password takes effect at once. Hiding it first asks for confirmation,
			// because the saved screenshot captures whatever the form displays. Cancel and the
			// other button re-tick the box so it still matches the visible password.
			if (!isChecked) {
				mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isChecked = true;
			} else if (isChecked) {
				final MainDialog dialog = new MainDialog(mContext);
				dialog.setCancelIsGone(true);
				dialog.setConfimText("确定");
				dialog.setCancelText("取消");
				dialog.setOtherText("取消");
				dialog.setTipText("隐藏密码将会无法保存您的账户信息到图片中,是否继续?");
				dialog.setOnCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						check_box.setChecked(true);
					}
				});
				dialog.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Only confirmation actually masks the field and records the hidden state.
						mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
						isChecked = false;
					}
				});
				dialog.setOnOhterListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						check_box.setChecked(true);
					}
				});
				dialog.show();
			}
		}

    }


	private void backLogin(boolean canCancel) {
		// Dismisses this dialog first, then shows the login dialog held by MasterAPI when there is
		// one.
		this.dismiss();
		SPLogin mSPLogin = MasterAPI.getInstance().getLoginDialog();
		if(mSPLogin!=null)mSPLogin.show();
	}

	/**
	 * 	注册用户
	 *
	 */
	private void register()
	{

		// username keeps the trimmed raw input, and userName is the filtered copy. The filtered
		// copy is written back to the field and checked for format, while the request and local
		// storage use username.
		final String username = mEtUserName.getText().toString().trim();
		String userName = username;
		//过滤账号敏感词汇
		userName = userName.replace("fuck", "****");
		userName = userName.replace("AIDS", "****");
		userName = userName.replace("aids", "****");
		userName = userName.replace("Aids", "****");
		userName = userName.replace("DICK", "****");
		userName = userName.replace("dick", "****");
		userName = userName.replace("Dick", "****");
		userName = userName.replace("penis", "****");
		userName = userName.replace("sex", "***");
		userName = userName.replace("SM", "**");
		userName = userName.replace("urban", "*****");
		userName = userName.replace("cao", "***");
		userName = userName.replace("TMD", "***");
		userName = userName.replace("urban-rivals", "****");
		userName = userName.replace("rivals", "****");
		userName = userName.replace("UR", "**");
		userName = userName.replace("ur", "**");
		userName = userName.replace("bt", "**");
		userName = userName.replace("butthead", "****");
		userName = userName.replace("butthole", "****");
		userName = userName.replace("cctv", "****");
		userName = userName.replace("CCTV", "****");
		userName = userName.replace("@sshole", "****");
		userName = userName.replace("a$$hole", "****");
		userName = userName.replace("a$shole", "****");
		userName = userName.replace("Admin", "****");
		userName = userName.replace("as$hole", "****");
		userName = userName.replace("ASS", "**");
		userName = userName.replace("asshole", "****");
		userName = userName.replace("bastard", "****");
		userName = userName.replace("bbscity", "****");
		userName = userName.replace("beijingspring", "****");
		userName = userName.replace("bignews", "****");
		userName = userName.replace("bitch", "****");
		userName = userName.replace("Bitch", "****");
		userName = userName.replace("bjzc", "****");
		userName = userName.replace("boxun", "****");
		userName = userName.replace("chengmingmag", "****");
		userName = userName.replace("chinesenewsweek", "****");
		userName = userName.replace("cunt", "****");
		userName = userName.replace("dajiyuan", "****");
		userName = userName.replace("damm", "****");
		userName = userName.replace("damn", "****");
		userName = userName.replace("dick", "****");
		userName = userName.replace("Dick", "****");
		userName = userName.replace("DICK", "****");
		userName = userName.replace("epochtimes", "****");
		userName = userName.replace("F.L.G", "***");
		userName = userName.replace("falun", "****");
		userName = userName.replace("fawanghuihui", "****");
		userName = userName.replace("fgmtv", "****");
		userName = userName.replace("flg", "***");
		userName = userName.replace("FLG", "***");
		userName = userName.replace("fofg", "****");
		userName = userName.replace("fosaon", "****");
		userName = userName.replace("fu(", "***");
		userName = userName.replace("fuc", "***");
		userName = userName.replace("Fuck", "****");
		userName = userName.replace("FUCK", "****");
		userName = userName.replace("FUCKYOU", "****");
		userName = userName.replace("fuckyou", "****");
		userName = userName.replace("fuk", "***");
		userName = userName.replace(",fv(", "**");
		userName = userName.replace("fvc", "***");
		userName = userName.replace("gamemaster", "****");
		userName = userName.replace("GAMEMASTER", "****");
		userName = userName.replace("gameMASTER", "****");
		userName = userName.replace("GAMEmaster", "****");
		userName = userName.replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****"); //全角字符及全角空格
		userName = userName.replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****"); //全角字符及全角空格
		userName = userName.replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****"); //全角字符及全角空格
		userName = userName.replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****"); //全角字符及全角空格
		userName = userName.replace("GameMaste", "****");
		userName = userName.replace("GameMaster", "****");
		userName = userName.replace("GAMEMASTER", "****");
		userName = userName.replace("gc365", "****");
		userName = userName.replace("globalrescue", "****");
		userName = userName.replace("Gm", "**");
		userName = userName.replace("gM", "**");
		userName = userName.replace("gm", "**");
		userName = userName.replace("minghui", "****");
		userName = userName.replace("mingpaonews", "****");
		userName = userName.replace("minhui", "****");
		userName = userName.replace("NMD", "**");
		userName = userName.replace("NND", "***");
		userName = userName.replace("nnd", "***");
		userName = userName.replace("on9", "***");
		userName = userName.replace("ON9", "***");
		userName = userName.replace("orgasmus", "****");
		userName = userName.replace("T.M.D", "****");
		userName = userName.replace("JB", "**");
		userName = userName.replace("jb", "**");
		userName = userName.replace("peacehall", "****");
		userName = userName.replace("penis", "****");
		userName = userName.replace("phuc", "****");
		userName = userName.replace("piss", "****");
		userName = userName.replace("PUSSY", "****");
		userName = userName.replace("pussy", "****");
		userName = userName.replace("renminbao", "****");
		userName = userName.replace("ri", "**");
		userName = userName.replace("SB", "**");
		userName = userName.replace("sb", "**");
		userName = userName.replace("screw", "****");
		userName = userName.replace("secretchina", "****");
		userName = userName.replace("sega", "****");
		userName = userName.replace("sex", "****");
		userName = userName.replace("sf", "****");
		userName = userName.replace("sh!t", "****");
		userName = userName.replace("shengda", "****");
		userName = userName.replace("SHIT", "****");
		userName = userName.replace("shit", "****");
		userName = userName.replace("shyt", "****");
		userName = userName.replace("SM", "**");
		userName = userName.replace("snatch", "****");
		userName = userName.replace("soundofhope", "****");
		userName = userName.replace("SUCK", "****");
		userName = userName.replace("suck", "****");
		userName = userName.replace("Suck", "****");
		userName = userName.replace("TMD", "****");
		userName = userName.replace("tmd", "***");
		userName = userName.replace("TNND", "****");
		userName = userName.replace("tnnd", "****");
		userName = userName.replace("WG", "**");
		userName = userName.replace("wg", "**");
		userName = userName.replace("WG", "**");
		userName = userName.replace("Wg", "**");
		userName = userName.replace("wG", "**");
		userName = userName.replace("wg", "**");
		userName = userName.replace("xinguangming", "****");
		userName = userName.replace("xinsheng", "****");
		userName = userName.replace("yuanming", "****");
		userName = userName.replace("zhengjian", "****");
		userName = userName.replace("zhengqing", "****");
		userName = userName.replace("zhengwunet", "****");
		userName = userName.replace("zhongguohun", "****");
		userName = userName.replace("j8", "**");
		userName = userName.replace("NPC", "***");

		System.out.println(userName);
		// Writing the filtered name back lets the user see the masked result even when the format
		// check below rejects it.
		mEtUserName.setText(userName);

		// Trimmed, so leading or trailing spaces never reach the server.
		final String password = mEtPassword.getText().toString().trim();
		//设备IMEI
		String imei = XDeviceManager.getInstance().getImei(mContext);
		String phoneModel = android.os.Build.MODEL;	//手机型号
		String phoneOSV = android.os.Build.VERSION.RELEASE;
		int ct = XNetworkUtil.getNetworkType(mContext);
		String referer = MasterAPI.getInstance().getGameParams().getReferer();
		String ad_param = MasterAPI.getInstance().getGameParams().getAd_param();
		String ad = XCommUtil.getMetaValues(mContext,"app_id");

		// Validates the filtered name and password; on failure register returns before any network
		// call.
		if (!CommonUtil.checkFormat(mContext, userName, password)) {
			return;
		}

		// ParamsGenerate encodes the credentials for the "/register" endpoint, and the whole
		// encoded payload is posted as a single "data" form field to a URL built from BASE_URL.
		ParamsGenerate params = new ParamsGenerate(mContext);

		params.put("username",username);
		params.put("password",password);
		String httpParams = params.getHttpParams("/register", 1);

		OkHttpParams params2 = new OkHttpParams();
		params2.put("data",httpParams);

		String url = params.getPrefixURL(Constant.BASE_URL);	//业务接口

		String register = mContext.getString(XResourceUtil.getStringId(mContext, "register"));

		OkHttp.getInstance(mContext).post(url, params2, new OKHttpCallback(register) {
			@Override
			public void onSuccess(String json, Object tag) {

				try {
					// The reply is a JSON array whose element 0 is the IV and element 1 the
					// ciphertext. Decrypting with the shared key yields a JSON object with status
					// and msg. A malformed reply or a failed decryption ends in the catch, which
					// only prints the stack trace.
					JSONArray jsonArray = new JSONArray(json);
					int length = jsonArray.length();
					String iv = jsonArray.optString(0);
					String result = jsonArray.optString(1);

					String respone = AESEncryptor.decrypt(ParamsGenerate.getEncryptKey(),result,iv);
					JSONObject obj = new JSONObject(respone);
					final String msg = obj.optString("msg");
					int status = obj.optInt("status");

					boolean registerComplete = false;
					// Status 0 means success: the account is stored and the againRegister
					// preference is set. Any other status shows the server's msg in a long toast.
					if(status==0){
                        registerComplete = true;
						registerComplete(null, username, password);
						XPreferenceUtil.savePreference(mContext, "againRegister", true);
					}else {
						ToastUtils.toastLong(mContext, msg);
					}

					// Reported for both outcomes, always with type "mobile".
					eventUpload(username,"mobile",registerComplete);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception error) {
				// Network failures are only logged, so the user sees no message.
				error.printStackTrace();
			}
		});

	}
	/**
	 * 	完成注册
	 *
	 */
	private void registerComplete(LoginResult loginResult, String username, String password)
	{
		//成功则登录
		if (mIntoType == 1) {
			CommonUtil.saveLoginAccount(mContext, username,"*******","csregister");
		}else {
			CommonUtil.saveLoginAccount(mContext, username,password,"csregister");//保存帐号到本地

			//Android 10及以上通过MediaStore保存到相册
			int sdkVersion = Build.VERSION.SDK_INT;
			// API level 29 is Android 10; from there the image goes through MediaStore, and below
			// it a file is written directly to external storage.
			if (sdkVersion >= 29) {
				addPictureToAlbum(username);
			} else {
				saveAccountPic(username);	//保存账号密码截图
			}
		}

		// Reloads the stored account, marks it type "1" and saves it again under "cslogin". If no
		// account is found under that name this step is skipped, and the success message is sent
		// either way.
		mLastRegisterAccount=CommonUtil.getLoginAccount(username);
		if(mLastRegisterAccount!=null){
			mLastRegisterAccount.setType("1");
			CommonUtil.saveLoginAccount(mLastRegisterAccount, "cslogin");
		}
		mHandler.sendEmptyMessage(success);
	}

	/**
	 * CS自定义事件上报
	 * @param name 账号
	 * @param loginType 登录类型
	 * @param isSuccess 是否成功
	 */
	private void eventUpload(String name,String loginType,boolean isSuccess){
		// Builds {"username", "isOk", "type"} and hands it to MasterAPI.ADPush as event
		// "ad_register"; any exception is only logged.
		JSONObject result = new JSONObject();
		try {
			result.put("username",name);
			result.put("isOk",isSuccess);
			result.put("type",loginType);
			MasterAPI.getInstance().ADPush("ad_register",result);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void findViewById() {
		// Views are looked up by resource name through XResourceUtil, so the layout must define
		// every name used here.
		mEtUserName = (EditText) findViewById(XResourceUtil.getId(mContext, "et_register_username"));
		mEtPassword = (EditText) findViewById(XResourceUtil.getId(mContext, "et_register_password"));
		mBtnRegister = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_register_register"));
		mBtnQuickRegister = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_btn_quick_register"));
		// Bound to txt_login_phone, whose onClick branch does nothing; mBack carries
		// txt_register_back_login, which returns to login.
		mTxtBackLogin = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_login_phone"));
		mBack = (ImageView)findViewById(XResourceUtil.getId(mContext,"txt_register_back_login"));
		mAgreement = (CSSTextView) findViewById(XResourceUtil.getId(mContext, "txt_user_agreement"));
		// A transparent highlight stops a tapped span from keeping a coloured background.
		mAgreement.setHighlightColor(Color.parseColor("#00000000"));
		mAgreement.setTextArrColor("用户协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
			@Override
			public void onClick(String s) {
				// Uses the configured agreement URL, falling back to BASE_URL plus
				// CUSTOMER_AGREEMENT when it is empty.
				String urlPath = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
				if(TextUtils.isEmpty(urlPath)){
					urlPath = Constant.BASE_URL+Constant.CUSTOMER_AGREEMENT;
				}

				XCommUtil.startWebViewActivity(mContext, "", urlPath, "spsdk", false, null, false);

			}
		});
		mAgreement.setTextArrColor("隐私协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
			@Override
			public void onClick(String s) {
				// An empty privacy URL falls back to the same agreement path as the user agreement
				// span.
				String urlPath = MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl();
				if(TextUtils.isEmpty(urlPath)){
					urlPath = Constant.BASE_URL+Constant.CUSTOMER_AGREEMENT;
				}
				XCommUtil.startWebViewActivity(mContext, "", urlPath, "spsdk", false, null, false);

			}
		});
		check_box = (CheckBox)findViewById(XResourceUtil.getId(mContext,"check_box"));


		// Gates both the register button and the keyboard submit action.
		mSpCbPrivacy = (CheckBox)findViewById(XResourceUtil.getId(mContext,"sp_cb_privacy"));

	}

	public static boolean isNumeric(String str)
	{
		// matches() requires the whole string to be digits, so "123" and "" return true and "12a"
		// returns false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void processLogic() {
		// A Handler made with no arguments delivers to the looper of the thread running
		// processLogic, so messages sent from any thread are handled there.
		mHandler = new Handler()
		{
			String username;
			String password;
			LoginResult obj;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Closes this dialog, shows the login dialog, then broadcasts action
				// "com.sp.loginpage" with Native set to "register".
				case success:
					backLogin(false);//返回到登陆界面
					Intent intent = new Intent();
					intent.setAction("com.sp.loginpage");
					intent.putExtra("Native", "register");
					mContext.sendBroadcast(intent);
					break;
				case error:
					// msg.obj is the text supplied by showToast.
					ToastUtils.clientToastLong(mContext, (String)msg.obj);
					break;
				}
			}
		};
		if (autoGenerateAcc) {
			//自动获取IMEI作为快速注册时的账号
			String imei = XDeviceManager.getInstance().getImei(mContext);
			if (TextUtils.isEmpty(imei)) {
				//如果IMEI为空，随机设置账号密码
				int randomAccount = (int)(Math.random() *1000000000);
				mEtUserName.setText(randomAccount + "");
				// nextInt(900000) returns 0 to 899,999, so the password ranges from 100000 to
				// 999999 and always has six digits.
				int randomPassword = 100000 + new SecureRandom().nextInt(900000);
				mEtPassword.setText(randomPassword + "");

			} else {
				mEtUserName.setText(imei);
				int randomPassword = 100000 + new SecureRandom().nextInt(900000);//随机生成密码
				mEtPassword.setText(randomPassword + "");
			}
		}

		// Shows the password by default, matching isChecked and the ticked check_box.
		mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		check_box.setChecked(true);

		if (mIntoType == 1){
			// Calls register directly, so the privacy checkbox test used by the button and
			// keyboard paths does not apply here.
			register();
		}

	}

	@Override
	protected void setListener() {

		mBtnRegister.setOnClickListener(this);
		mTxtBackLogin.setOnClickListener(this);
		check_box.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBtnQuickRegister.setOnClickListener(this);
		// Send, Done, or an Enter key-down run the same gated register call. Checking ACTION_DOWN
		// keeps Enter from submitting twice, and returning false leaves the event for default
		// handling.
		mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						actionId == EditorInfo.IME_ACTION_DONE ||
						(null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
								&& KeyEvent.ACTION_DOWN == event.getAction())) {
					if(mSpCbPrivacy.isChecked()){
						register();
					}else{
						ToastUtils.toastShort(mContext,"请仔细阅读用户协议和隐私协议，并确认勾选。");
					}
				}
				return false;
			}
		});
	}
	/**
	 * Renders register_root into a bitmap the size of the whole display and writes it as a PNG
	 * named "sp_" plus the username plus a fourteen-digit timestamp in the root of external
	 * storage.
	 */
	private void saveAccountPic(String userName)
	{
		WindowManager wManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int w = wManager.getDefaultDisplay().getWidth();
		int h = wManager.getDefaultDisplay().getHeight();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str	= "/sp_" + userName + "_" + formatter.format(curDate);
		String filePath =  Environment.getExternalStorageDirectory().getAbsolutePath()+str+".png";

		View v = (View)findViewById(XResourceUtil.getId(mContext, "register_root"));

		Bitmap bt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bt);
		v.draw(canvas);
		File file = new File(filePath);
		FileOutputStream fOut;
		try {
			// If the file cannot be opened, for example with no storage or no permission, the user
			// gets a toast and nothing is written.
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("保存失败！无法找到该路径,请确认手机中是否有插入SD卡!");
			return;
		}
		// PNG is lossless, so the quality of 100 has no effect; the outcome is reported through
		// showToast.
		if(bt.compress(Bitmap.CompressFormat.PNG, 100, fOut))
		{
			showToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
		}else{
			showToast("保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
		}
	}
	/**
	 * 适配Android Q版本保存画面到相册
	 * @param userName 账号
	 */
	private void addPictureToAlbum(String userName) {


		// Inserts a MediaStore image row with name, description and MIME type, then writes the PNG
		// through an output stream opened on the returned Uri.
		WindowManager wManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int w = wManager.getDefaultDisplay().getWidth();
		int h = wManager.getDefaultDisplay().getHeight();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间

		ContentValues values = new ContentValues();

		//保存标题
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "/sp_" + userName + "_" + formatter.format(curDate));

		//保存文件的描述信息,这里描述为账号信息
		values.put(MediaStore.Images.Media.DESCRIPTION, "账号");
		//保存的媒体类型,这里是图片类型
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

		//获取ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();
		//获取EXTERNAL_CONTENT_URI图库的uri
		Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		//把文件插入到系统图库
		Uri insert = resolver.insert(external, values);

		//生成字节输出流,与insert关联
		OutputStream os;

		View v = (View) findViewById(XResourceUtil.getId(mContext, "register_root"));

		Bitmap bt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bt);
		v.draw(canvas);

		// Any failure here, including an unusable Uri, is only logged, with no toast.
		try {
			os = resolver.openOutputStream(insert);
			if (bt.compress(Bitmap.CompressFormat.PNG, 100, os)) {
				showToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
			} else {
				showToast("保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showToast(String str)
	{
		// Wraps the text in an error-coded message so the toast is shown on the handler's thread
		// whichever thread the save ran on.
		Message msg = new Message();
		msg.obj = str;
		msg.what = error;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void loadLayout() {
		// The "sp_register" layout must contain every id looked up in findViewById, plus
		// register_root used for screenshots.
		this.setContentView(XResourceUtil.getLayoutId(mContext, "sp_register"));
	}

	@Override
	public void onBackPressed() {
        // Dismisses this dialog and shows the login dialog before the base class handles the back
        // press.
        backLogin(false);
		super.onBackPressed();
	}

}
