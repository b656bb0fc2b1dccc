/*
 * Dialog shown during phone login that lets the user set a password or skip before login
 * completes. The constructor marks the shared MasterAPI login state as phone login and builds a
 * LoginModel, which requires the context to be an Activity. Confirm sends the typed password
 * through model.resetPassword; on success it updates the last saved account, stores a per-username
 * preference flag and finishes login with the password, while skip finishes login with an empty
 * one. Every dismiss reports a real-name result to the optional CertificationCallback, chosen from
 * MasterAPI.isRealAuth.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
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

import com.plugin.utils.CommonUtils;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswDialog extends BaseDialog {
    private String bd_idcard;
    private Button btnIgnore;
    private Button btnSpswComfire;
    private EditText etSetPassword;
    private Button mBtnForgetPassWord;
    /**
     * Optional; notified on every dismiss, including after skip and after a successful password
     * set.
     */
    private CertificationCallback mCertificationCallback;
    private Context mContext;
    private EditText mIdCard;
    private ImageView mIvBack;
    private CheckBox mSPDEyes;
    private TextView mTvTitle;
    private final LoginUserInfo loginUserInfo;
    private LoginModel model;
    private RelativeLayout mllContent;
    /**
     * Captured in onClick before setPassword and read again inside the asynchronous success
     * callback.
     */
    private String password;

    public SetPswDialog(Context context, LoginUserInfo loginUserInfo) {
        super(context, 1.0f);
        this.mContext = context;
        this.loginUserInfo = loginUserInfo;
        // The cast throws ClassCastException if the dialog is created with a non-Activity context.
        this.model = new LoginModel((Activity) this.mContext);
        // Writes shared singleton state as soon as the dialog is constructed, even before it is
        // shown.
        MasterAPI.getInstance().loginState = MasterAPI.PHONE_LOGIN;
    }

    public void setCertificationCallback(CertificationCallback callback) {
        this.mCertificationCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_dialog_phone_login_setpsw");
    }

    @Override
    protected void findViewById() {
        this.mllContent = (RelativeLayout) findViewById(XResourceUtil.getId(getContext(), "ll_content"));
        this.etSetPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_set_password"));
        this.btnSpswComfire = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_spsw_comfire"));
        this.btnIgnore = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_ignore"));
        this.mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        this.mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        // INVISIBLE hides the back arrow but keeps its space in the layout, unlike GONE.
        this.mIvBack.setVisibility(View.INVISIBLE);
        this.mTvTitle.setText("密码设置");
        // Must follow the lookups above, because addPswEyes adds its checkbox to mllContent and
        // changes etSetPassword.
        addPswEyes();
    }

    // Adds a checkbox that toggles password visibility in the input field
    private void addPswEyes() {
        this.mSPDEyes = new CheckBox(this.mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the end edge of the content layout and centred vertically, 20dp in from the
        // edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = XCommUtil.dip2px(this.mContext, 20.0f);
        int p = XCommUtil.dip2px(this.mContext, 5.0f);
        this.mSPDEyes.setLayoutParams(lp);
        this.mSPDEyes.setPadding(p, p, p, p);
        this.mSPDEyes.setButtonDrawable(this.mContext.getResources().getDrawable(XResourceUtil.getDrawableId(this.mContext, "text_checkbox_password")));
        this.mllContent.addView(this.mSPDEyes);
        // Starts unchecked so the password stays masked; the listener is attached afterwards, so
        // this call fires no callback.
        this.mSPDEyes.setChecked(false);
        this.mSPDEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the plain text; unchecked masks it again.
                if (isChecked) {
                    SetPswDialog.this.etSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    SetPswDialog.this.etSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void setListener() {
        this.btnSpswComfire.setOnClickListener(this);
        this.btnIgnore.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    public void onClick(View v) {
        // Button IDs are resolved by name on each click and compared with the clicked view's ID.
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_ignore")) {
            // Dismissing first fires the certification callback before login is finished with an
            // empty password.
            dismiss();
            this.model.finishLogin(this.loginUserInfo, true, "");
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_spsw_comfire")) {
            this.password = this.etSetPassword.getText().toString();
            // Only a zero-length entry is rejected; whitespace-only input passes this check.
            if (TextUtils.isEmpty(this.password)) {
                ToastUtils.clientToastShort(this.mContext, "请输入密码");
                return;
            }
            // Any exception thrown while starting the request is shown to the user as a generic
            // toast instead of crashing the click handler.
            try {
                setPassword();
            } catch (Exception e) {
                ToastUtils.clientToastShort(this.mContext, "未知异常10000");
                e.printStackTrace();
            }
        }
    }

    private void setPassword() {
        JSONObject json = new JSONObject();
        try {
            json.put("password", this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.model.resetPassword(json, new SPCommonCallback() {
            public void onSuccess(String t) {
                // Dismiss runs before the account is saved, so the certification callback fires
                // ahead of finishLogin.
                SetPswDialog.this.dismiss();
                Account account = CommonUtil.getLastLoginAccount();
                // With no saved last account the save is skipped, but the flag is still written
                // and login still finishes.
                if (account != null) {
                    String str = "";
                    account.setPassword(SetPswDialog.this.password == null ? str : SetPswDialog.this.password);
                    account.setUserName(SetPswDialog.this.loginUserInfo.getUser().getUsername());
                    CommonUtil.saveLoginAccount(account);
                }
                ToastUtils.toastShort(SetPswDialog.this.mContext, t);
                // Flag is keyed by the username, so it records a value per user rather than one
                // global value.
                CommonUtils.savePreference(SetPswDialog.this.mContext, SetPswDialog.this.loginUserInfo.getUser().getUsername(), true);
                String str2 = SetPswDialog.this.password != null ? SetPswDialog.this.password : "";
                SetPswDialog.this.model.finishLogin(SetPswDialog.this.loginUserInfo, false, str2);
            }

            public void onError(String e) {
                // On failure the dialog stays open with the input kept, so the user can retry.
                ToastUtils.toastLong(SetPswDialog.this.mContext, e);
            }
        });
    }

    /**
     * Overridden so that every path that closes the dialog reports to the callback: code 1 when
     * MasterAPI.isRealAuth is true, otherwise 404.
     */
    public void dismiss() {
        super.dismiss();
        if (MasterAPI.getInstance().isRealAuth) {
            if (this.mCertificationCallback != null) {
                this.mCertificationCallback.onResult(1, "实名认证成功");
            }
        } else if (this.mCertificationCallback != null) {
            this.mCertificationCallback.onResult(404, "您未完成实名认证");
        }
    }
}
