package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarqueeTextViewTest {

    @Test
    public void scrollsTheGivenPassesThenHidesAndSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView view = new MarqueeTextView(activity, null);
        view.setText("服务器维护公告");
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 40));
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> status = new ArrayList<>();
        view.setMarqueeScrollListener(status::add);
        view.setCircleTimes(2);
        view.setSpeed(1000);    // a pixel a millisecond

        view.startScrollShow();
        view.run();     // MasterAPI runs it once more at once: still one scroll
        // the first pass: in from the right edge (-width) until the text has gone out on the left, then in again
        int pass = 100 + (int) Math.ceil(view.getPaint().measureText("服务器维护公告"));
        int steps = 0;
        // The loop stops when scrollX drops, i.e. at the wrap to the next pass. The 1000 cap stops
        // a scroll that never wraps.
        for (int last = Integer.MIN_VALUE; view.getScrollX() >= last && steps < 1000; steps++) {
            last = view.getScrollX();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(pass, steps);
        // The start position -100 plus one pixel step gives -99.
        assertEquals(-99, view.getScrollX());     // one step into the second pass
        assertEquals(View.VISIBLE, view.getVisibility());
        // A true is reported after the first pass; false comes only when the view hides.
        assertEquals("[true]", status.toString());

        // the second pass is the last
        for (steps = 1; view.getVisibility() == View.VISIBLE && steps < 1000; steps++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(pass, steps);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[true, false]", status.toString());
    }
}
