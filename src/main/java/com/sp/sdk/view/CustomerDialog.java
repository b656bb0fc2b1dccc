/*
 * Shows a customer-service dialog whose phone, QQ, QQ group and web entries are filled from
 * MasterAPI's config info, then wires each row to copy its value, open QQ, or open a browser or
 * web view. BaseHeadDialog calls the overridden hooks: views are looked up by resource name,
 * listeners are attached, and processLogic fills the labels and disables rows whose config value
 * is empty. The QQ group label built in processLogic is stored in gm_qq_group, and the long-click
 * listener reads it back.
 */
package com.sp.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

public class CustomerDialog extends BaseHeadDialog {
	/**
	 * Holds the full displayed label, not the bare group number; the long-click handler takes the
	 * text after the first ":" from it.
	 */
	private String gm_qq_group;

	private TextView mTvTitle;

	private Button mButtonContact;

	/**
	 * Fallback page for the web row; setServiceUrl replaces it, and processLogic overrides it with
	 * the config mobile site when that starts with "http".
	 */
	private String serviceUrl = "https://service.example/form/###";

	protected Context mContext;

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * The base always receives true; the head setting is kept in isShowHead and used by
	 * processLogic and the web view launch.
	 */
	public CustomerDialog(Context context, boolean isShowHead) {
		super(context,true);
		this.mContext = context;
		this.isShowHead = isShowHead;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void findViewById() {
		// Ids are resolved by name at runtime, so these names must exist in the
		// "sp_customer_service" layout or the casts get null views.
		mRelativeLayout_qq = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq"));
		mRelativeLayout_qq_group = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq_group"));
		mTextViewCallphone = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_callPhone"));
		mTextViewWeburl = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_web_url"));
		mImageView_Back = (ImageView) findViewById(XResourceUtil.getId(mContext, "iv_back"));
		mTvTitle = findViewById(XResourceUtil.getId(mContext, "tv_title"));
		mButtonContact = findViewById(XResourceUtil.getId(mContext, "btn_contact"));
		mTxtCustomerServiceQQ = findViewById(XResourceUtil.getId(mContext, "txt_customer_service_qq"));
		mTxtCustomerServiceQQGroup = findViewById(XResourceUtil.getId(mContext, "txt_customer_service_qq_group"));

	}

	@Override
	protected void setListener() {
		mTextViewCallphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the clipboard service is unavailable nothing is copied and no toast appears;
				// the copied text is the raw config phone, not the displayed label.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					cmb.setPrimaryClip(ClipData.newPlainText("text", MasterAPI.getInstance().getConfigInfo().getGmPhone()));
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mRelativeLayout_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinQQ(MasterAPI.getInstance().getConfigInfo().getGmQq());
			}
		});

		mRelativeLayout_qq_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinQQGroup(MasterAPI.getInstance().getConfigInfo().getGmQqGroupKey());
			}
		});
		mRelativeLayout_qq_group.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					// With a label of "客服QQ群 :12345", split(":") gives ["客服QQ群 ", "12345"], so
					// "12345" is copied.
					cmb.setPrimaryClip(ClipData.newPlainText("text", gm_qq_group.split(":")[1]));
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the long press unconsumed rather than marking it handled.
				return false;
			}
		});
		mTextViewWeburl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any failure here, such as no app handling ACTION_VIEW for the URL, is caught
					// and reported with a toast.
					Uri uri = Uri.parse(serviceUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.clientToastShort(mContext, "您未安装浏览器,无法打开网页,请'联系客服'进行解决");
				}

			}
		});
		mImageView_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes every dialog DialogManager tracks, then this one.
				DialogManager.getAppManager().finishAllDialog();
				dismiss();
			}
		});

		mButtonContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String defaultUrl = (String) MainSDK.getSdkBaseConfig().get("USER_SERVICE_URL");
				final String gmUrl = MasterAPI.getInstance().getConfigInfo().getGmUrl();
				if(!TextUtils.isEmpty(gmUrl) && gmUrl.startsWith("http")){
					defaultUrl=gmUrl;
				}
				// The page title comes from the "sp_txt_appeal" string, and isShowHead is passed
				// on so the web view matches this dialog's head setting.
				XCommUtil.startWebViewActivity(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_txt_appeal")), defaultUrl, "", true, null, isShowHead);
			}
		});
	}

	/***************************************
	 * 启动QQ加群界面
	 *
	 * @param key  加群授权key
	 ****************************************/
	public void joinQQGroup(String key) {
		// A null or empty key opens nothing.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Intent intent = new Intent();
		// The key is appended unencoded as the last query value of the inner URL.
		intent.setData(
				Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.clientToastLong(mContext, "未安装手Q或安装的版本不支持");
		}
	}

	/***************************************
	 * 跳转QQ与好友聊天界面
	 ****************************************/
	public void joinQQ(String qq) {
		// The QQ number goes into the uin parameter; a failed launch (for example, no handler) is
		// caught and shown as a toast.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.clientToastLong(mContext, "请检查是否安装QQ");
		}
	}

	public void callPhone(String gm_phone) {
		// When the permission check returns false, no call is placed; 103 is the request code
		// passed to the check.
		if (!PermissionUtils.cheackPermissionAndRequest((Activity) mContext, Manifest.permission.CALL_PHONE, 103)) {

			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + gm_phone);
			intent.setData(data);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.clientToastLong(mContext, "您的手机暂时无法拨打客服电话");
		}
	}

	private RelativeLayout mRelativeLayout_qq_group;
	private TextView mTextViewCallphone, mTextViewWeburl;
	private TextView mTxtCustomerServiceQQGroup;
	private TextView mTxtCustomerServiceQQ;
	private ImageView mImageView_Back;
	private RelativeLayout mRelativeLayout_qq;
	private final boolean isShowHead;

	@Override
	protected void processLogic() {
		// Posting defers hiding the head area to a later pass of the main looper, after the
		// current setup finishes; mSpInclude may be null and is then skipped.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!isShowHead) {
					// 隐藏头部区域
					if (mSpInclude != null) mSpInclude.setVisibility(View.GONE);
				}
			}
		});
		// 标题
		mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_customer_service")));
		// An empty phone disables the row, so touch clicks no longer copy, and shows "暂无" in the
		// label.
		String phone = MasterAPI.getInstance().getConfigInfo().getGmPhone();
		if (TextUtils.isEmpty(phone)) {
			mTextViewCallphone.setEnabled(false);
			phone = "暂无";
		}
		mTextViewCallphone.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_phone_number")) + " :" + phone);
		String qq = MasterAPI.getInstance().getConfigInfo().getGmQq();
		if (TextUtils.isEmpty(qq)) {
			mRelativeLayout_qq.setEnabled(false);
			qq = "暂无";
		}
		mTxtCustomerServiceQQ.setText(mContext.getString(XResourceUtil.getStringId(mContext, "txt_server")) + "QQ" + " :" + qq);


		gm_qq_group = MasterAPI.getInstance().getConfigInfo().getGmQqGroup();
		if (TextUtils.isEmpty(gm_qq_group)) {
			gm_qq_group = "暂无";
			mRelativeLayout_qq_group.setEnabled(false);
		}
		// The value is overwritten with the full label, for example "客服QQ群 :12345", which the
		// long-click handler later splits.
		gm_qq_group = mContext.getString(XResourceUtil.getStringId(mContext, "txt_server")) + "QQ群" + " :" + gm_qq_group;
		mTxtCustomerServiceQQGroup.setText(gm_qq_group);
		String ziWebUrl = MasterAPI.getInstance().getConfigInfo().getMobileSite();
		// Only values starting with "http" replace serviceUrl, so an empty or scheme-less site
		// keeps the previous URL.
		if (!TextUtils.isEmpty(ziWebUrl) && ziWebUrl.startsWith("http")) {
			serviceUrl = ziWebUrl;
		}
		// 主页入口隐藏
		mTextViewWeburl.setText("主页 ：" + serviceUrl);
		// The row stays hidden, so its browser listener fires only if the view is made visible
		// elsewhere.
		mTextViewWeburl.setVisibility(View.GONE);
	}

	@Override
	protected void loadLayout() {
		setContentView("sp_customer_service");
		// Back can dismiss the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Each row has its own listener, so this shared handler does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

}
