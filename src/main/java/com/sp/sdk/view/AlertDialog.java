/*
 * Builds a custom alert dialog from a layout resource, with a content text, an optional title and
 * up to three text buttons, configured through the nested fluent Builder. Builder stores texts,
 * gravity, cancel settings and callbacks, and build or show passes it to the constructor, which
 * inflates the layout, applies the cancel settings and calls initView once. initView copies the
 * texts into the views, hides any button whose text is empty, and wires each button to its own
 * SingleButtonCallback followed by the shared onAny callback. Texts and cancel settings are copied
 * at construction, while the button listeners read the builder's callback fields at click time.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

public class AlertDialog extends Dialog {
    private Builder builder;
    /**
     * Public so that callers can restyle these views after build.
     */
    public TextView mContextText, mNegativeText, mPositiveText, mNeutralText,
            mTvTitle;

    /**
     * Delegates to the two-argument constructor, using the builder's own context.
     */
    public AlertDialog(Builder builder) {
        this(builder,builder.context);
        this.builder=builder;
    }

    public AlertDialog(Builder builder,Context context) {
        // The style, layout and view ids are resolved by name through XResourceUtil, so these
        // names must match the packaged resources.
        super(context, XResourceUtil.getStyleId(context, "edit_dialog"));
        this.builder = builder;

        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mNativeAlertDialogView = mLayoutInflater.inflate(
                XResourceUtil.getLayoutId(context, "sp_alert_dialog"), null);
        LinearLayout mDialog_view = (LinearLayout) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "dialog_view"));
        mContextText = (TextView) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "tip_text"));
        mNegativeText = (TextView) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "negative_text"));
        mPositiveText = (TextView) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "positive_text"));
        mNeutralText = (TextView) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "neutral_text"));
        mTvTitle = (TextView) mNativeAlertDialogView
                .findViewById(XResourceUtil.getId(context, "tv_title"));

        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Only the dialog_view child becomes the content, sized to fill the dialog window.
        this.setContentView(mDialog_view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs last, so the views it fills have already been found.
        initView(builder);
    }

    private void initView(final Builder builder) {
        mContextText.setText(builder.content);
        // Gravity.CENTER unless the builder set another gravity.
        mContextText.setGravity(builder.contentGravity);
        if (!TextUtils.isEmpty(builder.title)) {
            mTvTitle.setText(builder.title);
        } else {
            // An empty title is made INVISIBLE and keeps its space in the layout, while empty
            // button texts below use GONE and free their space.
            mTvTitle.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            mNegativeText.setText(builder.negativeText);
        } else {
            mNegativeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            mPositiveText.setText(builder.positiveText);
        } else {
            mPositiveText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.neutralText)) {
            mNeutralText.setText(builder.neutralText);
        } else {
            mNeutralText.setVisibility(View.GONE);
        }

        // For each button the specific callback runs first and then onAny with the same
        // DialogAction, so a single onAny handler sees all three buttons.
        mPositiveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The positive and neutral buttons do not dismiss by themselves, whatever
                // autoDismiss says, so their callbacks must call dismiss to close the dialog.
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(AlertDialog.this,
                            DialogAction.POSITIVE);
                }
                if (builder.onAnyCallback != null) {
                    builder.onAnyCallback.onClick(AlertDialog.this,
                            DialogAction.POSITIVE);
                }
            }
        });
        mNegativeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the negative button honours autoDismiss, which defaults to true. It
                // dismisses before the callbacks run, so they receive a dialog that is already
                // dismissed.
                if (builder.autoDismiss) {
                    dismiss();
                }
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(AlertDialog.this,
                            DialogAction.NEGATIVE);
                }
                if (builder.onAnyCallback != null) {
                    builder.onAnyCallback.onClick(AlertDialog.this,
                            DialogAction.NEGATIVE);
                }
            }
        });
        mNeutralText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (builder.onNeutralCallback != null) {
                    builder.onNeutralCallback.onClick(AlertDialog.this,
                            DialogAction.NEUTRAL);
                }
                if (builder.onAnyCallback != null) {
                    builder.onAnyCallback.onClick(AlertDialog.this,
                            DialogAction.NEUTRAL);
                }
            }
        });
        // A builder that never set a listener passes null here, which leaves the dialog without a
        // key listener.
        this.setOnKeyListener(builder.onKeyListener);
    }

    /**
     * Tells a SingleButtonCallback, above all a shared onAny one, which button was pressed.
     */
    public enum DialogAction {
        /**
         * The positive action button was clicked.
         */
        POSITIVE,
        /**
         * The neutral action button was clicked.
         */
        NEUTRAL,
        /**
         * The negative action button was clicked.
         */
        NEGATIVE
    }

    /**
     * Collects settings through chained setters; each setter except setOnKeyListener returns this.
     */
    public static class Builder {
        protected final Context context;
        private boolean cancelable;
        /**
         * Defaults are not cancelable, auto dismiss on, centred content, and no texts or
         * callbacks.
         */
        private boolean autoDismiss = true;
        private boolean canceledOnTouchOutside;
        protected CharSequence title;
        protected CharSequence content;
        private int contentGravity = Gravity.CENTER;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnKeyListener onKeyListener;
        private SingleButtonCallback onPositiveCallback,
                onNegativeCallback, onNeutralCallback, onAnyCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            // The int overloads load their text from string resources through the builder's
            // context.
            return this.title(this.context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return this.content(contentRes, false);
        }

        /**
         * With html true, each newline becomes a br tag before Html.fromHtml, because HTML parsing
         * would otherwise fold the line breaks into spaces; a content of two lines therefore still
         * shows as two lines.
         */
        public Builder content(int contentRes, boolean html) {
            CharSequence text = this.context.getText(contentRes);
            if (html) {
                text = Html.fromHtml(text.toString().replace("\n", "<br/>"));
            }

            return this.content(text);
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Sets the content and its gravity together, for example Gravity.START for left-aligned
         * long text.
         */
        public Builder content(CharSequence content, int contentGravity) {
            this.content = content;
            this.contentGravity = contentGravity;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            // A resource id of 0 stands for no resource, so the current text is kept and no lookup
            // is made; title(int) and content(int) have no such check.
            if (positiveRes == 0) {
                return this;
            } else {
                return this.positiveText(this.context.getText(positiveRes));
            }
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder neutralText(CharSequence neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder neutralText(int neutralRes) {
            if (neutralRes == 0) {
                return this;
            } else {
                return this.neutralText(this.context.getText(neutralRes));
            }
        }

        public Builder negativeText(int negativeRes) {
            if (negativeRes == 0) {
                return this;
            } else {
                return this.negativeText(this.context.getText(negativeRes));
            }
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * Sets both cancel flags to one value. A later canceledOnTouchOutside call overrides only
         * the outside-touch part, and calling the two in the other order loses that separate
         * setting.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Each call constructs a new dialog from the builder's current state.
         */
        public AlertDialog build() {
            return new AlertDialog(this);
        }

        /**
         * Builds and shows in one step, returning the dialog so that the caller can dismiss it
         * later.
         */
        public AlertDialog show() {
            AlertDialog dialog = this.build();
            dialog.show();
            return dialog;
        }

        /**
         * Returns void, so it cannot be chained, and it must be called before build, because the
         * constructor reads the listener once.
         */
        public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }
    }

    /**
     * Receives the dialog itself, so a handler can dismiss it or read its views.
     */
    public interface SingleButtonCallback {
        void onClick(AlertDialog dialog, DialogAction action);
    }

}
