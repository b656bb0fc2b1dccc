/*
 * Builds a confirmation dialog from the sp_select_confirm_dialog layout, finding every view by
 * name through XResourceUtil instead of generated R ids. A caller creates it, fills the title,
 * tip, optional image and the three buttons (cancel, confirm, other) through the setters, attaches
 * click listeners and then shows it. An empty button label hides that button, and the
 * setCancelIsGone and setOhterIsGone methods switch visibility directly. saveAccountPic draws the
 * dialog_view subtree into a PNG in the external storage root.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainDialog extends Dialog {
    /**
     * mConfimText is bound to the "sure" view and mOther to the "other" view, and mLlOtt is the
     * ll_ott container that is hidden together with the cancel button.
     */
    private TextView mTvTitle, mTipText, mCancelText, mConfimText, mOther;
    private ImageView mIvImage;
    private LinearLayout mLlOtt;


    public MainDialog(Context context) {
        super(context, XResourceUtil.getStyleId(context, "edit_dialog"));
        // Clears the window's default background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View localView = LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(context, "sp_select_confirm_dialog"), null);
        // Only the dialog_view subtree becomes the content; because the layout is inflated with a
        // null parent, its params are replaced by the MATCH_PARENT ones passed below.
        LinearLayout localLayout = localView.findViewById(XResourceUtil.getId(context, "dialog_view"));
        mTipText = localView.findViewById(XResourceUtil.getId(context, "tip_text"));
        mCancelText = localView.findViewById(XResourceUtil.getId(context, "cancel"));
        mConfimText = localView.findViewById(XResourceUtil.getId(context, "sure"));
        mIvImage = localView.findViewById(XResourceUtil.getId(context, "iv_image"));
        mOther = localView.findViewById(XResourceUtil.getId(context, "other"));
        mTvTitle = localView.findViewById(XResourceUtil.getId(context, "tv_title"));
        mLlOtt = localView.findViewById(XResourceUtil.getId(context, "ll_ott"));
        // Blocks both the back key and taps outside the window; callers such as
        // NavigationActivity.showDialog turn the back key on again with setCancelable(true) after
        // construction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(localLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    public MainDialog(Context context, int themeResId) {
        super(context, XResourceUtil.getStyleId(context, "edit_dialog"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View localView = LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(getContext(), "sp_select_confirm_dialog"), null);
        LinearLayout localLayout = localView.findViewById(XResourceUtil.getId(getContext(), "dialog_view"));
        mTipText = localView.findViewById(XResourceUtil.getId(getContext(), "tip_text"));
        mCancelText = localView.findViewById(XResourceUtil.getId(getContext(), "cancel"));
        mConfimText = localView.findViewById(XResourceUtil.getId(getContext(), "sure"));
        mOther = localView.findViewById(XResourceUtil.getId(getContext(), "other"));
        mTvTitle = localView.findViewById(XResourceUtil.getId(context, "tv_title"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(localLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public MainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setTitleText(String content) {
        mTvTitle.setText(content);
    }

    public void setTipText(String content) {
        mTipText.setText(content);
    }

    public void setImage(Drawable drawable) {
        // A null drawable changes nothing, so the image keeps whatever visibility the layout gives
        // it; the drawable is set as the background, so it is stretched to the view's bounds.
        if (drawable != null) {
            mIvImage.setBackground(drawable);
            mIvImage.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelText(String cancel) {
        // A null or empty label hides the button, but a non-empty label never makes it visible
        // again, so a button hidden here has to be restored with setCancelIsGone(false).
        if (TextUtils.isEmpty(cancel)) {
            mCancelText.setVisibility(View.GONE);
        }
        mCancelText.setText(cancel);
    }

    public void setConfimText(String comfim) {
        // Same rule as setCancelText: empty hides the "sure" view and non-empty does not unhide
        // it.
        if (TextUtils.isEmpty(comfim)) {
            mConfimText.setVisibility(View.GONE);
        }
        mConfimText.setText(comfim);
    }

    public void setOtherText(String comfim) {
        if (TextUtils.isEmpty(comfim)) {
            mOther.setVisibility(View.GONE);
        }
        mOther.setText(comfim);
    }

    /**
     * The listeners do not dismiss the dialog; each caller has to call dismiss itself, as
     * showDialog does.
     */
    public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
        mConfimText.setOnClickListener(onConfirmListener);
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        mCancelText.setOnClickListener(onCancelListener);
    }
    public void setOnOhterListener(View.OnClickListener onCancelListener) {
        mOther.setOnClickListener(onCancelListener);
    }

    /**
     * 设置取消按钮是否显示
     *
     * @param isGone
     */
    public void setCancelIsGone(boolean isGone) {
        // Hides or shows the ll_ott container together with the cancel button, so the row that
        // holds it disappears as well, not only the button.
        if (isGone) {
            mCancelText.setVisibility(View.GONE);
            mLlOtt.setVisibility(View.GONE);
        } else {
            mCancelText.setVisibility(View.VISIBLE);
            mLlOtt.setVisibility(View.VISIBLE);
        }

    }
    /**
     * 设置其他按钮是否显示
     *
     * @param isGone
     */
    public void setOhterIsGone(boolean isGone) {
        if (isGone) {
            mOther.setVisibility(View.GONE);
        } else {
            mOther.setVisibility(View.VISIBLE);
        }

    }
    /**
     * 将弹窗内容保存为图片到外部存储
     *
     * @param account
     */
    public void saveAccountPic(String account) {
        // The bitmap is sized to the full display, not to the view, so any part of the screen that
        // the dialog does not cover stays transparent in the file.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        File baseDir = Environment.getExternalStorageDirectory();
        // The name is sp_, the account, an underscore, a 14-digit timestamp from the pattern, then
        // .png, for example sp_abc_ followed by the digits.
        String path = baseDir.getAbsolutePath() + "/sp_" + account + "_" + formatter.format(date) + ".png";
        try {
            // Resolves the path and returns without saving unless the file sits directly in the
            // storage root; an account such as a/b puts the parent at root/sp_a, which does not
            // match, so nothing is written.
            File parent = new File(path).getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(baseDir.getCanonicalFile())) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        View contentView = findViewById(XResourceUtil.getId(getContext(), "dialog_view"));
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 2340 display needs about 10 MB for
        // this bitmap.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        contentView.draw(canvas);
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // PNG is lossless, so the quality value of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }


}
