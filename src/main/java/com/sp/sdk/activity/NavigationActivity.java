/*
 * Shows the SDK's full-screen menu panel, with buttons for the user center, gift pack,
 * scan-to-login, privacy agreement, logout, customer service and red packet, plus two web views
 * for circle and messages that the user switches between with tabs. onCreate registers the
 * activity in MasterAPI and a receiver for CLICK_ACTION, so outside code can switch tabs, and then
 * builds the views; onDestroy unregisters the receiver and dismisses the float popup. loginBox
 * fills the user's avatar and nickname from a cached or freshly fetched BoxUser and then loads
 * both web views with the token and topic id. Several actions are public static so they can be
 * started from other screens with any Activity.
 */
package com.sp.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.ImageUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.BindMobileDialog;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;
import com.sp.sdk.view.scan.CustomActivity;
import com.tencent.smtt.sdk.WebView;

public class NavigationActivity extends Activity {
    /**
     * Broadcast action that MyBroadcastReceiver listens for; the intent's "data" extra chooses the
     * tab.
     */
    public static final String CLICK_ACTION = "click.action";
    private boolean isLandscape;
    private FloatManager floatManager;

    private RelativeLayout spRlCircle, spRlMsg;
    private ImageButton spTvCircleMark, spTvMsgMark;

    private DWebView spWbCircleWebview;//圈子
    private DWebView spWbMsgWebview;//消息

    /**
     * Set by setData from the BoxUser; it stays null until a box login has succeeded or a cached
     * user has been used.
     */
    private String accessToken;
    private String topicId;
    private MyBroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag plus MATCH_PARENT window size, so the panel covers the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_navigation"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // isLandscape is computed once here; nothing shown in this activity reads it.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        floatManager = FloatManager.getInstance(this);
        // Stores this instance in the MasterAPI singleton so other SDK code can reach the open
        // panel.
        MasterAPI.getInstance().navigatorActivity = this;

