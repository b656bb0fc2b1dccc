package com.sp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Notice banner: the text scrolls in from the right and out to the left, a given number of
 * passes, then the view hides itself and tells the listener.
 */
public class MarqueeTextView extends TextView implements Runnable {

    private int circleTimes = 1;
    /** Pixels a second. */
    private int speed = 80;
    private int passes;
    private int currentScrollX;
    private MarqueeScrollListener marqueeScrollListener;

    public interface MarqueeScrollListener {
        void onScrollStatus(boolean isStart);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeScrollListener(MarqueeScrollListener marqueeScrollListener) {
        this.marqueeScrollListener = marqueeScrollListener;
    }

    public void setCircleTimes(int circleTimes) {
        this.circleTimes = circleTimes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void startScrollShow() {
        setVisibility(VISIBLE);
        // Drops any pending step, so a restart doesn't run two chains at double speed.
        removeCallbacks(this);
        passes = 0;
        // Marks the start position as not yet placed. run waits for a laid-out width before
        // starting at the right edge.
        currentScrollX = Integer.MIN_VALUE;
        post(this);
        if (marqueeScrollListener != null) {
            marqueeScrollListener.onScrollStatus(true);
        }
    }

    /** One step of one pixel; a second run while scrolling doesn't start a second chain. */
    @Override
    public void run() {
        removeCallbacks(this);
        if (currentScrollX == Integer.MIN_VALUE) {
            if (getWidth() == 0) {
                // The delay is 1000 / speed ms per pixel. With 80 that is 12 ms, about 83 px a
                // second, because of integer division.
                postDelayed(this, 1000 / speed);
                return;
            }
            // A scroll x of minus the width puts the text's first character at the right edge.
            currentScrollX = -getWidth();
        }
        currentScrollX++;
        scrollTo(currentScrollX, 0);
        // A pass ends once the scroll passes the full text width, when the last character has left
        // on the left.
        if (currentScrollX >= getPaint().measureText(getText().toString())) {
            passes++;
            if (passes >= circleTimes) {
                setVisibility(GONE);
                if (marqueeScrollListener != null) {
                    marqueeScrollListener.onScrollStatus(false);
                }
                return;
            }
            // The next pass starts again from the right edge.
            currentScrollX = -getWidth();
        }
        postDelayed(this, 1000 / speed);
    }
}
