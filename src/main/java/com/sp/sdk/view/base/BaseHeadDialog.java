/*
 * Base class for SDK dialogs that share a header bar with user info, shortcut tiles and close and
 * logout actions. The constructors record the match-parent choice and whether the header shows.
 * onCreate registers the dialog with DialogManager, fetches the FloatManager for MasterAPI's
 * activity, then wires the header in initHeadView; onDetachedFromWindow removes the dialog again.
 * Several actions close every tracked dialog through DialogManager. The circle and message tabs do
 * this and then send a "click.action" broadcast whose "data" extra names the tab. initHeadView
 * runs after super.onCreate and finds views by id, so the header views must already be in the
 * dialog's content by then.
 */
package com.sp.sdk.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.ImageUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;

public abstract class BaseHeadDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Context given to the constructor; the logout confirmation dialog is built on it.
     */
    protected Context mContext;
    /**
     * Root of the header include; most header controls are looked up inside it.
     */
    protected View mSpInclude;
    /**
     * Defaults to true; only the Bundle constructor can turn it off, which hides the whole header.
     */
    private boolean isShowHead = true;
    private boolean isLandscape;

    public BaseHeadDialog(Context context, boolean isMatchParent) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        // mMatchParent is inherited from BaseDialog; both constructors set it before anything else
        // runs.
        mMatchParent = isMatchParent;
        mContext = context;
    }

    public BaseHeadDialog(Context context, boolean isMatchParent, Bundle bundle) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mMatchParent = isMatchParent;
        mContext = context;
        // The bundle must hold a Boolean under "isShowHead"; the value is cast and unboxed
        // directly.
        isShowHead = (Boolean) bundle.get("isShowHead");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addDialog in onCreate, so DialogManager only tracks dialogs that are still
        // attached.
        DialogManager.getAppManager().removeDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DialogManager.getAppManager().addDialog(this);

        // Only ever set to true here; portrait or undefined orientation leaves the default false.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        // Must be assigned before initHeadView, which reads floatManager.isShow and uses it in the
        // hide, scan and red packet clicks.
        floatManager = FloatManager.getInstance(MasterAPI.getInstance().getActivity());

        initHeadView(getContext());
    }

//  头标题栏
    private void initHeadView(final Context context) {
        // If the header is hidden it is only set GONE; all its listeners below are still attached.
        mSpInclude = findViewById(XResourceUtil.getId(context, "sp_include"));
        if (!isShowHead) {
            mSpInclude.setVisibility(View.GONE);
        }

        View hide = findViewById(XResourceUtil.getId(context, "sp_iv_head_hide"));
        // Forced visible whatever the layout says. A click closes the float popup, finishes all
        // tracked dialogs, dismisses this one and closes navigation, in that order.
        hide.setVisibility(View.VISIBLE);
        hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                floatManager.dismissPopupWindow();
                DialogManager.getAppManager().finishAllDialog();
                dismiss();

                MasterAPI.getInstance().closeNavigation();
            }
        });

//        头布局用户信息
        TextView tvNameHead = (TextView) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_usernick"));

        ImageView headBox = (ImageView) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_iv_head_box"));

        // Avatar and nickname are filled only when a box user exists; otherwise the layout's
        // defaults stay.
        if (MasterAPI.mBoxUser != null) {
            ImageUtils imageUtils = new ImageUtils();
            imageUtils.loadImage(MasterAPI.getInstance().navigatorActivity, headBox, MasterAPI.mBoxUser.getUser().getAvatar());

            // Concatenation turns the nickname into a String; a null nickname would show as the
            // word null.
            tvNameHead.setText(MasterAPI.mBoxUser.getUser().getNickname() + "");
        }

