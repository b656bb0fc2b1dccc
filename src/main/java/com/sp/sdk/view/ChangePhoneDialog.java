/*
 * Changes the bound phone number in two steps inside one dialog: the user first verifies the old
 * number with an SMS code, and the same fields are then reused to bind a new number. The field
 * type selects the step: 0 requests captcha kind 2 and calls checkCaptcha, and 1 requests kind 3
 * and calls changeCellPhone. Only a successful check moves type from 0 to 1. The code button is
 * disabled while a request or the 60-second countdown is pending, and it is re-enabled on failure
 * or when the countdown ends. A successful rebind stores a masked number, broadcasts it, logs out
 * and closes the dialog.
 */
package com.sp.sdk.view;

import android.app.Activity;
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

import com.sp.sdk.core.MainController;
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

/**
 * 更换绑定的手机号
 **/
public class ChangePhoneDialog extends BaseHeadDialog {
    private EditText mEtPhone, mEtPassWord, mEtCode,mEtPsAgain;
    private Button mBtnBindingPhone;
    private TextView mBtnCode,mTvTitle,mTvAnswer;
    private ImageView mIvBack;
    private Context mContext;
    private LoginModel model;
    /**
     * Holds the running countdown so that checkCaptcha can stop it when the dialog switches to the
     * new-number step.
     */
    private CountDownTimer countDownTimer;
    /**
     * Current step: 0 while the old number is being verified and 1 after checkCaptcha succeeds;
     * nothing in this dialog sets it back to 0.
     */
    private int type = 0;
    public ChangePhoneDialog(Context context) {
        super(context, true);
        mContext = context;
        // The cast requires the dialog to be created with an Activity context; any other Context
        // throws ClassCastException here.
        model = new LoginModel((Activity) mContext);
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
        mBtnBindingPhone = (Button)findViewById(XResourceUtil.getId(getContext(),"btn_binding_phone"));
        mIvBack = (ImageView)findViewById(XResourceUtil.getId(getContext(),"iv_back"));
        mTvTitle = (TextView)findViewById(XResourceUtil.getId(getContext(),"tv_title"));
        // The shared binding layout is relabelled for the first step, and checkCaptcha relabels it
        // again for the second.
        mTvTitle.setText("更改绑定手机号码");
        mEtPhone.setHint("请输入原绑定手机号码");
        mBtnBindingPhone.setText("验证旧手机号码");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnBindingPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(),"iv_back")) {
            dismiss();
        }
        if (v.getId() == XResourceUtil.getId(getContext(),"btn_code")) {
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            // Disabling the button blocks repeat taps until getCodeResult re-enables it on failure
            // or the countdown finishes.
            if(mBtnCode.isEnabled()){
                mBtnCode.setEnabled(false);
            }
            getPhoneCaptcha(phone);
        }
        if (v.getId() == XResourceUtil.getId(getContext(),"btn_binding_phone")) {
            String phone = mEtPhone.getText().toString().trim();
            String capthca = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(capthca)) {
                ToastUtils.clientToastShort(getContext(), "请输入验证码");
                return;
            }

            // Hides the soft keyboard before submitting; the null check covers a missing input
            // method service.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm!=null){
                imm.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0);
            }
            if(type == 0){
                checkCaptcha(phone,capthca);
            }else {
                changeCellPhone(phone,capthca);
            }


        }
    }
    /**
     * Captcha kind 2 is requested for the old number and kind 3 for the new one, and both results
     * go through getCodeResult.
     */
    private void getPhoneCaptcha(String phone){//获取验证码
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(type == 0){
            model.getCaptcha(2, object, new DefNativeCallback<Captcha>() {
                @Override
                public void onResult(String msg, Captcha captcha) {
                    getCodeResult(captcha);
                }
            });
        }else {
            model.getCaptcha(3, object, new DefNativeCallback<Captcha>() {
                @Override
                public void onResult(String msg, Captcha captcha) {
                    getCodeResult(captcha);
                }
            });
        }

    }
    /**
     * Status 0 means the SMS was sent, so the countdown starts; otherwise the button and its label
     * are restored, and a positive remain value is reported as sending too often instead of
     * showing the server message.
     */
    private void getCodeResult(Captcha captcha){
        if(captcha.getStatus() == 0){
            ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");
            downTime();
        }else {
            mBtnCode.setEnabled(true);
            mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(),"btn_validatecode")));
            if(captcha.getRemain()>0){
                ToastUtils.clientToastLong(mContext, "发送短信验证码频繁，请稍后再试");
            }else {
                ToastUtils.toastLong(mContext, captcha.getMsg());
            }
        }
    }
    private void downTime() {
        // Counts down 60 seconds in 1-second ticks and shows the whole seconds left, so 45300 ms
        // remaining shows 45s; onFinish restores the button and its default label.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(),"btn_validatecode")));
            }
        }.start();
    }

    private void checkCaptcha(String phone,String captcha){//校验短信验证码
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            model.checkCaptcha(object, new DefNativeCallback<Response>() {
                @Override
                public void onResult(String msg, Response response) {
                    // On success the form is reset for the new number: the fields are cleared, the
                    // first countdown is cancelled so its ticks stop overwriting the button label,
                    // and type becomes 1 so the next code request and submit take the binding
                    // path.
                    if(response.getStatus() == 0){//成功
                        mEtPhone.setHint("请输入新手机号码");
                        mEtPhone.setText("");
                        mEtCode.setText("");
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(),"btn_validatecode")));
                        mBtnBindingPhone.setText("绑定新手机");
                        ToastUtils.clientToastLong(mContext, "验证通过");
                        type = 1;
                    }else {//失败
                        ToastUtils.toastLong(mContext, response.getMsg());
                    }
                }
            });
    }
    private void changeCellPhone(final String phone , String captcha){//绑定手机号
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.bindCellPhone(2, object, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String msg, Response response) {
                if(response.getStatus() == 0){
                    ToastUtils.clientToastLong(mContext, "换绑成功，请重新登录..");
                    // Masks the middle digits, so 13812345678 becomes 138****5678; the phone needs
                    // at least seven characters, or substring throws.
                    final String cellPhone = phone.substring(0, 3) + "****" + phone.substring(7);
                    XPreferenceUtil.savePreference(mContext, "phone", cellPhone);
                    Intent intent = new Intent();
                    intent.setAction("com.sp.userpage");
                    intent.putExtra("phone",cellPhone);
                    intent.putExtra("type","bd_phone");
                    // Sends the masked number with type bd_phone to receivers of com.sp.userpage,
                    // then logs out, matching the toast that asks the user to log in again.
                    mContext.sendBroadcast(intent);
                    MainController.getInstance().logout();
                    dismiss();
                }else {//失败
                    ToastUtils.toastLong(mContext, response.getMsg());
                }
            }
        });
    }
}
