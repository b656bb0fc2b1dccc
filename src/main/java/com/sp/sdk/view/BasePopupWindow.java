/*
 * Base popup window that sets touch and focus behaviour and then runs a fixed setup sequence of
 * four abstract hooks that subclasses fill in. loadViewLayout must call one of the setContentView
 * overloads, because the findViewById helpers read mContentView and only those overloads assign
 * it. The hooks run inside the superclass constructor, before a subclass's field initializers and
 * constructor body, so a subclass field with an initializer is reset after the hooks have written
 * to it.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sp.sdk.utils.XResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener{
    protected Context mContext;
    protected View mContentView;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it at 0.
     */
    protected int mDirection;

    public BasePopupWindow(Context mContext,int direction,int width) {
        super(mContext);
        this.mDirection = direction;
        init(mContext, width);
    }

    public BasePopupWindow(Context context, int width) {
        super(context);
        init(context, width);
    }

    private void init(Context context, int width) {
        this.mContext = context;
        // 设置外部可点击
        this.setOutsideTouchable(true);
        /* 设置弹出窗口特征 */
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setTouchable(true);
        //获取View
        loadViewLayout();
        //设置Widths
        this.setWidth(width);
        //设置Height
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //实例化控件
        findViewById();
        //设置监听
        setListener();
        //实现逻辑
        processLogic();
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void setListener();

    public abstract void processLogic();


    public void setContentView(int layoutId) {
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        super.setContentView(mContentView);
    }

    public void setContentView(String layoutName) {
        mContentView = LayoutInflater.from(mContext).inflate(XResourceUtil.getLayoutId(mContext, layoutName), null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(View view) {
        this.mContentView = view;
        super.setContentView(view);
    }

    /**
     * Returns the view stored by the setContentView overloads above.
     */
    @Override
    public View getContentView() {
        return mContentView;
    }

    public View findViewById(int Id) {
        return mContentView.findViewById(Id);
    }

    public View findViewById(String name) {
        return mContentView.findViewById(XResourceUtil.getId(mContext, name));
    }

    /**
     * Calls PopupWindow.dismiss directly, which skips any dismiss override in a subclass.
     */
    public void dismissAnimation() {
        super.dismiss();
    }

}
