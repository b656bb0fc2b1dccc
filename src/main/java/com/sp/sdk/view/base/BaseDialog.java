/*
 * Base dialog that runs a fixed setup order (loadLayout, findViewById, setListener, processLogic)
 * which subclasses fill in. It then sizes and places the window. In full-screen mode the window
 * takes the display metrics; otherwise the size is picked from screen-size bands and orientation,
 * then scaled by mScale. It also adds String overloads that resolve layout and view names through
 * XResourceUtil.
 */
package com.sp.sdk.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 备注:通用的Dialog基类
 *  * 定义了界面初始化的通用流程，其中关键方法由子类实现。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Multiplies the dp sizes and, in portrait, the height ratio; 1 leaves them as designed.
     */
    protected float mScale;//设定控件的等比例
    /**
     * When true, onCreate sizes the window to the full display and ignores mScale.
     */
    protected boolean mMatchParent;//是否全屏
    /**
     * gravity_direction   控制Dialog窗口的对齐方式
     */
    protected int gravity_direction = Gravity.CENTER;

    public BaseDialog(Context context, float scale) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mScale = scale;
    }

    public BaseDialog(Context context, float scale, int gravity_direction) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mScale = scale;
        this.gravity_direction = gravity_direction;
    }

    public BaseDialog(Context context, float scale, String style) {
        // The string must hold a numeric style resource id; non-numeric text throws
        // NumberFormatException.
        super(context, Integer.parseInt(style));
        mScale = scale;
    }

    /**
     * Uses a neutral mScale of 1, so the non-full-screen layout keeps its unscaled dp sizes.
     */
    public BaseDialog(Context context, boolean matchParent) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mMatchParent = matchParent;
        mScale = 1f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, and initView sets the layout, so it has to come
        // before both super.onCreate and initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        Window dialogWindow = getWindow();
        // Transparent background lets the layout's own shape show without the default dialog
        // frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (mMatchParent) {
            //满屏，横竖屏通用，根据不同设备分辩率进行自适应
            params.width = XCommUtil.getWidthMetrics(getContext());
            params.height = XCommUtil.getHeightMetrics(getContext());
        } else {
            //非满屏，根据不同设备分辩率进行自适应
            if (XCommUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                int portraitWidth = XCommUtil.getScreenWidth(getContext());
                if (portraitWidth >= 720) {
                    // Portrait band example: a screen width of 1080 is at least 720, so the width
                    // is 420 dp times mScale converted to pixels; widths from 480 to 719 use 380
                    // dp.
                    params.width = XCommUtil.dip2px(getContext(), 420 * mScale);
                } else if (portraitWidth >= 480) {
                    params.width = XCommUtil.dip2px(getContext(), 380 * mScale);
                } else {
                    // Narrow screens (under 480) use 90 percent of the display width instead of a
                    // fixed dp size.
                    params.width = XCommUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                // Height is width times 16/15, then scaled by mScale again; a width of 840 px with
                // mScale 1 gives a height of 896 px.
                params.height = (int) (params.width * (16.0f / 15) * mScale);
            } else {
                //横屏
                int landscapeHeight = XCommUtil.getScreenHeight(getContext());
                if (landscapeHeight >= 720) {
                    params.height = XCommUtil.dip2px(getContext(), 420 * mScale);
                } else if (landscapeHeight >= 480) {
                    params.height = XCommUtil.dip2px(getContext(), 380 * mScale);
                } else {
                    // Short landscape screens (under 480) use 88 percent of the display height
                    // times mScale; 400 px with mScale 1 gives 352 px.
                    params.height = (int) (XCommUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                }
                // Landscape width is 9/16 of the display width, whatever the height band; 1920 px
                // gives 1080 px.
                params.width = XCommUtil.getWidthMetrics(getContext()) * 9 / 16;
            }
        }
        params.gravity = gravity_direction;
        //setting dialog params
        dialogWindow.setAttributes(params);
        this.setCanceledOnTouchOutside(false);
        // Hides the status bar while the dialog is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Order matters: views exist only after loadLayout, listeners need the views from
     * findViewById, and processLogic may use both.
     */
    private void initView() {
        loadLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 加载布局文件
     */
    protected abstract void loadLayout();

    /**
     * 初始化控件
     */
    protected abstract void findViewById();

    /**
     * 设置控件相关的监听器
     */
    protected abstract void setListener();

    /**
     * 业务逻辑的具体实现也可在其他方法中实现
     */
    protected abstract void processLogic();

    public void setContentView(String reId) {
        // Resolves the layout by name at runtime, so subclasses can pass names such as
        // sp_user_center instead of R constants.
        super.setContentView(XResourceUtil.getLayoutId(getContext(), reId));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * 替代findviewbyId，加载相应资源文件
     *
     * @param reId 资源文件名称
     * @return 对应的View
     */
    public View findViewById(String reId) {
        return super.findViewById(XResourceUtil.getId(getContext(), reId));
    }
}
