/*
 * Shows the signed-in user's account center as a full-screen dialog. It displays the username,
 * bound phone, identity status and version strings, plus rows that open the password, phone,
 * identity, privacy and wallet screens. The init chain first binds the views and reads the stored
 * phone and id_card preferences, then wires the click listeners, then fills in the version labels.
 * While the dialog is started, a receiver on the com.sp.userpage action updates the identity and
 * phone rows or dismisses the dialog when another screen sends a result. Quick repeat taps on
 * either version label open hidden helper or test dialogs.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.aotutest.dialog.AoTuTestDialog;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import java.util.ResourceBundle;

/**
 * 用户中心浮动
 */
public class UserCenterDialog extends BaseHeadDialog {

    protected Context mContext;
    private RelativeLayout mRelativeLayoutChangePassword;//修改账号密码布局
    private RelativeLayout mRelativeLayoutSafeSetting;//安全设置布局
    private RelativeLayout mRelativeLayoutIdentityVerification;//身份验证布局
    private TextView mTextViewExit;//退出切换账号
    private TextView mTextViewUserName;//用户名
    private TextView mTextViewPhone;//手机号
    private TextView mTvIdCard;//身份证认证
    private TextView mTvAppVersion;//APP版本号
    private TextView mTvSdkVersion;//SDK版本号
    private RelativeLayout mSpRlPrivacy;
    private RelativeLayout mSpRlWallet;
    private HelperLogDialog mHelperDialog;
    private UserPageReceiver userPageReceiver;
    private AoTuTestDialog autoTestDialog;
    private SelfHelperDialog mSelfHelperDialog;
    private ImageView imageViewUserClose;//悬浮关闭按钮
    /**
     * Snapshot of the stored phone taken in findViewById; the safe-setting click uses it to choose
     * between changing an existing number and binding a new one.
     */
    private String phone;

    public final static String mPhoneAction = "action_phone_callback_result";

