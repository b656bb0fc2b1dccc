/*
 * A view that scrolls one line of white text from right to left in a loop, driven by a Handler
 * that moves it a few pixels every 10 ms. setText measures the text and starts the loop. Attaching
 * to the window restarts it, and detaching stops it. Once the text has fully left the left edge,
 * it restarts at mScrollWidth after a 500 ms pause.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sp.sdk.utils.XCommUtil;

/**
 * 滚动字幕效果
 */
public class RollTextView extends View {

	/**
	 * X position of the text's left edge in pixels. It starts at 1280 so the text enters from the
	 * right on views up to that width.
	 */
	private float mCoordinateX = 1280f;
	private int mScrollWidth = 1280;

	/**
	 * Pixels moved per 10 ms tick. With 0 the text never moves and the loop keeps rescheduling
	 * itself.
	 */
	private int speed = 1;

	public float getCurrentPosition() {
		return mCoordinateX;
	}

	public void setCurrentPosition(float mCoordinateX) {
		this.mCoordinateX = mCoordinateX;
	}

	public int getScrollWidth() {
		return mScrollWidth;
	}

	public void setScrollWidth(int scrollWidth) {
		this.mScrollWidth = scrollWidth;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	private String mText;
	private Paint paint;
	private float mTextWidth;

	private boolean mStopMarquee;

	/**
	 * Created with no looper, so it runs on the thread that built the view, normally the UI
	 * thread, where invalidate is allowed. Example with speed 1, 200px-wide text and scroll width
	 * 1280: about 1481 ticks, roughly 15 s, pass before the reset.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 表示字符串已消失
				if (mCoordinateX < -mTextWidth) {
					// 回到起点重新开始滚动
					mCoordinateX = mScrollWidth;
					postInvalidate();
					if (!mStopMarquee) {
						// 重复走马灯效果
						sendEmptyMessageDelayed(0, 500);
					}
				} else {
					// 每次往左移动speed个像素，这个值越大越快，越小越慢
					mCoordinateX -= speed;
					// Requests a redraw so onDraw paints the text at its new X.
					invalidate();
					postInvalidate();
					if (!mStopMarquee) {
						// 每10毫秒刷新一次
						sendEmptyMessageDelayed(0, 1000 / 100);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	public RollTextView(Context context) {
		this(context, null);
	}

	public RollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(String text) {
		mText = text;
		// The Paint is created only here, and mText is set only here, so a non-empty mText in
		// onDraw means paint exists.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.WHITE);
		paint.setTextSize(XCommUtil.sp2px(this.getContext(), 14));
		// The measured width decides when the text has fully left: X below minus this width.
		mTextWidth = paint.measureText(mText);

		// Clears any pending tick so two loops never run together; the new one starts in 10 ms.
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		mHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	protected void onAttachedToWindow() {
		// Clears the stop flag set by a detach, then restarts the loop after 500 ms if there is
		// text.
		mStopMarquee = false;
		if (!isEmpty(mText)) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 500);
		}
		super.onAttachedToWindow();
	}

    /**
     * 判断指定的字符串是否为空.
     *
     * @param string 待判断的字符串
     * @return 如果指定的字符串为<code>null</code>或是空字符串，返回{@code true}
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

	@Override
	protected void onDetachedFromWindow() {
		// Set before removing messages, so a tick that is already running does not schedule
		// another.
		mStopMarquee = true;
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!isEmpty(mText)) {
			// The baseline is fixed 20dp from the top, regardless of the view's height.
			canvas.drawText(mText, mCoordinateX, XCommUtil.dip2px(getContext(), 20), paint);
		}
	}
}