//        帐号点击
        mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_account")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fast double click is ignored, so the navigation below runs only once.
                if (ViewFastDouble(v)) {
                    return;
                }
                // Does nothing when the current dialog already is the user centre, so it is not
                // opened on top of itself.
                if (!(BaseHeadDialog.this instanceof UserCenterDialog)) {
                    NavigationActivity.startUserCenter(v, MasterAPI.getInstance().navigatorActivity);
                }
            }
        });
        // These four tiles get their visibility from config or flags below and their click
        // handlers after that.
        LinearLayout llGiftPackage = (LinearLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_gift_package"));
        LinearLayout llScanCode = (LinearLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_scancode"));
        LinearLayout llCustom = (LinearLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_custom"));
        LinearLayout llRedPackage = (LinearLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_red_package"));

//        隐私服务点击
        mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_privacy")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XCommUtil.start2Agreement(MasterAPI.getInstance().navigatorActivity, true);
            }
        });

//        退出登录点击
        mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_exit")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

//        新手活动显示红点
        View vRedPacketTips = mSpInclude.findViewById(XResourceUtil.getId(context, "v_red_packet_tips"));
        // Red dot shows while the "is_new_red_packe" preference is true; RedPackAdapter sets it to
        // false after a successful claim.
        if (XPreferenceUtil.getPreference(context, "is_new_red_packe", false)) {
            vRedPacketTips.setVisibility(View.VISIBLE);
        } else {
            vRedPacketTips.setVisibility(View.GONE);
        }

//        隐藏-显示模块
        boolean mCodeLoginFlag = Boolean.valueOf(XPreferenceUtil.getPreference(context, "iscodelogin", false));
        // Scan tile is shown only when qrcode_login is nonzero and the code-login flag is false;
        // there is no else branch, so otherwise the layout's own visibility stays.
        if (MasterAPI.getInstance().qrcode_login != 0 && !mCodeLoginFlag) {
            llScanCode.setVisibility(View.VISIBLE);
        }

        // Exactly 1 shows the customer service tile; any other value hides it.
        if (MasterAPI.getInstance().getConfigInfo().getBuoyKefu() == 1) {
            llCustom.setVisibility(View.VISIBLE);
        } else {
            llCustom.setVisibility(View.GONE);
        }

        // Same rule for the gift tile: 1 shows it, anything else hides it.
        if (MasterAPI.getInstance().getConfigInfo().getBuoyGift() == 1) {
            llGiftPackage.setVisibility(View.VISIBLE);
        } else {
            llGiftPackage.setVisibility(View.GONE);
        }

        // Red packet tile follows the float window: visible only while floatManager reports it
        // shown.
        if (floatManager.isShow) {
            llRedPackage.setVisibility(View.VISIBLE);
        } else {
            llRedPackage.setVisibility(View.GONE);
        }
        llRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored inside RedPacketDialog itself. Otherwise, after the double-click check,
                // it opens the red packet page with the tips view and updates the float layout's
                // red point.
                if (BaseHeadDialog.this instanceof RedPacketDialog) {
                    return;
                }
                if (ViewFastDouble(v)) {
                    return;
                }
                NavigationActivity.go2RedPack(MasterAPI.getInstance().navigatorActivity, vRedPacketTips);
                floatManager.floatLayout.setShowRedPoint();

            }
        });
        llScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity.toScanCode(floatManager, MasterAPI.getInstance().navigatorActivity);
            }
        });
        llGiftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) {
                    return;
                }
                // Guarded by the double-click check so one tap opens the gift page once.
                NavigationActivity.toGiftPack(MasterAPI.getInstance().navigatorActivity);
            }
        });
        llCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored when already in CustomerDialog; otherwise a new CustomerDialog is built
                // on this context.
                if (BaseHeadDialog.this instanceof CustomerDialog) {
                    return;
                }
                if (ViewFastDouble(view)) {
                    return;
                }
                new CustomerDialog(context, true).show();
            }
        });
        // Each of these four views is searched in the whole dialog first and then in the header
        // include; any may still be null, hence the checks below.
        RelativeLayout originRel = (RelativeLayout) findViewById(XResourceUtil.getId(context, "sp_rl_circle"));
        if (originRel == null) {
            originRel = (RelativeLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_rl_circle"));
        }
        RelativeLayout messageRel = (RelativeLayout) findViewById(XResourceUtil.getId(context, "sp_rl_msg"));
        if (messageRel == null) {
            messageRel = (RelativeLayout) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_rl_msg"));
        }
        ImageButton originCircle = (ImageButton) findViewById(XResourceUtil.getId(context, "sp_tv_circle_mark"));
        if (originCircle == null) {
            originCircle = (ImageButton) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_circle_mark"));
        }
        ImageButton messageCircle = (ImageButton) findViewById(XResourceUtil.getId(context, "sp_tv_msg_mark"));
        if (messageCircle == null) {
            messageCircle = (ImageButton) mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_msg_mark"));
        }
//        圈子/消息点击，发送广播
        if (originRel != null) {
            originRel.setOnClickListener(new CircleClick());
            // isMsgCircle picks the active tab: false selects the circle button, true selects the
            // message button, so only one shows selected. Both the container and its button get
            // the same listener.
            originCircle.setSelected(!MasterAPI.getInstance().isMsgCircle);
            originCircle.setOnClickListener(new CircleClick());
        }
        if (messageRel != null) {
            messageRel.setOnClickListener(new MsgClick());
            messageCircle.setSelected(MasterAPI.getInstance().isMsgCircle);
            messageCircle.setOnClickListener(new MsgClick());
        }
    }

    /**
     * Confirmation before logout. Confirm finishes all tracked dialogs, logs out through
     * MainController, then dismisses the alert and this dialog; cancel only dismisses the alert.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(mContext).cancelable(true)
                .title("提示")
                .negativeText("取消")
                .positiveText("确定")
                .content("你确定要退出当前账号吗")
                .onPositive(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                        DialogManager.getAppManager().finishAllDialog();
                        MainController.getInstance().logout();
                        dialog.dismiss();
                        dismiss();
                    }
                }).onNegative(new AlertDialog.SingleButtonCallback() {
            @Override
            public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Closes every tracked dialog before broadcasting. Any receiver registered for "click.action"
     * reads the "data" extra, "msgClick" or "circleClick", to learn which tab was tapped.
     */
    private void sendMsg(String msg) {
        // msgClick or circleClick
        DialogManager.getAppManager().finishAllDialog();
        Intent intent = new Intent("click.action");
        intent.putExtra("data", msg);
        getContext().sendBroadcast(intent);
    }

    /**
     * True for a second tap on the same view id within ButtonUtil's interval; callers then stop.
     */
    public boolean ViewFastDouble(View view) {
        //检查快速双击
        return ButtonUtil.isFastDoubleClick(view.getId());
    }

    /**
     * Set once in onCreate and shared by the header listeners built in initHeadView.
     */
    private FloatManager floatManager;

    /**
     * Message tab handler; sends "msgClick" through sendMsg.
     */
    private class MsgClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            sendMsg("msgClick");
        }
    }

    /**
     * Circle tab handler; sends "circleClick" through sendMsg.
     */
    private class CircleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            sendMsg("circleClick");
        }
    }
}