    public UserCenterDialog(Context context) {
        super(context, true);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reapplies the full-screen flag after the superclass has set up the window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mTextViewUserName is bound in findViewById, which BaseDialog.onCreate runs through
        // initView, so this line must stay after super.onCreate or it would hit a null view.
        mTextViewUserName.setText(MasterAPI.getInstance().getUserName());
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_user_center");
        setCancelable(true);
        // Back key can close the dialog, but taps outside it cannot.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mRelativeLayoutChangePassword = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_change_password"));
        mSpRlPrivacy = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "sp_rl_privacy"));
        mSpRlWallet = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "sp_rl_wallet"));
        mRelativeLayoutSafeSetting = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_user_safe_setting"));
        mRelativeLayoutIdentityVerification = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_identity_verification"));
        mTextViewExit = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_exit"));
        mTextViewPhone = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_user_safe_setting_next"));
        mTextViewUserName = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_username"));
        mTvIdCard = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_rl_identity_verification_next"));
        mTvAppVersion = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_app_version"));
        mTvSdkVersion = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_sdk_version"));
        imageViewUserClose = (ImageView) findViewById(XResourceUtil.getId(mContext, "img_user_close"));

        // Empty string is the default, so a missing preference leaves the label's layout text
        // unchanged and makes the safe-setting row open the bind-phone dialog.
        phone = (String) XPreferenceUtil.getPreference(mContext, "phone", "");
        String id_card = (String) XPreferenceUtil.getPreference(mContext, "id_card", "");

        if (!TextUtils.isEmpty(phone)) {
            mTextViewPhone.setText(phone);
        }

        if (!TextUtils.isEmpty(id_card)) {
            // A stored id_card marks the user as verified; disabling the row stops its click
            // listener from firing, so AccSecurityDialog cannot be reopened.
            mTvIdCard.setText("已认证");
            if (mRelativeLayoutIdentityVerification.isEnabled()) {
                mRelativeLayoutIdentityVerification.setEnabled(false);
            }
        }
        // The privacy row is shown for any config value other than 0.
        if (MasterAPI.getInstance().getConfigInfo().getBuoy_privacy_protocol() == 0) {
            mSpRlPrivacy.setVisibility(View.GONE);
        }

        if (!MasterAPI.getInstance().isHasVoucher){
            mSpRlWallet.setVisibility(View.GONE);
        }
    }

    /**
     * Required by BaseDialog's View.OnClickListener interface; every row here gets its own
     * listener in setListener, so this method does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {
        mSpRlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current session id goes in as a query parameter so the web page can identify
                // the user.
                String url = Constant.BASE_URL + "/user/voucher/index?session_id=" + Constant.sessionId;
                XCommUtil.startWebViewActivity(mContext, "钱包", url, SPWebviewActivity.class);
            }
        });

        mRelativeLayoutChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordDialog dialog = new ModifyPasswordDialog(mContext);
                dialog.show();
            }
        });
        mSpRlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCommUtil.start2Agreement(mContext,true);
            }
        });
        mRelativeLayoutSafeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decision rests on the phone snapshot from findViewById, not on the phone label's
                // current text.
                if (!TextUtils.isEmpty(phone)) {//更改原有手机号码
                    // Built on the navigator activity held by MasterAPI rather than on mContext.
                    ChangePhoneDialog dialog = new ChangePhoneDialog(MasterAPI.getInstance().navigatorActivity);
                    dialog.show();
                } else {//绑定新手机
                    BindMobileDialog bindMobileDialog = new BindMobileDialog(MasterAPI.getInstance().navigatorActivity);
                    bindMobileDialog.show();
                }

            }
        });
        mRelativeLayoutIdentityVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccSecurityDialog accSecurityDialog = new AccSecurityDialog(mContext, true);
                accSecurityDialog.show();
            }
        });

        mTextViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out before dismissing, so the dialog closes only after logout has been
                // requested.
                MainController.getInstance().logout();
                dismiss();
            }
        });

        //悬浮关闭按钮事件
        imageViewUserClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog first, then calls DialogManager's finishAllDialog.
                dismiss();
                DialogManager.getAppManager().finishAllDialog();
            }
        });
        mTvSdkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double-tap check: it compares against the previous tap on either version label.
                // A tap at 5000 ms followed by one at 5600 ms gives 600, which is under 1000, so
                // the dialog opens; a gap of 1200 does nothing but resets the timestamp.
                long time = System.currentTimeMillis() - mLastTime;
                if (time < 1000) {
                    // Created once and reused; the isShowing check keeps a third quick tap from
                    // showing it twice.
                    if (mSelfHelperDialog == null) {
                        mSelfHelperDialog = new SelfHelperDialog(mContext);
                    }
                    if (!mSelfHelperDialog.isShowing()) {
                        mSelfHelperDialog.show();
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        mTvAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - mLastTime;
                if (time < 1000) {
                    if (autoTestDialog == null) {
                        // The cast requires mContext to be an Activity; any other Context throws
                        // ClassCastException on the first quick double tap.
                        autoTestDialog = new AoTuTestDialog((Activity) mContext);
                    }
                    if (!autoTestDialog.isShowing()) {
                        autoTestDialog.show();
                    }
                }
                // Recorded on every tap, so each tap starts a new one-second window.
                mLastTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Shared by both version-label listeners, so a tap on one label followed within a second by a
     * tap on the other also counts as a double tap.
     */
    private long mLastTime = 0;

    @Override
    protected void processLogic() {
        mTvAppVersion.setText("APP版本号: " + XDeviceManager.getVersionName(mContext));

        // Each bundle is a properties file loaded from the classpath; a missing file or
        // SDK_VERSION key throws MissingResourceException and stops the dialog's setup.
        ResourceBundle bundle2 = ResourceBundle.getBundle("assets/adstm_version");
        String adstm_version = bundle2.getString("SDK_VERSION");

        ResourceBundle bundle3 = ResourceBundle.getBundle("assets/common_version");
        String common_version = bundle3.getString("SDK_VERSION");

        ResourceBundle bundle4 = ResourceBundle.getBundle("assets/jpush_version");
        String jpush_version = bundle4.getString("SDK_VERSION");

        ResourceBundle bundle5 = ResourceBundle.getBundle("assets/oaid25_version");
        String oaid25_version = bundle5.getString("SDK_VERSION");

        ResourceBundle bundle6 = ResourceBundle.getBundle("assets/plugins_version");
        String plugins_version = bundle6.getString("SDK_VERSION");

        ResourceBundle bundle7 = ResourceBundle.getBundle("assets/sp_lib_version");
        String sp_lib_version = bundle7.getString("SDK_VERSION");

        ResourceBundle bundle8 = ResourceBundle.getBundle("assets/zxing_lite_lib_version");
        String zxing_lite_lib_version = bundle8.getString("SDK_VERSION");
        // The base SDK version and the seven module versions are joined with no separator, in this
        // fixed order.
        mTvSdkVersion.setText("SDK版本号: "
                + MainSDK.getSdkBaseConfig().get("SDK_VERSION")
                + adstm_version
                + common_version
                + jpush_version
                + oaid25_version
                + plugins_version
                + sp_lib_version
                + zxing_lite_lib_version
        );
    }


    /**
     * 注册广播
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and paired with unregistering in onStop, so broadcasts reach
        // the dialog only while it is started.
        registerBindPhoneReceiver();
    }


    /**
     * 反注册广播
     */

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterBindPhoneReceiver();
    }

    /**
     * The null check prevents registering twice; the field is cleared on unregister so the next
     * start registers a fresh receiver.
     */
    private void registerBindPhoneReceiver() {
        if (userPageReceiver == null) {
            userPageReceiver = new UserPageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sp.userpage");
            // From API 33, a dynamically registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(userPageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(userPageReceiver, intentFilter);
            }
        }
    }

    private void unRegisterBindPhoneReceiver() {
        if (userPageReceiver != null) {
            // Guarded by the null check because unregistering a receiver that is not registered
            // throws IllegalArgumentException.
            getContext().unregisterReceiver(userPageReceiver);
            userPageReceiver = null;
        }
    }

    /**
     * Inner class, so it updates this dialog's views directly; the type extra selects one of three
     * updates, and any other type is ignored.
     */
    public class UserPageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getAction is called without a null check, so an intent with no action would
                // throw here.
                if (intent.getAction().equals("com.sp.userpage")) {
                    String type = intent.getStringExtra("type");
                    if ("idcard".equals(type)) {
                        mTvIdCard.setText("已认证");
                        if (mRelativeLayoutIdentityVerification.isEnabled()) {
                            mRelativeLayoutIdentityVerification.setEnabled(false);
                        }
                    } else if ("bd_phone".equals(type)) {
                        // Updates only the label; the phone field used by the safe-setting click
                        // keeps its earlier value.
                        String phone = intent.getStringExtra("phone");
                        mTextViewPhone.setText(phone);
                        if (mRelativeLayoutSafeSetting.isEnabled()) {
                            // After a successful bind, the safe-setting row is disabled, so its
                            // change or bind click no longer fires.
                            mRelativeLayoutSafeSetting.setEnabled(false);
                        }
                    } else if ("dismiss".equals(type)) {//关闭当前dialog
                        dismiss();
                    }
                }
            }
        }
    }
}
