/*
 * Loading dialog that shows a tip text over a transparent window background. Back presses and
 * outside touches are ignored, so the caller must dismiss it.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * 加载框
 *
 */

public class MainLoadingDialog extends Dialog {

    private TextView mTvLodingTip;

    /**
     * dialogType becomes the initial tip text. The content view is the dialog_view layout found
     * inside the inflated sp_loding_dialog, sized to match its parent.
     */
    public MainLoadingDialog(Context context, String dialogType) {
        super(context, XResourceUtil
                .getStyleId(context, "edit_dialog"));
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(
                XResourceUtil.getLayoutId(context, "sp_loding_dialog"), null);
        RelativeLayout rlDialogView = (RelativeLayout) view.findViewById(XResourceUtil.getId(context,"dialog_view"));
        mTvLodingTip = (TextView) view.findViewById(XResourceUtil.getId(context,"tv_loding_tip"));
        mTvLodingTip.setText(dialogType);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(rlDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the tip while the dialog is open, so one instance can show successive loading
     * messages.
     */
    public void setLoadingText(String tip) {
        mTvLodingTip.setText(tip);
    }
}
