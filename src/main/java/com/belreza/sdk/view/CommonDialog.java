/*
 * Animated alert dialog with a title, optional content text, an optional image fetched from a URL,
 * and confirm and cancel buttons. Setters store values in fields and push them to the views only
 * once onCreate has looked the views up. onCreate then replays the stored texts, the cancel colour
 * and the alert type, so the setters can be chained before show(). Opening plays a modal-in
 * animation on the content view. Closing, through cancel() or dismissWithAnimation(), fades the
 * window alpha and plays a modal-out animation, and only after that runs the real Dialog cancel or
 * dismiss, chosen by mCloseFromCancel. A button click goes to its registered listener, or closes
 * the dialog when no listener is set.
 */
package com.belreza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreza.sdk.utils.ResourcesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed to the constructor and applied in changeAlertType.
     */
    public final static int TYPE_NORMAL = 0;
    /**
     * Makes changeAlertType show the image view; any other value leaves the image view as the
     * layout defines it.
     */
    public final static int TYPE_IMG = 1;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Written by dismissWithAnimation and read when the out animation ends, to choose between
     * Dialog.cancel and Dialog.dismiss.
     */
    private boolean mCloseFromCancel;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mImgIV;
    private Button mConfirmButton;
    private Button mCancelButton;
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private boolean mShowCancel;
    private boolean mShowContent;
    private boolean isCancelColor;
    /**
     * Last image that setImg downloaded and decoded; stays null until a download succeeds.
     */
    private Bitmap mBitmap = null;

    private OnMessageTipClickListener mCancelClickListener;
    private OnMessageTipClickListener mConfirmClickListener;
    private int mAlertType;

    public CommonDialog(Context context) {
        this(context, TYPE_NORMAL);
    }

    public CommonDialog(Context context, int type) {
        // The style is looked up by resource name through ResourcesUtils, like every layout, view,
        // drawable and animation id in this class.
        super(context, ResourcesUtils.styleId("temp_style_alert_dialog"));
        setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        mAlertType = type;
        mBitmap = null;
        // The loaded animation is cast to AnimationSet, so both animation resources must be sets
        // or the constructor throws ClassCastException.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), ResourcesUtils.animId("temp_modal_in"));
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), ResourcesUtils.animId("temp_modal_out"));
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content once the out animation ends. The real close is posted rather
                // than run inline, so it happens on a later message-loop pass, after this callback
                // returns.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calling the superclass directly bypasses the overridden cancel(),
                            // which would otherwise start the out animation again.
                            CommonDialog.super.cancel();
                        } else {
                            CommonDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window: alpha = 1 - interpolatedTime. For example, at 0 it is fully
        // opaque, halfway through it is 0.5, and at 1 it is transparent. The fade lasts 120 ms.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.layoutId("temp_alert_dialog"));
        // mDialogView is the window's content frame. Being non-null is what tells changeAlertType
        // that the views exist.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mTitleTextView = (TextView) findViewById(ResourcesUtils.viewId("title_text"));
        mImgIV = findViewById(ResourcesUtils.viewId("iv_img"));
        mContentTextView = findViewById(ResourcesUtils.viewId("content_text"));
        mConfirmButton = (Button) findViewById(ResourcesUtils.viewId("confirm_button"));
        mCancelButton = (Button) findViewById(ResourcesUtils.viewId("cancel_button"));

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Replays values set before the dialog was created. Each setter now finds its view and
        // applies the value.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        setCancelBtnColor(isCancelColor);
        // fromCreate is true here, so restore() is skipped on first creation.
        changeAlertType(mAlertType, true);
    }

    /**
     * Resets the image and confirm button to their default state before a type switch: image
     * hidden, confirm visible, blue background.
     */
    private void restore() {
        mImgIV.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setBackgroundResource(ResourcesUtils.drawableId("temp_blue_button_background"));
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * A null title is stored, but the view keeps its current text.
     */
    public CommonDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public String getContentText() {
        return mContentText;
    }

    /**
     * A non-null text also makes the content view visible through showContentText(true). Before
     * onCreate it is only stored.
     */
    public CommonDialog setContentText(String contentTv) {
        mContentText = contentTv;
        if (mContentTextView != null && mContentText != null) {
            showContentText(true);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    public boolean isShowCancelButton() {
        return mShowCancel;
    }

    /**
     * Only changes visibility once the button exists; before that the flag is just stored.
     */
    public CommonDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isShowContentText() {
        return mShowContent;
    }

    public CommonDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /**
     * A non-null text also forces the cancel button visible, whatever showCancelButton set
     * earlier.
     */
    public CommonDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            showCancelButton(true);
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    /**
     * Only true swaps in the light-blue background; false does not put the earlier background
     * back.
     */
    public CommonDialog setCancelBtnColor(boolean isCancel) {
        isCancelColor = isCancel;
        if (mCancelButton != null && isCancelColor) {
            mCancelButton.setBackgroundResource(ResourcesUtils.drawableId("temp_light_blue_button_background"));
        }
        return this;
    }

    public CommonDialog setDialogCancelable(boolean flag) {
        setCancelable(flag);
        return this;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public CommonDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /**
     * Downloads and decodes the image on AsyncTask's thread pool. onPostExecute then sets it on
     * the main thread. A malformed URL, an I/O error or an undecodable stream leaves bitmap null,
     * so the view and mBitmap keep their previous values.
     */
    public CommonDialog setImg(final String url) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = null;
                try {
                    URL u = new URL(url);
                    InputStream is = u.openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    mBitmap = bitmap;
                    mImgIV.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return this;
    }

    /**
     * Set your own callback for when the user clicks the cancel button
     * <br>
     */
    public CommonDialog setCancelClickListener(OnMessageTipClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public CommonDialog setConfirmClickListener(OnMessageTipClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Plays the in animation on the content view each time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // The window fade happens in applyTransformation, so the confirm button only hosts the
        // animation to drive its frames, while the content view plays the modal-out set.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared against the clicked view.
        if (v.getId() == ResourcesUtils.viewId("cancel_button")) {
            if (mCancelClickListener != null) {
                // When a listener is set, closing the dialog is up to the listener; the dialog
                // stays open otherwise.
                mCancelClickListener.onClick(CommonDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == ResourcesUtils.viewId("confirm_button")) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(CommonDialog.this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Records the type and, once the views exist, shows the image view for TYPE_IMG. Only onCreate
     * calls it, with fromCreate true.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            if (!fromCreate) {
                // restore all of views state before switching alert type
                restore();
            }
            if (mAlertType == TYPE_IMG) {
                mImgIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the dialog itself, so a handler can read its state or close it.
     */
    public interface OnMessageTipClickListener {
        void onClick(CommonDialog dialog);
    }

}