        // The null check keeps onCreate from registering a second receiver on the same instance;
        // onDestroy unregisters it and resets the field so the pair stays balanced.
        if (receiver == null) {
            receiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter(
                    CLICK_ACTION);//获取action
            registerReceiver(receiver, filter);//注册Broadcast Receiver
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);//销毁Broadcast Receiver
            receiver = null;
        }
        if (floatManager != null) {
            // Dismisses the float manager's popup window when the panel is destroyed.
            floatManager.dismissPopupWindow();
        }
    }

    private void initView() {
        View contentView = findViewById(XResourceUtil.getId(this, "sp_include"));
        findViewById(XResourceUtil.getId(this, "sp_iv_head_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity.this.finish();
            }
        });


        final TextView spTvUsernick = contentView.findViewById(XResourceUtil.getId(this, "sp_tv_usernick"));
        ImageView mIvHeadBox = contentView.findViewById(XResourceUtil.getId(this, "sp_iv_head_box"));

        // 用户中心
        View mBtnAccount = contentView.findViewById(XResourceUtil.getId(this, "sp_btn_account"));
        mBtnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;
                startUserCenter(v, NavigationActivity.this);
            }
        });

        LinearLayout mBtnGiftPackage = contentView.findViewById(XResourceUtil.getId(this, "sp_btn_gift_package"));

        // 扫一扫
        LinearLayout mBtnScanCode = contentView.findViewById(XResourceUtil.getId(this, "sp_btn_scancode"));
        // 协议
        LinearLayout rl_btn_privacy = findViewById(XResourceUtil.getId(this, "sp_btn_privacy"));
        LinearLayout rl_btn_exit = findViewById(XResourceUtil.getId(this, "sp_btn_exit"));


        // 圈子消息切换
        spWbCircleWebview = findViewById(XResourceUtil.getId(this, "sp_wb_circle_webview"));
        spWbMsgWebview = findViewById(XResourceUtil.getId(this, "sp_wb_msg_webview"));
        ProgressBar spWbProgress = findViewById(XResourceUtil.getId(this, "sp_wb_progress"));
        FrameLayout fl_full_video = findViewById(XResourceUtil.getId(this, "fl_full_video"));
        LinearLayout ll_webview_parent = findViewById(XResourceUtil.getId(this, "ll_webview_parent"));
        LinearLayout ll_btn_custom = findViewById(XResourceUtil.getId(this, "sp_btn_custom"));
        LinearLayout ll_btn_red_package = contentView.findViewById(XResourceUtil.getId(this, "sp_btn_red_package"));
        View mVRedPacketTips = contentView.findViewById(XResourceUtil.getId(this, "v_red_packet_tips"));
        // The red dot on the red packet button follows a saved flag that go2RedPack clears, so
        // once the user has opened red packets the dot stays hidden on later visits.
        if (XPreferenceUtil.getPreference(this, "is_new_red_packe", false)) {
            mVRedPacketTips.setVisibility(View.VISIBLE);
        } else {
            mVRedPacketTips.setVisibility(View.GONE);
        }
        boolean iscodelogin = Boolean.valueOf(XPreferenceUtil.getPreference(this, "iscodelogin", false));
        // Scan-to-login is offered only when the server config enables QR login (non-zero) and the
        // saved iscodelogin flag is false; otherwise the button keeps its layout visibility.
        if (MasterAPI.getInstance().qrcode_login != 0 && !iscodelogin) {
            mBtnScanCode.setVisibility(View.VISIBLE);
        }

        if (MasterAPI.getInstance().getConfigInfo().getBuoyKefu() == 1) {
            ll_btn_custom.setVisibility(View.VISIBLE);
        } else {
            ll_btn_custom.setVisibility(View.GONE);
        }

        if (MasterAPI.getInstance().getConfigInfo().getBuoyGift() == 1) {
            mBtnGiftPackage.setVisibility(View.VISIBLE);
        } else {
            mBtnGiftPackage.setVisibility(View.GONE);
        }
        // The red packet entry follows the float manager's isShow flag as it stands when the panel
        // is built.
        if (floatManager.isShow) {
            ll_btn_red_package.setVisibility(View.VISIBLE);
        } else {
            ll_btn_red_package.setVisibility(View.GONE);
        }

        rl_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(NavigationActivity.this).cancelable(true)
                        .title("提示")
                        .negativeText("取消")
                        .positiveText("确定")
                        .content("你确定要退出当前账号吗")
                        .onPositive(new AlertDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                                MainController.getInstance().logout();
                                NavigationActivity.this.finish();
                            }
                        }).onNegative(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        ll_btn_red_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;
                go2RedPack(NavigationActivity.this, mVRedPacketTips);
            }
        });
        rl_btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCommUtil.start2Agreement(NavigationActivity.this, true);
            }
        });
        mBtnScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;
                toScanCode(floatManager, NavigationActivity.this);
            }
        });
        mBtnGiftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;

                toGiftPack(NavigationActivity.this);
            }
        });
        ll_btn_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;
                new CustomerDialog(NavigationActivity.this, true).show();
            }
        });

        // Configures only the circle web view with the progress bar and the full-screen video
        // container.
        XCommUtil.webViewSetting(ll_webview_parent,fl_full_video, spWbCircleWebview, spWbProgress);

        // topicId is read here, before loginBox runs below, because webviewLoad puts it into both
        // URLs; if it were read after the login, the pages would load with topic_id=null.
        if (MasterAPI.getInstance().getConfigInfo().getSpBox() != null) {

            topicId = MasterAPI.getInstance().getConfigInfo().getSpBox().getTopicId();
        }
        // 圈子和消息
        spRlCircle = findViewById(XResourceUtil.getId(this, "sp_rl_circle"));
        spRlMsg = findViewById(XResourceUtil.getId(this, "sp_rl_msg"));
        spTvCircleMark = findViewById(XResourceUtil.getId(this, "sp_tv_circle_mark"));

        // The circle tab starts selected; the two web views keep their initial visibility from the
        // layout until a tab is clicked.
        spTvCircleMark.setSelected(true);
        spTvMsgMark = findViewById(XResourceUtil.getId(this, "sp_tv_msg_mark"));

        // Each tab has two clickable views, the layout and its mark, and both run the same
        // handler.
        spRlCircle.setOnClickListener(new CircleClick());
        spTvCircleMark.setOnClickListener(new CircleClick());
        spTvMsgMark.setOnClickListener(new MsgClick());
        spRlMsg.setOnClickListener(new MsgClick());

        //盒子
        loginBox(spTvUsernick, mIvHeadBox, spWbCircleWebview, spWbMsgWebview);
    }

    /**
     * Does nothing when there is no SDK session id. With a cached MasterAPI.mBoxUser it fills the
     * views at once with no network call; otherwise it asks the main model for a box login and
     * fills them from the result.
     */
    private void loginBox(final TextView spTvUsernick, final ImageView mIvHeadBox, final DWebView spWbCircleWebview, final DWebView spWbMsgWebview) {
        if (!TextUtils.isEmpty(Constant.sessionId)) {
            if (MasterAPI.mBoxUser != null) {
                setData(MasterAPI.mBoxUser, mIvHeadBox, spTvUsernick, spWbCircleWebview, spWbMsgWebview, MasterAPI.mBoxUser.getUser());
            } else {
                MasterAPI.getInstance().mMainModel.boxLogin(new OKHttpCallback<BoxUser>() {
                    @Override
                    public void onSuccess(String message, BoxUser data) {
                        //赋值
                        setData(data, mIvHeadBox, spTvUsernick, spWbCircleWebview, spWbMsgWebview, data.getUser());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.d(Constant.TAG, "盒子登陆失败 ==");
                        e.printStackTrace();
                        // On failure the pages still load, but with whatever accessToken holds,
                        // which is null on a first load and is written as the text null in the
                        // URL.
                        webviewLoad(accessToken, topicId, spWbCircleWebview, spWbMsgWebview);
                    }
                });
            }
        }
    }

    private void setData(BoxUser data, ImageView mIvHeadBox, TextView spTvUsernick, DWebView spWbCircleWebview, DWebView spWbMsgWebview, BoxUser.UserBean user) {
        // Saves the token in the field so later reloads reuse it; the empty-string prefix turns a
        // null avatar or nickname into the text null instead of throwing.
        accessToken = data.getAccessToken();
        String head = "" + user.getAvatar();
        ImageUtils imageUtils = new ImageUtils();
        //头像
        imageUtils.loadImage(NavigationActivity.this, mIvHeadBox, head);
        //昵称
        spTvUsernick.setText("" + user.getNickname());
        webviewLoad(accessToken, topicId, spWbCircleWebview, spWbMsgWebview);
    }

    private class CircleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            spTvCircleMark.setSelected(true);
            spTvMsgMark.setSelected(false);

            // true 点击了消息, false 点击了圈子
            MasterAPI.getInstance().isMsgCircle = false;
            spWbCircleWebview.setVisibility(View.VISIBLE);
            spWbMsgWebview.setVisibility(View.GONE);
        }
    }

    private class MsgClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            spTvCircleMark.setSelected(false);
            spTvMsgMark.setSelected(true);

            // true 点击了消息 , false点击了圈子
            MasterAPI.getInstance().isMsgCircle = true;
            spWbCircleWebview.setVisibility(View.GONE);
            spWbMsgWebview.setVisibility(View.VISIBLE);
        }
    }

    public static void toGiftPack(Activity activity) {
        // Builds the gift page URL as the base URL, the gift path, the game id and then ?sdk=3,
        // and opens it in the SDK web view activity under the localized title_package string.
        String gameId = MasterAPI.getInstance().getGameParams().getGameId();
        String android_title = activity.getString(XResourceUtil.getStringId(activity, "title_package"));
        XCommUtil.startWebViewActivity(activity, android_title, Constant.BASE_URL + Constant.GAME_GIFT + gameId + "?sdk=3", "spsdk", null);
    }

    public static void toScanCode(FloatManager floatManager, Activity mActivity) {
        // Scan-to-login needs a bound phone; with no saved phone the user gets the bind-phone
        // prompt from showDialog instead.
        String phone = (String) XPreferenceUtil.getPreference(mActivity, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            // Request code 110 is used for the camera permission; when it is not yet granted,
            // isCodeLogin is set to true and nothing else happens here, and when this activity is
            // the caller the result is handed on to MainController by onRequestPermissionsResult.
            boolean cheackPermission = PermissionUtils.cheackPermissionAndRequest(mActivity, Manifest.permission.CAMERA, 110);
            if (!cheackPermission) {
                floatManager.isCodeLogin = true;
                return;
            } else {
                floatManager.isCodeLogin = false;
            }
            Intent mIntent = new Intent();
            mIntent.setClass(mActivity, CustomActivity.class);
            mActivity.startActivity(mIntent);
        } else {
            showDialog(mActivity);
        }
    }

    public static void go2RedPack(Activity activity, View mVRedPacketTips) {
        // Clears the new-packet flag and hides the dot before showing the dialog, so the dot is
        // gone both now and the next time the panel is built.
        XPreferenceUtil.savePreference(activity, "is_new_red_packe", false);
        mVRedPacketTips.setVisibility(View.GONE);
        RedPacketDialog redPacketDialog = new RedPacketDialog(activity);
        redPacketDialog.show();
    }

    //启动用户中心
    public static void startUserCenter(View v, Activity mActivity) {
        // The view argument is not used; the dialog is built only from the activity.
        UserCenterDialog centerDialog = new UserCenterDialog(mActivity);
        centerDialog.show();
    }

    //检查是否快速连点
    public boolean ViewFastDouble(View v) {
        // Debounce keyed by the view id: a true result means the click came too soon after the
        // last one, and the click handlers return early.
        return ButtonUtil.isFastDoubleClick(v.getId());
    }

    /**
     * 进行WebView的数据加载
     */
    private void webviewLoad(String accessToken, String topicId, WebView spWbCircleWebview, WebView spWbMsgWebview) {

        // 进行圈子和消息的WebView显示
        String boxHomeUrl = Constant.BASE_BOX_HOME_URL + "&token=" + accessToken + "&topic_id=" + topicId;
        // The logged URLs leave out the token part; only the page addresses below carry it.
        LogUtil.d(Constant.TAG, "boxHomeUrl ==" + Constant.BASE_BOX_HOME_URL + "&topic_id=" + topicId);

        String boxMsgUrl = Constant.BASE_BOX_MSG_URL + "&token=" + accessToken + "&topic_id=" + topicId;
        LogUtil.d(Constant.TAG, "boxMsgUrl ==" + Constant.BASE_BOX_MSG_URL + "&topic_id=" + topicId);

        // Both pages are loaded at once, whichever tab is visible, so switching tabs only changes
        // visibility and does not reload.
        spWbCircleWebview.loadUrl(boxHomeUrl);
        spWbMsgWebview.loadUrl(boxMsgUrl);

    }

    public static void showDialog(final Activity activity) {
        // Reuses MainDialog as a two-button prompt: the cancel row is hidden, the "other" button
        // opens BindMobileDialog and the confirm button, labelled cancel, only dismisses.
        final MainDialog dialog = new MainDialog(activity);
        //取消是否显示
        dialog.setCancelIsGone(true);
        dialog.setTitleText(" ");
        dialog.setTipText("使用扫一扫登录需要先绑定手机号");
        dialog.setOtherText("绑定手机");
        dialog.setConfimText("取消");
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗
                new BindMobileDialog(activity).show();
                // Opens the bind dialog first and then closes this prompt, so the activity always
                // has a dialog showing.
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Turns the back key on again after the constructor disabled it; taps outside the window
        // still do not close the prompt.
        dialog.setCancelable(true);
        dialog.show();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CLICK_ACTION.equals(action)) {
                // Uses performClick on the tab layouts so a broadcast runs the same CircleClick or
                // MsgClick logic as a user tap, including the MasterAPI flag.
                if ("msgClick".equals(intent.getStringExtra("data"))) {
                    spRlMsg.performClick();
                }
                if ("circleClick".equals(intent.getStringExtra("data"))) {
                    spRlCircle.performClick();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to MainController with this activity, including the camera
        // request started by toScanCode, before the default handling runs.
        MainController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
