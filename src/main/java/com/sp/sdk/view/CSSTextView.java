package com.sp.sdk.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView whose words can be made coloured links (agreement texts). A tap on a link is taken by
 * the link alone (CustomLinkMovementMethod sets isClickSpan).
 */
public class CSSTextView extends TextView {

    /**
     * Cleared at the start of every touch in onTouchEvent, so it only ever reflects the current
     * tap.
     */
    public boolean isClickSpan;

    public interface OnClickSpan {
        void onClick(String name);
    }

    public CSSTextView(Context context) {
        super(context);
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the first occurrence of text in the current text a link of the given colour, without
     * underline; a tap on it calls onClickSpan with text.
     */
    public CSSTextView setTextArrColor(final String text, final int color, final OnClickSpan onClickSpan) {
        // Built from getText, so links set by earlier calls are kept and the method can be chained
        // for several words.
        SpannableString spannable = new SpannableString(getText());
        int start = spannable.toString().indexOf(text);
        // If the word isn't found, the text is left as is, but the movement method is still set.
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClickSpan != null) {
                        onClickSpan.onClick(text);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannable);
        }
        // Without a movement method, a ClickableSpan never receives taps.
        setMovementMethod(CustomLinkMovementMethod.getInstance());
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isClickSpan = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The tap already went to the link, so the view's own click listener is skipped.
        if (isClickSpan) {
            return true;
        }
        return super.performClick();
    }
}
