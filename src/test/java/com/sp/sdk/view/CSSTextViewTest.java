/*
 * Checks CSSTextView's setTextArrColor. Each call turns one word of the text into a ClickableSpan,
 * drawn in the given colour without underline, whose tap passes the word to the given callback. A
 * tap on plain text calls nothing and clears the view's isClickSpan flag.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CSSTextViewTest {

    /**
     * "By logging in you agree to the user agreement and the privacy agreement"; each linked word
     * appears once in it.
     */
    private static final String TEXT = "登录即同意用户协议和隐私协议";

    private final List<String> clicked = new ArrayList<>();

    /**
     * Turns a character offset into a touch point. The x is the character's leading edge from
     * getPrimaryHorizontal, plus half a pixel to land inside it, plus the left padding. The y is
     * the middle of the first line plus the top padding. A down and an up 50 ms apart make one
     * tap.
     */
    private void tap(CSSTextView view, int offset) {
        Layout layout = view.getLayout();
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() + 0.5f;
        float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachWordBecomesAColouredLinkThatATapOnItAloneFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSSTextView view = new CSSTextView(activity);
        view.setText(TEXT);
        // The calls chain because setTextArrColor returns the view.
        view.setTextArrColor("用户协议", Color.RED, clicked::add).setTextArrColor("隐私协议", Color.BLUE, clicked::add);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // The spans come back in text order here, so spans[1] is the privacy-agreement link.
        assertEquals(TEXT.indexOf("隐私协议"), text.getSpanStart(spans[1]));
        TextPaint paint = new TextPaint();
        spans[1].updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        assertFalse(paint.isUnderlineText());

        // Offset + 1 is the second character of the word, well inside its span.
        tap(view, TEXT.indexOf("隐私协议") + 1);
        assertEquals("[隐私协议]", clicked.toString());
        assertTrue(view.isClickSpan);
        // After a tap on a link the flag is set, and performClick still reports a handled click.
        assertTrue(view.performClick());

        // Offset 1 is plain text before the first link, so the callback list stays at one entry
        // and the flag is cleared.
        tap(view, 1);
        assertEquals(1, clicked.size());
        assertFalse(view.isClickSpan);
    }
}
