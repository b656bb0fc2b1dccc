/*
 * Shows a draggable floating button in its own WindowManager window, with a red tip dot and a
 * looping flower animation. A touch moves the window with the finger, and release snaps it to the
 * nearer screen edge. Releasing in the bottom-centre zone instead asks whether to remove the
 * float. The snap runs as a chain of MOVE_SLOWLY messages on a main-looper Handler, which then
 * rebuilds the view through FloatManager. A one-shot Timer posts HIDE to half-tuck the button when
 * it is not being touched. The saved position and side persist through PreferenceManager, so the
 * constructor restores them.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.PreferenceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout {
	private boolean isMove = false;
	private static final int HIDE = 1;
	private static final int MOVE_SLOWLY = 2;
	private static final int HAVENEW = 3;
	/**
	 * Index of the snap step being drawn; updateViewPosition resets it to 0 when the finger lifts.
	 */
	private int moveStep;
	/**
	 * Scales how many snap steps a release takes: 20 in landscape, 12 in portrait, and 0 if the
	 * orientation is neither.
	 */
	private int step;
	/**
	 * Delay in milliseconds between snap steps, and before the first one.
	 */
	private static final int FREQUENCY = 3;   //定时器间隔的时间
	private boolean isHide;
	private int screenWidth;
	private boolean isRight = false;
	private float mTouchX; 
	private float mTouchY; 
	private float x;
	private float y;
	private float xStart;     //是否调用移动方法的前一次存贮
	private int statusBarHeight = 0;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private float mX;
	private boolean isUp;
	/**
	 * Horizontal offset still to cover during a snap, from xStart minus the target x.
	 */
	private float distance;
	/**
	 * Step count computed by the previous MOVE_SLOWLY message, used to spot the message after the
	 * last step.
	 */
	private int count;
	private boolean isTouch; //是否正在触摸
	private Timer timer;
	private TimerTask timerTask;
	private boolean isCancel;
	private PreferenceManager mPreferenceManager;
	private Animation animleft;
	private Animation animreleft;
	private Animation animRight;
	private Animation animreRight;
	private Activity context;
	private boolean isReAnim = false;
	private TextView mTextView;
	private LinearLayout mHideFloatLayout;
	private FrameLayout mRootLayout;
	private PopupWindow popupWindow;
	private View image;
	private String tag = "tag";
	private boolean isDismissFloat = false;
	private NoDuplicateClickListener mClickListener;
	private boolean canClick = true;
	private boolean mRight;
	private boolean isNew;
	private FrameLayout mainBtn;
	private View addView;
	private ImageView mIvRedTip;

	public FloatLayout(Activity context, WindowManager.LayoutParams para, WindowManager windowManager) {
		super(context);
		this.context = context;
		image = this;
		this.windowManager = windowManager;
		int floatId = XResourceUtil.getLayoutId(context, "sp_float_window");
		// Inflates with this FrameLayout as parent, so addView is this view and all lookups search
		// the inflated children.
		addView = LayoutInflater.from(context).inflate(floatId, this);
		mainBtn = (FrameLayout) addView.findViewById(XResourceUtil.getId(context, "ll_float_main_btn"));
		int imageFlowerId = XResourceUtil.getId(context, "iv_float_main_btn");
		ImageView flowerImageView = (ImageView) addView.findViewById(imageFlowerId);
		// The cast only succeeds if the layout gives this ImageView an AnimationDrawable.
		AnimationDrawable flowerDrawable =(AnimationDrawable) flowerImageView.getDrawable();
		flowerDrawable.start();
		mIvRedTip = (ImageView) addView.findViewById(XResourceUtil.getId(context,"iv_red_tip"));
		windowManagerParams = para;
		this.isMove = false;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			step = 20;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			step = 12;
		}
		statusBarHeight = getStatusHeight(context); // 获取状态栏高度
		screenWidth = context.getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
		mPreferenceManager = new PreferenceManager(context);
		// Mutates the caller's params object in place, so the caller's later addView uses this
		// type, these flags and the saved position.
		para.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		para.format = PixelFormat.RGBA_8888;
		para.flags= para.flags|
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
				WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Top-left gravity makes x/y absolute offsets, which match the raw screen coordinates used
		// in onTouchEvent.
		para.gravity = Gravity.LEFT | Gravity.TOP; //让坐标从左上角开始
		para.x=(int) mPreferenceManager.getFloatX();
		para.y=(int) mPreferenceManager.getFloatY();
		para.width=WindowManager.LayoutParams.WRAP_CONTENT;
		para.height = WindowManager.LayoutParams.WRAP_CONTENT;
		//设置动画播放 
		animleft = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context,"sp_widget_half_left"));
		animreleft = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context,"sp_widget_re_half_left"));
		animRight = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context,"sp_widget_half_right"));
		animreRight = AnimationUtils.loadAnimation(context , XResourceUtil.getAnimId(context,"sp_widget_re_half_right"));
		isRight = mPreferenceManager.isDisplayRight();
		setShowRedPoint();
		// Arms the auto-hide, so HIDE fires about 20 ms after creation unless a touch arrives
		// first.
		startTimerCount();
	}


	/**
	 * Persists the "isnew" flag as true and mirrors it in isNew. Whichever side or hidden state
	 * applies, the background becomes the same flower mipmap.
	 */
	public void setLeftRightResource(){
		XPreferenceUtil.setParam(context, "isnew", true);
		isNew = true;
		if (isHide) {
			if (isRight) {
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
			} else {
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
			}
		} else {
            mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
		}
	}
	
	public void setShowNewPoint(){
		if (isRight) {
            mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
		} else {
            mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
		}
	}
	
	public void setHideNewPoint(){
        mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context,"sp_little_flower"));
	}
	
	/**
	 * Clears the flag in memory and in preferences but leaves the background unchanged.
	 */
	public void setAllHideNewPoint(){
		isNew = false;
		XPreferenceUtil.setParam(context, "isnew", false);
	}
	
	public void startReLeftAnimation(){
		mainBtn.startAnimation(animreleft);
	}
	
	/**
	 * Bound to the main looper because HIDE arrives from the Timer thread, and view or window
	 * updates must run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HAVENEW:
					setLeftRightResource();
					break;
				case HIDE:
					isHide = true;
					if (isRight) {
						// Marks the button as tucked, so the next touch plays the reverse
						// animation first.
						isReAnim = true;
						mainBtn.startAnimation(animRight);
					} else {
						isReAnim = true;
                        mainBtn.startAnimation(animleft);
					}
					break;
				case MOVE_SLOWLY:
					// After the final step moveStep is count+1, so the message that ends the snap
					// is the one that re-enables clicks.
					if (moveStep == count + 1) {
						canClick = true;
					}
					// For example, portrait step 12 with distance 540 on a 1080 px screen gives
					// 12*2*540/1080 = 12 steps. With moveStep running 0..12, x moves from xStart
					// to xStart - distance, which is the target.
					int side = (int) (step * 2 * Math.abs(distance) / screenWidth);
					count = side;
					if (moveStep <=side) {
						windowManagerParams.x = (int) (xStart - moveStep * distance / count);
						windowManager.updateViewLayout(FloatLayout.this,
								windowManagerParams);
						moveStep++;
						// Each step schedules the next, so the chain keeps going until moveStep
						// passes side or cancelTimerCount clears the queue.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(MOVE_SLOWLY);
							}
						}, FREQUENCY);
						lastX = windowManagerParams.x;
						lastY = windowManagerParams.y;
						XPreferenceUtil.savePreference(getContext(), "isRight", isRight);
					} else {
						// Once the snap is done, the hide timer is re-armed and FloatManager
						// recreates the view at the last stepped position.
						startTimerCount();
						FloatManager.getInstance(MasterAPI.getInstance().mActivity).removeView();
						FloatManager.getInstance(MasterAPI.getInstance().mActivity).createView(
								lastX, lastY, mRight);
					}
					break;
			}
		}


	};
	private int lastX;
	private int lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Blocks the Timer's HIDE while a gesture is under way; only ACTION_UP clears it.
		isTouch = true;
		isUp = false;
		// xStart is reset on every event and only set again on a release after a drag.
		xStart = 0;
		x = event.getRawX();

		y = event.getRawY() ;
		// A tucked button is slid back out on the first event of any gesture. The left-side
		// reverse animation is used whichever side it sits on.
		if (isReAnim) {
			isReAnim = false;
            mainBtn.startAnimation(animreleft);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			mTouchX = event.getX(); // 相对于按钮左上角的x坐标，view的左上角
			mTouchY = event.getY(); // / 相对于按钮左上角的y坐标 view的左上角
			// Also removes all pending handler messages, which stops any snap still running.
			cancelTimerCount();

			break;
		case MotionEvent.ACTION_MOVE:

			int movedx = (int) (event.getX() - mTouchX);
			int movedy = (int) (event.getY() - mTouchY);

			// Only motion of more than 5 px in either axis from the down point counts as a drag.
			// Smaller jitter still ends as a click.
			if (Math.abs(movedx) > 5 || Math.abs(movedy) > 5) {
				isMove = true;

				if (isNew) {
					setShowNewPoint();
					updateViewPosition();
				} else {
				    // Builds a fresh hint overlay on every drag event, but only the first one is
				    // shown, because the popup is created only while popupWindow is null.
				    mTextView = new TextView(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mTextView.setLayoutParams(params);
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					mTextView.setTextColor(Color.WHITE);
					mTextView.setText("拖到此处隐藏");
					mHideFloatLayout = new LinearLayout(context);
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					params1.bottomMargin = XCommUtil.dip2px(context, 10);
					mHideFloatLayout.setLayoutParams(params1);
					mHideFloatLayout.setOrientation(LinearLayout.VERTICAL);
					mHideFloatLayout.setGravity(Gravity.CENTER);
					mHideFloatLayout.addView(mTextView);
					mRootLayout = new FrameLayout(context);
					int startColor = Color.parseColor("#A0000000");
					GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
									startColor, 0x00000000 });
					mRootLayout.setBackgroundDrawable(gd);
					mRootLayout.addView(mHideFloatLayout);
					if(popupWindow == null){
						popupWindow = new PopupWindow(mRootLayout,
								LayoutParams.FILL_PARENT,	LayoutParams.FILL_PARENT);
						popupWindow.setFocusable(true);
						popupWindow.setTouchable(true);
						popupWindow.setClippingEnabled(false);
						popupWindow.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
					}
					WindowManager wm = context.getWindowManager();
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					// 拖到屏幕底部中间区域时隐藏悬浮窗
					if (y >= height - 100 && x >= width / 2.8
							&& x <= width / 1.6) {
						isDismissFloat = true;
					} else {
						isDismissFloat = false;
					}

					Log.i(tag, "isDismissFloat-------" + isDismissFloat);
				updateViewPosition();
			}
			}

			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			// The hint overlay lives only for one drag and is dropped on release.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			if (isDismissFloat) {
				final MainDialog dialog = new MainDialog(context);
				dialog.setCancelIsGone(true);
				dialog.setTipText("是否隐藏悬浮窗(摇晃手机可再次打开)");
				dialog.setCancelText("取消");
				dialog.setOtherText("取消");
				dialog.setConfimText("隐藏");
				dialog.setOnCancelListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnOhterListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Only the confirm button removes the float; the other two buttons just close the
				// dialog.
				dialog.setOnConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						FloatManager.getInstance(context).removeView();
					}
				});
				dialog.setCancelable(true);
				dialog.show();
			}

			// A release left of centre snaps to x = 0; otherwise the target lies one finger offset
			// plus one view width past the right edge.
			int lineX = screenWidth / 2;
			if (isMove) {
				isUp = true;
				mX = mTouchX;
				isMove = false;
				if (x <= lineX) {
					xStart = (x - mX);
					x = 0;
					isRight = false;
				} else {
					xStart = x;
					x = screenWidth + mX + image.getWidth();
					isRight = true;
				}
				// Saves the snap target and the window top (raw y minus the touch offset), so the
				// constructor restores them next time.
				mPreferenceManager.setFloatX(x);
				mPreferenceManager.setFloatY(y - mTouchY);
				mPreferenceManager.setDisplayRight(isRight);
				updateViewPosition();
			} else {

                if(isNew){
				    setShowNewPoint();
				}
				//此处添加点击事件；
                if(mClickListener != null&& canClick){
					mClickListener.onClick(this);
					mIvRedTip.setVisibility(View.GONE);
				}
			}

			// Offsets are cleared so a later event without a preceding ACTION_DOWN starts from 0.
			mTouchY = mTouchX = 0;
			break;

		}
		return true;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener listener){
		mClickListener = listener;
	}

	/**
	 * After a release, sets y immediately and starts the stepped horizontal snap. During a drag,
	 * subtracting the touch offset from the raw position keeps the grabbed point under the finger.
	 */
	private  void  updateViewPosition(){
		if(isUp == true){
			canClick = false;
			 distance = xStart - x;
			 moveStep = 0;
			windowManagerParams.y=(int) (y-mTouchY);
			handler.postDelayed(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(MOVE_SLOWLY);
				}
			}, FREQUENCY );
		}else{
			windowManagerParams.x=(int) (x- mTouchX);
			windowManagerParams.y=(int) (y-mTouchY);
			windowManager.updateViewLayout(this, windowManagerParams);
		}
		setShowRedPoint();        //不是点击事件时调用小红点显示与否
	}


	/**
	 * Each call creates a new Timer with a single run after 20 ms. The task checks isTouch and
	 * isCancel on the Timer thread before posting HIDE.
	 */
	public void startTimerCount() {
		isCancel = false;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!isTouch && !isCancel) {
					handler.sendEmptyMessage(HIDE);
				}
			}
		};
		timer.schedule(timerTask, 20);
	}

	

	/**
	 * Sets isCancel first, so a task that is already running does not post HIDE.
	 */
	public void cancelTimerCount() {
		isCancel = true;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}

	}

	/**
	 * Reads the internal status_bar_height resource id by reflection. It returns -1 if any
	 * reflective step or the dimension lookup throws.
	 */
	public static int getStatusHeight(Context ctx) { /**
	 * status_bar_height
	 * 状态栏高度
	 */
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object userObject = clazz.newInstance();
			final int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(userObject).toString());
			statusHeight = ctx.getResources().getDimensionPixelSize(height);
		} catch (Exception e) { e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * Returns the inner main button rather than this whole window view.
	 */
	public View getView() {
				return mainBtn;
	}

	//设置小红点显示与隐藏
	public void setShowRedPoint(){
		// The red dot follows the stored "is_new_red_packe" flag and is hidden when the flag is
		// absent.
		boolean isRedPoint = XPreferenceUtil.getPreference(context,"is_new_red_packe",false);
		if(isRedPoint){
			mIvRedTip.setVisibility(View.VISIBLE);
		} else {
			mIvRedTip.setVisibility(View.GONE);
		}
	}
}
