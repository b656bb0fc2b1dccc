/*
 * Handles taps on clickable spans in a TextView by mapping the touch point to a text offset, then
 * clicking the span there on release and highlighting it on press. A touch that hits no span
 * clears the selection and is reported as not consumed. When a span takes the touch and the view
 * is a CSSTextView, that view is flagged.
 */
package com.sp.sdk.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod{

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CustomLinkMovementMethod sInstance;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so a tap at x=50 with 10 px left padding and 20 px horizontal scroll maps to
            // x=60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            // With no span at the offset, the base class still sees the event, but false is
            // returned so the touch passes on to the view.
            if(links.length == 0){
                Selection.removeSelection(buffer);
                super.onTouchEvent(widget, buffer, event);
                return false;
            }

            if (action == MotionEvent.ACTION_UP ) {
                links[0].onClick(widget);
            } else if (action == MotionEvent.ACTION_DOWN) {
                Selection.setSelection(buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]));
            }
            // lets the view know the touch was consumed by a span
            if(widget instanceof CSSTextView){
                ((CSSTextView) widget).isClickSpan = true;
            }
            return true;
        }

        // Other actions, such as moves and cancels, go straight to the base class.
        return super.onTouchEvent(widget, buffer, event);
    }

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();
        return sInstance;
    }
}
