/*
 * Collects a name and an ID card number in a header dialog, sends them through
 * LoginModel.bdIDCard, and reports the outcome to an optional CertificationCallback. The base
 * class drives setup through loadLayout, findViewById, setListener and processLogic, and onClick
 * then checks the input and starts the request. On a zero status the response handler stores the
 * ID card number, broadcasts a user page update, sets the shared real-name flag and age on
 * MasterAPI, and dismisses. dismiss reads that shared flag to choose between a success code and a
 * failure code for the callback.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccSecurityDialog extends BaseHeadDialog {

    private final Context mContext;
    private EditText mName;
    private EditText mIdCard;
    private Button mBtnVerification;
    private Button mBtnForgetPassWord;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private CertificationCallback mCertificationCallback;
    /**
     * When false, processLogic hides the base class's header include after setup.
     */
    private final boolean isShowHead;
    /**
     * Holds the last submitted values so the asynchronous response handler can store the ID card
     * number that was actually sent.
     */
    private String bdName;
    private String bdIdcard;
    public AccSecurityDialog(Context context,boolean isShowHead) {
        super(context, true);
        this.mContext = context;
        this.isShowHead=isShowHead;
    }

    public void setCertificationCallback(CertificationCallback mCertificationCallback) {
        this.mCertificationCallback = mCertificationCallback;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_dialog_idcard");
    }

    @Override
    protected void findViewById() {
        mName = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_name"));
        mIdCard = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_id_card"));
        mBtnVerification = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_identity_verification"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mTvTitle.setText("实名认证");
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnVerification.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Posted to this thread's Handler instead of run inline, so the header check happens after
        // the current setup call has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(!isShowHead) {
                    if(mSpInclude!=null){
                        mSpInclude.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_identity_verification")) {
            // Both fields are required, and an empty one shows a toast and returns before any
            // request is built. The text is not trimmed, so input of only spaces passes.
            bdName = mName.getText().toString();
            bdIdcard = mIdCard.getText().toString();
            if (TextUtils.isEmpty(bdName)) {
                ToastUtils.clientToastShort(mContext, "请输入您的姓名");
                return;
            }
            if (TextUtils.isEmpty(bdIdcard)) {
                ToastUtils.clientToastShort(mContext, "您还没输入身份证号码");
                return;
            }
            // The cast requires the dialog to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            LoginModel model = new LoginModel((Activity) mContext);
            JSONObject object = new JSONObject();
            try {
                object.put("bd_name", bdName);
                object.put("bd_idcard", bdIdcard);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.bdIDCard(object, new DefNativeCallback<Response>() {
                @Override
                public void onResult(String result, final Response bean) {
                    try {
                        // The raw result is parsed separately because age comes from the JSON
                        // rather than from the Response bean, and optInt yields 0 when the key is
                        // absent. If parsing throws, the catch skips every step below, including
                        // the toast.
                        JSONObject object1 = new JSONObject(result);
                        if (bean.getStatus() == 0) {
                            XPreferenceUtil.savePreference(mContext, "id_card", bdIdcard);
                            Intent intent0 = new Intent();
                            intent0.setAction("com.sp.userpage");
                            intent0.putExtra("type", "idcard");
                            mContext.sendBroadcast(intent0);
                            // Set before dismiss so that the overridden dismiss reports the
                            // success code.
                            MasterAPI.getInstance().isRealAuth = true;
                            int age = object1.optInt("age");
                            MasterAPI.getInstance().setAge(age);
                            AccSecurityDialog.this.dismiss();
                        } else {
                            MasterAPI.getInstance().isRealAuth = false;
                        }
                        // The server message is shown on success and on failure.
                        ToastUtils.toastLong(mContext, bean.getMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void dismiss() {
        // Every dismissal reports to the callback, whether it comes from back, from a successful
        // response or from elsewhere. The code follows the shared MasterAPI flag rather than only
        // this dialog's input, so a flag that is already true makes the back button report 1, and
        // a flag that is false reports 404.
        super.dismiss();
        if(MasterAPI.getInstance().isRealAuth) {
            //回调认证结果
            if(mCertificationCallback!=null) {
                mCertificationCallback.onResult(1, "实名认证成功");
            }
        }else {
            if(mCertificationCallback!=null) {
                mCertificationCallback.onResult(404, "您未完成实名认证");
            }
        }

    }



}
