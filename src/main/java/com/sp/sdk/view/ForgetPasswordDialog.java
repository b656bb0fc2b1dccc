/*
 * Dialog that resets a password in three server steps sent through LoginModel. Step 0 checks the
 * account name, step 1 asks for a verification code to be sent, and step 2 submits the code with
 * the new password. The username field is shared state: the code button stores it before step 0,
 * getCode reuses it for step 1, and the submit button reads it again. After a successful reset the
 * saved local password is cleared, a broadcast with action com.sp.loginpage is sent, and the
 * dialog closes. A Handler built in processLogic switches between an image view and a text view
 * for the answer, depending on the message it gets.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */

public class ForgetPasswordDialog extends BaseDialog {

    private Context mContext;
    private LoginModel model;
    /**
     * Written on both button clicks and read later by getCode, so step 1 uses the name captured
     * when the code button was tapped.
     */
    private String username;
    private String captcha;
    private EditText mEtUserName;
    private EditText mEtCode;
    private EditText mEtPassWord;
    private EditText mEtPsAgain;
    private EditText mEtAnswer;
    private TextView mBtnCode;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private Button mBtnForgetPassWord;
    private Handler mHandler;
    private ImageView mImAnswer;
    private TextView mTvAnswer;
    private TextView mTvContactService;
    /**
     * Message codes for mHandler: SUCCESS carries image bytes in msg.obj, while FALL uses no
     * payload.
     */
    private final static int SUCCESS = 0x1;
    private final static int FALL = 0x2;

    public ForgetPasswordDialog(Context context) {
        super(context, true);
        mContext = context;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        model = new LoginModel((Activity) context);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_forget_password");
    }


    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_account"));
        mEtAnswer = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_answer"));
        mEtCode = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_code"));
        mEtPassWord = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_password"));
        mEtPsAgain = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_password_again"));

        mImAnswer = (ImageView) findViewById(XResourceUtil.getId(getContext(), "img_answer"));
        mTvAnswer = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_answer"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mTvContactService = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
        mBtnCode = (TextView) findViewById(XResourceUtil.getId(getContext(), "btn_code"));
        mBtnForgetPassWord = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_forget_password"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_forget_password")));
    }

    @Override
    protected void setListener() {
        mImAnswer.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnForgetPassWord.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvAnswer.setOnClickListener(this);
        mImAnswer.setOnClickListener(this);
        mTvContactService.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // SUCCESS decodes msg.obj as an encoded image byte array and shows the result in place of
        // the answer text; FALL shows the text and hides the image. The no-argument Handler binds
        // to the looper of the thread that runs processLogic.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        byte[] imgByte = (byte[]) msg.obj;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        mImAnswer.setImageBitmap(bitmap);
                        mImAnswer.setVisibility(View.VISIBLE);
                        mTvAnswer.setVisibility(View.GONE);
                        break;
                    case FALL:
                        mTvAnswer.setVisibility(View.VISIBLE);
                        mImAnswer.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {//back
            this.dismiss();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_code")) {//get code
            // Step 0 only checks the account, and the code request in getCode waits for that check
            // to succeed, so a rejected name never gets a code sent.
            username = mEtUserName.getText().toString();
            captcha = mEtAnswer.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.clientToastShort(mContext, "请输入您的账号");
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("username", username);
                object.put("step", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A non-zero status shows the server message and returns without running getCode, so
            // the code button stays enabled.
            model.getCode2(object, new DefNativeCallback<Response>() {
                @Override
                public void onResult(String status, Response res) {
                    if (res.getStatus() == 0) {
                        getCode();
                    } else {
                        ToastUtils.toastLong(mContext, res.getMsg());
                    }
                }
            });
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_forget_password")) {//forget password
            String validateCode = mEtCode.getText().toString();
            String newPassword = mEtPassWord.getText().toString();
            String passwordAgain = mEtPsAgain.getText().toString();
            username = mEtUserName.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.clientToastShort(mContext, "请输入您的账号");
                return;
            }

            if (TextUtils.isEmpty(validateCode)) {
                ToastUtils.clientToastShort(mContext, "请输入验证码");
                return;
            }

            // Only equality is checked here; for example, entering "abc1" and then "abc2" stops
            // with a toast.
            if (!newPassword.equals(passwordAgain)) {
                ToastUtils.clientToastLong(mContext, "两次密码不一致");
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("username", username);
                object.put("step", "2");
                object.put("code", validateCode);
                object.put("password", newPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new ParamsGenerate is built from the dialog context for this request alone.
            model.getPassword(object, new ParamsGenerate(mContext), new DefNativeCallback<Response>() {
                @Override
                public void onResult(String status, Response res) {
                    // On status 0 the stored password of the matching local account is blanked and
                    // saved, so no old password stays stored for that name. The broadcast goes out
                    // only when such an account exists, but the dialog closes either way.
                    if (res.getStatus() == 0) {
                        ToastUtils.clientToastShort(mContext, "密码修改成功");
                        Account account = CommonUtil.getLoginAccount(username);
                        if (null != account) {
                            account.setPassword("");
                            CommonUtil.saveLoginAccount(account);
                            Intent intent = new Intent();
                            intent.setAction("com.sp.loginpage");
                            intent.putExtra("Native", "register");
                            getContext().sendBroadcast(intent);
                        }
                        dismiss();
                    }
                    // The server message is toasted for every outcome, including after the success
                    // toast.
                    ToastUtils.toastLong(mContext, res.getMsg());
                }
            });


        } else if (v.getId() != XResourceUtil.getId(getContext(), "img_answer")
                && v.getId() != XResourceUtil.getId(getContext(), "tv_answer")
                && v.getId() == XResourceUtil.getId(getContext(), "tv_contact_service")) {//contact server
            // Only a contact-service click reaches this branch; taps on the answer image or the
            // answer text match no branch.
            new CustomerDialog(mContext, false).show();
        }
    }

    private void getCode() {
        // Disabling the button first blocks repeat taps while step 1 is in flight.
        if (mBtnCode.isEnabled()) {
            mBtnCode.setEnabled(false);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("username", username);
            object.put("step", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.getCode2(object, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String status, Response res) {
                if (res.getStatus() == 0) {
                    ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");
                    // Counts 60 000 ms in 1 000 ms ticks, and the label shows whole seconds left,
                    // e.g. 59 999 / 1000 = 59s. onFinish re-enables the button and restores its
                    // label.
                    new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mBtnCode.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            mBtnCode.setEnabled(true);
                            mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));
                        }
                    }.start();
                } else {//失败，恢复点击事件
                    // Shows the server message right after re-enabling, so the user can retry at
                    // once.
                    mBtnCode.setEnabled(true);
                    ToastUtils.toastLong(mContext, res.getMsg());
                }
            }
        });
    }

}
