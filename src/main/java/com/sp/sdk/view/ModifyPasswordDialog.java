/*
 * Shows a dialog that checks the old, new and repeated password entered by the user and sends a
 * password-change request through LoginModel. The base dialog drives the steps: loadLayout, then
 * findViewById (which also adds a show/hide toggle to each password row), setListener and
 * processLogic. When MasterAPI reports PHONE_LOGIN, the old-password input is hidden, not
 * validated and not sent. If the change succeeds, the dialog closes and a broadcast tells the user
 * page to dismiss as well.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordDialog extends BaseHeadDialog {
	private EditText mEtPsAgain;
	private EditText mEtOldPassword;
	private Button mBtnModifyPassWord;
	private EditText mEtPassWord;

	private TextView mTvTitle;
	private ImageView mIvBack;
	private TextView mTvAnswer;
	private EditText mEtAnswer;
	private EditText mEtCode;
	private Button mBtnCode;
	private RelativeLayout mRlOldPassword;
	private RelativeLayout mRlPassword;
	private RelativeLayout mRlAgPassword;
	private CheckBox mMPOldPasswordEyes;
	private CheckBox mMPPasswordEyes;
	private CheckBox mMPAgPasswordEyes;

	/**
	 * Kept for resource lookups and toasts, and cast to Activity when the request is built, so
	 * callers must pass an Activity.
	 */
	private Context mContext;
	private View mView_oldPassword;

	public ModifyPasswordDialog(Context context) {
		super(context, true);
		mContext = context;
	}

	@Override
	protected void loadLayout() {
		setContentView("sp_modify_password");
	}

	@Override
	protected void findViewById() {
		// IDs are looked up by resource name at runtime through XResourceUtil, so renaming an ID
		// in the layout breaks these lookups.
		mRlOldPassword = (RelativeLayout) findViewById(XResourceUtil.getId(getContext(), "rl_old_password"));
		mRlPassword = (RelativeLayout) findViewById(XResourceUtil.getId(getContext(), "rl_password"));
		mRlAgPassword = (RelativeLayout) findViewById(XResourceUtil.getId(getContext(), "rl_password_again"));

		mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
		mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
		mBtnModifyPassWord = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_modify_password"));
		mEtPassWord = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_password"));
		mEtPsAgain = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_password_again"));
		mEtOldPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_old_password"));
		mView_oldPassword = findViewById(XResourceUtil.getId(getContext(), "v_old_password"));

		// Phone-login accounts have no old password to enter, so the old-password input and its
		// companion view are hidden; onClick skips the old-password checks under the same
		// condition.
		if (MasterAPI.getInstance().loginState == MasterAPI.PHONE_LOGIN) {
			mView_oldPassword.setVisibility(View.GONE);
			mEtOldPassword.setVisibility(View.GONE);
		}
		addOldPasswordEyes();
		addPasswordEyes();
		addAgainPasswordEyes();

	}

	/**
	 * 添加旧密码文本是否显示 /隐藏控件
	 */
	private void addOldPasswordEyes() {
		// Built in code and added to the existing row: aligned to the row's end, vertically
		// centred, with a 20dp right margin and 5dp padding.
		mMPOldPasswordEyes = new CheckBox(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_END);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = XCommUtil.dip2px(mContext, 20);
		int padding = XCommUtil.dip2px(mContext, 5);
		mMPOldPasswordEyes.setLayoutParams(lp);
		mMPOldPasswordEyes.setPadding(padding, padding, padding, padding);
		mMPOldPasswordEyes.setButtonDrawable(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "text_checkbox_password")));
		mRlOldPassword.addView(mMPOldPasswordEyes);
		// Called before the listener is attached, so it does not change the field's
		// transformation.
		mMPOldPasswordEyes.setChecked(false);
		mMPOldPasswordEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the characters as plain text; unchecked masks them again.
				if (isChecked) {
					mEtOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEtOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	/**
	 * 添加密码文本是否显示 /隐藏控件
	 */
	private void addPasswordEyes() {
		// Same construction as the old-password toggle, bound to the new-password field.
		mMPPasswordEyes = new CheckBox(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_END);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = XCommUtil.dip2px(mContext, 20);
		int padding = XCommUtil.dip2px(mContext, 5);
		mMPPasswordEyes.setLayoutParams(lp);
		mMPPasswordEyes.setPadding(padding, padding, padding, padding);
		mMPPasswordEyes.setButtonDrawable(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "text_checkbox_password")));
		mRlPassword.addView(mMPPasswordEyes);
		mMPPasswordEyes.setChecked(false);
		mMPPasswordEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEtPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEtPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	/**
	 * 添加确认密码文本是否显示/隐藏控件
	 */
	private void addAgainPasswordEyes() {
		// Same construction again, bound to the repeat-password field.
		mMPAgPasswordEyes = new CheckBox(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_END);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = XCommUtil.dip2px(mContext, 20);
		int padding = XCommUtil.dip2px(mContext, 5);
		mMPAgPasswordEyes.setLayoutParams(lp);
		mMPAgPasswordEyes.setPadding(padding, padding, padding, padding);
		mMPAgPasswordEyes.setButtonDrawable(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "text_checkbox_password")));
		mRlAgPassword.addView(mMPAgPasswordEyes);
		mMPAgPasswordEyes.setChecked(false);
		mMPAgPasswordEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEtPsAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEtPsAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mBtnModifyPassWord.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "txt_modifypwd")));

		// Empty values fall through safely: a missing account leaves password as "", and an empty
		// IMEI leaves oldPsw as "".
		String imei = XDeviceManager.getInstance().getImei(mContext);
		Account account = CommonUtil.getLoginAccount(MasterAPI.getInstance().getUserName());
		String password = "";
		if (account != null) {
			password = account.getPassword();
		}
		// Second half of the IMEI, e.g. a 15-character IMEI gives substring(7), its last 8
		// characters.
		String oldPsw = TextUtils.isEmpty(imei) ? "" : imei.substring(imei.length() / 2);
		// Holds only when the user name is the IMEI itself and the stored password equals that
		// IMEI half. In that case the user is not asked to type the old password.
		if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(password) && MasterAPI.getInstance().getUserName().equals(imei) && oldPsw.equals(password)) {
			mEtOldPassword.setVisibility(View.GONE);
			// Prefilled while hidden, so the non-empty check in onClick passes and the value is
			// sent as old_password.
			mEtOldPassword.setText(oldPsw);
			mView_oldPassword.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent ifs; each ID matches only its own view.
		if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
			dismiss();
		}
		// Checks run in order and stop at the first failure with a toast: old password present
		// (non-phone login), new password present, both new entries equal, and new differs from
		// old (non-phone login).
		if (v.getId() == XResourceUtil.getId(getContext(), "btn_modify_password")) {
			String oldPassword = mEtOldPassword.getText().toString();
			String password = mEtPassWord.getText().toString();
			String rePassword = mEtPsAgain.getText().toString();
			if (MasterAPI.getInstance().loginState != MasterAPI.PHONE_LOGIN) {
				if (TextUtils.isEmpty(oldPassword)) {
					ToastUtils.clientToastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_old_password")));
					return;
				}
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtils.clientToastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_new_password")));
				return;
			}
			if (!password.equals(rePassword)) {
				ToastUtils.clientToastLong(mContext, "两次密码不一致");
				return;
			}
			if (MasterAPI.getInstance().loginState != MasterAPI.PHONE_LOGIN) {
				if (oldPassword.equals(password)) {
					ToastUtils.clientToastLong(mContext, "新密码不能与旧密码相同");
					return;
				}
			}
			// The cast throws ClassCastException if the dialog was built with a non-Activity
			// context.
			LoginModel loginModel = new LoginModel((Activity) mContext);
			JSONObject jsonParams = new JSONObject();
			try {
				// The request always carries password. It carries old_password only outside phone
				// login, matching the hidden field.
				if (MasterAPI.getInstance().loginState != MasterAPI.PHONE_LOGIN) {
					jsonParams.put("old_password", oldPassword);
				}
				jsonParams.put("password", password);
				loginModel.modifyPassword(jsonParams, new DefNativeCallback<Response>() {

					@Override
					public void onResult(String tag, Response res) {
						// Status 0 is success. Only then does the dialog close and the
						// com.sp.userpage broadcast with type "dismiss" go out.
						if (res.getStatus() == 0) {
							dismiss();
							Intent intent = new Intent();
							intent.setAction("com.sp.userpage");
							intent.putExtra("type", "dismiss");
							mContext.sendBroadcast(intent);
						}
						// Runs for success and failure alike, showing the response's message.
						ToastUtils.toastLong(mContext, res.getMsg());
					}
				});
			} catch (JSONException e) {
				// On a JSON error the stack trace is printed, no request is sent and the user sees
				// nothing.
				e.printStackTrace();
			}
		}

	}
}
