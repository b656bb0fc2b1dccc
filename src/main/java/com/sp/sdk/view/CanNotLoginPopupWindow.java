/*
 * Shows a small popup offering forget-password, forget-account and contact-us entries to users who
 * cannot log in. The overridden hooks set a layout with a transparent background, bind the three
 * text views, hide the contact-us entry, route their clicks to this class and measure the content.
 * showUpOnCenter depends on that measurement, because it offsets the popup by the content's
 * measured size, which stays zero until processLogic has run. Each click opens the matching dialog
 * and then closes the popup with its animation.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * 弹框选择忘记密码，忘记账号
 **/
public class CanNotLoginPopupWindow extends BasePopupWindow {

    private TextView mTvForgetPassword,mTvForgetAccount,mTvContactUs;

    public CanNotLoginPopupWindow(Context context, int type) {
        super(context, type);
    }


    @Override
    public void loadViewLayout() {
        setContentView("sp_can_not_login_pop");
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void findViewById() {
        mTvForgetPassword = (TextView) findViewById(XResourceUtil.getId(mContext,"tv_forget_password"));
        mTvForgetAccount = (TextView) findViewById(XResourceUtil.getId(mContext,"tv_forget_account"));
        mTvContactUs = (TextView) findViewById(XResourceUtil.getId(mContext,"tv_contact_us"));
        // The contact-us entry is hidden, so its click branch can only run if the view is made
        // visible again.
        mTvContactUs.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        mTvForgetPassword.setOnClickListener(this);
        mTvForgetAccount.setOnClickListener(this);
        mTvContactUs.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        mContentView.measure(makeDropDownMeasureSpec(getWidth()),
                makeDropDownMeasureSpec(getHeight()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(mContext, "tv_forget_password")) {
            new ForgetPasswordDialog(mContext).show();;
            dismissAnimation();
        }else if (v.getId() == XResourceUtil.getId(mContext, "tv_contact_us")) {
            new CustomerDialog(mContext, false).show();
            dismissAnimation();
        }else if (v.getId() == XResourceUtil.getId(mContext, "tv_forget_account")) {
            new ForgetAccountDialog(mContext).show();
            dismissAnimation();
        }
    }

    /**
     * Drops the popup from the anchor, shifted left by its own measured width and up by its
     * measured height plus seven anchor heights; for 300x200 content and a 40 px anchor, the
     * offsets are -300 and -(200 + 280) = -480.
     */
    public void showUpOnCenter(View view){

        PopupWindowCompat.showAsDropDown(CanNotLoginPopupWindow.this, view,
                -getContentView().getMeasuredWidth(), -(getContentView().getMeasuredHeight() + view.getHeight()*7),
                Gravity.START);

    }

    /**
     * Turns a layout width or height into a measure spec: WRAP_CONTENT becomes UNSPECIFIED so the
     * content picks its own size, and any other value is treated as an exact size.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec),
                mode);
    }
}
