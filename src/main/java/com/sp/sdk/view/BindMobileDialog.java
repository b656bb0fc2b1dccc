/*
 * Binds a phone number to the account through a header dialog with a phone field, a code field, a
 * send-code button and a bind button. The send-code path disables the button, requests a captcha
 * through LoginModel.getCaptcha, and on success runs a 60-second countdown on the button before
 * enabling it again. The bind path checks both fields, hides the keyboard and calls
 * LoginModel.bindCellPhone. On a zero status it stores a masked form of the number, broadcasts a
 * user page update and dismisses. A single LoginModel, created in the constructor, serves both
 * requests.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Captcha;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileDialog extends BaseHeadDialog {
    private Context mContext;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mBtnCode;
    private Button mBtnBindingPhone;
    private TextView mTvAnswer;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private EditText mEtPassWord;
    private EditText mEtPsAgain;
    private LoginModel model;

    public BindMobileDialog(Context context) {
        super(context, true);
        this.mContext = context;
        // Built from MasterAPI's activity, not from the context passed in; both requests below go
        // through this one instance.
        model = new LoginModel(MasterAPI.getInstance().getActivity());
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_binding_phone");

    }

    @Override
    protected void findViewById() {
        mEtPhone = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_phone"));
        mEtCode = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_code"));
        mBtnCode = (TextView) findViewById(XResourceUtil.getId(getContext(), "btn_code"));
        mBtnBindingPhone = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_binding_phone"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mTvTitle.setText("账号安全方式");
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnBindingPhone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but each compares against a different id, so a click
        // runs at most one branch.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            this.dismiss();
        }
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_code")) {
            // The text is trimmed, so a phone field holding only spaces counts as empty and shows
            // a toast.
            final String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            // Disabling the button here blocks repeat requests. It is enabled again only by the
            // countdown's onFinish or by a failed response.
            if (mBtnCode.isEnabled()) {
                mBtnCode.setEnabled(false);
            }
            getCode(phone);


        }
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_binding_phone")) {
            final String phone = mEtPhone.getText().toString().trim();
            final String captcha = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.clientToastShort(getContext(), "请输入验证码");
                return;
            }
            // Hides the keyboard of the code field's window before the request starts; a null
            // manager is skipped.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0);
            }
            bindCellPhone(phone, captcha);

        }


    }

    private void getCode(final String phone) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.getCaptcha(1, param,
                new DefNativeCallback<Captcha>() {
                    @Override
                    public void onResult(String result, final Captcha bean) {
                        if (bean.getStatus() == 0) {
                            ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");
                            // Counts 60000 ms in steps of 1000 ms. The label shows whole seconds,
                            // so with 59000 ms left it reads 59s.
                            CountDownTimer timer=new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    mBtnCode.setText(millisUntilFinished / 1000 + "s");
                                }

                                @Override
                                public void onFinish() {
                                    mBtnCode.setEnabled(true);
                                    // Restores the button's original label from the
                                    // btn_validatecode string resource.
                                    mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));
                                }
                            };
                            timer.start();

                        } else {
                            // On failure the button is released at once and its label restored, so
                            // the user can try again.
                            mBtnCode.setEnabled(true);
                            mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));
                            // A positive remain value shows a fixed toast about sending too often,
                            // in place of the server message.
                            if (bean.getRemain() > 0) {
                                ToastUtils.clientToastLong(mContext, "发送短信验证码频繁，请稍后再试");
                            } else {
                                ToastUtils.toastLong(mContext, bean.getMsg());
                            }

                        }
                    }
                });
    }

    private void bindCellPhone(final String phone, String captcha) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            // Phone and captcha go into one JSON object; a JSONException from put is only logged,
            // and the request is still sent.
            param.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.bindCellPhone(1, param, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String result, Response bean) {
                if (bean.getStatus() == 0) {
                    // Keeps the first three characters and everything from index 7 on, so
                    // 12345678901 becomes 123****8901; only this masked form is stored and
                    // broadcast.
                    String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
                    XPreferenceUtil.savePreference(mContext, "phone", maskedPhone);
                    Intent intent0 = new Intent();
                    // Uses the same action as the ID card update in AccSecurityDialog, told apart
                    // by the type extra: bd_phone here and idcard there.
                    intent0.setAction("com.sp.userpage");
                    intent0.putExtra("phone", maskedPhone);
                    intent0.putExtra("type", "bd_phone");
                    mContext.sendBroadcast(intent0);
                    dismiss();
                }
                // The server message is shown whether or not the binding succeeded, and on failure
                // the dialog stays open.
                ToastUtils.toastLong(mContext, bean.getMsg());
            }
        });
    }
}
