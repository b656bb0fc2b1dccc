/*
 * Shows one floating ball over the host activity through WindowManager and routes the ball's menu
 * actions to web pages, dialogs and activities. A lazily created shared instance holds the
 * WindowManager, a single LayoutParams object that every create, update and remove call reuses,
 * and an isDisplay flag. Two of the createView overloads use that flag to avoid adding the layout
 * twice. A tap on the ball clears its new-point marker and opens NavigationActivity. The account
 * and customer-service actions choose a web page or a native dialog from MasterAPI's native
 * status.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.PreferenceManager;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.scan.CustomActivity;

public class FloatManager {
    public boolean isShow;
    String accessToken;
    private WindowManager windowManager;
    private boolean isLandscape;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Shared by every FloatLayout built here and by each addView/updateViewLayout call, so x, y
     * and width set by one call persist into later ones.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    public FloatLayout floatLayout;
    private SecondFloatView secondFloatView;
    private static FloatManager instance;
    private boolean isDisplay = false;
    private Activity context;
    public static final int RC_CAMERA = 1;
    private Handler handler;
    private PreferenceManager mPreferenceManager;
    private boolean isRight;
    public boolean isCodeLogin = false;
    private int postDelayedTime = 20;
    private boolean isOneClick = true;
    private String topicId = "";
    private String serverid, roleid, sdkuid, type;

    private LinearLayout ll_red_packet;
    private TextView llRedPacket;
    private String cText;
    private PopupWindow popupWindow;
    private View popupView;
    private int floatLayoutWidth;

    private ProgressBar bar;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
        @Override
        public void onNoDulicateClick(View v) {
            floatLayout.setHideNewPoint();
            //判断是否左右边切换
            isRight = mPreferenceManager.isDisplayRight();
            Intent intent = new Intent(MasterAPI.getInstance().getActivity(), NavigationActivity.class);
            MasterAPI.getInstance().getActivity().startActivity(intent);
        }
    };

    /**
     * Only the first call's activity is used; later calls ignore the argument, so use
     * updateWindowManager to switch to another activity.
     */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the static reference and leaves any attached layout in place; the next
     * getInstance builds a new manager that re-reads the buoy config.
     */
    public void clean() {
        instance = null;
    }

    /**
     * A buoyLocation of "right" stores the right side; any other value, including null or empty,
     * stores the left side.
     */
    public FloatManager(Activity ctx) {
        context = ctx;
        mPreferenceManager = new PreferenceManager(ctx);
        String buoyLocation = MasterAPI.getInstance().getConfigInfo().getBuoyLocation();
        if (!TextUtils.isEmpty(buoyLocation) && "right".equals(buoyLocation)) {
            mPreferenceManager.setDisplayRight(true);
        } else {
            mPreferenceManager.setDisplayRight(false);
        }
        updateWindowManager(ctx);
    }

    /**
     * 更新
     *
     * @param ctx
     */
    public void updateWindowManager(Activity ctx) {
        context = ctx;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // isLandscape is only ever set to true here, so once a landscape activity is seen it stays
        // true.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
    }

    /**
     * floatLayout is null until a createView runs, so call this only after one.
     */
    public void upUIView() {
        //修改布局左右布
        floatLayout.setLeftRightResource();
        windowManager.updateViewLayout(floatLayout, windowParams);
    }

    /**
     * 创建view
     */
    public void createView(String serverid, String roleid, String sdkuid) {
        if (isDisplay) return;

        floatLayout = new FloatLayout(context, windowParams, windowManager);
        floatLayout.setNoDuplicateClickListener(floatViewClick);
        windowManager.addView(floatLayout, windowParams);
        // Width is captured after addView so that dismissPopupWindow can restore it on API 28 and
        // above.
        floatLayoutWidth = windowParams.width;
        isDisplay = true;
        this.serverid = serverid;
        this.roleid = roleid;
        this.sdkuid = sdkuid;
        // Type "1" marks a ball created with role data, while the no-argument overload stores "0"
        // for the type and every id.
        this.type = "1";
    }

    /**
     * 创建view
     */
    public void createView() {
        if (isDisplay) return;
        floatLayout = new FloatLayout(context, windowParams, windowManager);
        floatLayout.setNoDuplicateClickListener(floatViewClick);
        int buoyDistance = MasterAPI.getInstance().getConfigInfo().getBuoyDistance();
        String buoyLocation = MasterAPI.getInstance().getConfigInfo().getBuoyLocation();
        //设置初始悬浮球的坐标
        if (buoyDistance >= 0 && buoyDistance <= 100) {
            windowParams.y = buoyDistance * XCommUtil.getHeightMetrics(context) / 100;
        } else {
            // Values outside 0..100 fall back to two thirds of the height, giving 1333 on a 2000
            // px screen.
            windowParams.y = XCommUtil.getHeightMetrics(context) * 2 / 3;
        }
        if (!TextUtils.isEmpty(buoyLocation) && "right".equals(buoyLocation)) {
            // Setting x to the full screen width starts the ball on the right edge.
            windowParams.x = XCommUtil.getWidthMetrics(context);
        } else {
            windowParams.x = 0;
        }
        // On API 28 and above, this lets the window extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        windowManager.addView(floatLayout, windowParams);
        floatLayoutWidth = windowParams.width;
        isDisplay = true;
        this.serverid = "0";
        this.roleid = "0";
        this.sdkuid = "0";
        this.type = "0";
    }

    /**
     * 移除 view
     */
    public void removeView() {
        // Runs before the isDisplay guard, so the "isnew" flag is cleared even when no ball is
        // shown.
        XPreferenceUtil.setParam(context, "isnew", false);
        if (!isDisplay) return;
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (floatLayout != null) {
            // The layout's timer is cancelled before the view is detached.
            floatLayout.cancelTimerCount();
            windowManager.removeView(floatLayout);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        // Side and display flags are reset and the right-side preference is stored as false after
        // removal.
        isDisplay = false;
        isRight = false;
        mPreferenceManager.setDisplayRight(isRight);
    }

    //获取弹窗是否开启和关闭
    public boolean getFloatIsShowing() {
        // Returns true only when a popup exists and is currently showing; a null popup counts as
        // closed.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 关闭所有窗口
     */
    public void dismissPopupWindow() {
        // On API 28 and above, this restores the width captured at creation and, if the ball isn't
        // hidden, reapplies the layout and resets its flower image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowParams.width = floatLayoutWidth;
            if (floatLayout != null && !floatLayout.isHide()) {
                windowManager.updateViewLayout(floatLayout, windowParams);
                floatLayout.getView().setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulling the popup makes getFloatIsShowing return false until a new popup is
            // assigned.
            popupWindow = null;
        }
        if (floatLayout != null) {
            // The layout's timer restarts and its red point is shown again once the popup closes.
            floatLayout.startTimerCount();
            floatLayout.setShowRedPoint();
        }
    }

    public void cancelTimerCount() {
        if (floatLayout != null) {
            floatLayout.cancelTimerCount();
        }
    }


    public void showItem(boolean isShow) {
        this.isShow = isShow;
        // Passing true rebuilds the ball through removeView and the no-argument createView, which
        // re-reads the config position and resets the ids to "0". Passing false only records the
        // flag.
        if (isShow) {
            removeView();
            createView();
        }
    }

    public void showRedPoint() {
        //展示红点
        floatLayout.setShowRedPoint();
    }


    //双击
    public void ViewFastDouble(View v) {
        // A fast repeat click on the same view id returns early, so only a normal tap dismisses
        // the popup.
        if (ButtonUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        dismissPopupWindow();
    }

    public boolean isOneClick() {
        return isOneClick;
    }

    public void setOneClick(boolean oneClick) {
        isOneClick = oneClick;
    }

    /**
     * 扫一扫登录
     */
    public void codeLogin() {
        if (floatLayout != null) {
            // The scan activity starts only when the ball exists and isCodeLogin is true;
            // otherwise nothing happens.
            if (isCodeLogin) {
                Intent intent = new Intent();
                intent.setClass(context, CustomActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void showDialog() {
        // The dialog is built on MasterAPI's activity, while the bind dialog uses this manager's
        // context. Each button dismisses the dialog after its action.
        MainDialog dialog = new MainDialog(MasterAPI.getInstance().getActivity());
        dialog.setCancelIsGone(true);
        dialog.setTitleText(" ");
        dialog.setTipText("使用扫一扫登录需要先绑定手机号");
        dialog.setOtherText("绑定手机");
        dialog.setConfimText("取消");
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BindMobileDialog(context).show();
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    //我的账户
    public void onFloatAccountClick() {
        // A native status of 0 opens the user-center web page; any other status shows the native
        // dialog.
        if (MasterAPI.getInstance().getNativeStatus() == 0) {
            XCommUtil.startWebViewActivity(context, "", Constant.BASE_URL + Constant.USER_CENTER, "spsdk", SPWebviewActivity.class);
        } else {
            new UserCenterDialog(context).show();
        }
    }

    //游戏礼包
    public void onFloatPackageClick() {
        String gameId = MasterAPI.getInstance().getGameParams().getGameId();
        // The URL is built as base plus the gift path, the game id and "?sdk=3". No activity class
        // is passed here, unlike the other web calls.
        XCommUtil.startWebViewActivity(context, context.getString(XResourceUtil.getStringId(context, "title_package")), Constant.BASE_URL + Constant.GAME_GIFT + gameId + "?sdk=3", "spsdk", null);
    }

    //我要客服
    public void onFloatServiceClick() {
        if (MasterAPI.getInstance().getNativeStatus() == 0) {
            XCommUtil.startWebViewActivity(context, "", Constant.BASE_URL + Constant.CUSTOMER_SERVICE, "spsdk", SPWebviewActivity.class);
        } else {
            new CustomerDialog(context, false).show();
        }
    }

    /**
     * 创建view
     */
    public void createView(int x, int y, boolean isDown) {
        // This overload has no isDisplay guard and restores a saved position, with the side coming
        // from the "isRight" preference. Both are applied before FloatLayout is built, since
        // FloatLayout receives these same params.
        windowParams.x = x;
        windowParams.y = y;

        //初始化返回左右边的缓存
        boolean isRight = XPreferenceUtil.getPreference(context, "isRight", false);
        mPreferenceManager.setDisplayRight(isRight);

        floatLayout = new FloatLayout(context, windowParams, windowManager);
        floatLayout.setNoDuplicateClickListener(floatViewClick);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        windowManager.addView(floatLayout, windowParams);
        floatLayoutWidth = windowParams.width;
        // Unlike the other overloads, the server, role, uid and type fields are left as they were.
        isDisplay = true;
    }
}
