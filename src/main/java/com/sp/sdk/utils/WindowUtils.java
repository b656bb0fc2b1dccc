/*
 * Shows one post-login banner as an overlay window and removes it again, using static fields
 * shared by showPopupWindow and hidePopupWindow. isShown blocks a second show until hide clears
 * it. mView and mWindowManager keep the added view so hide can remove that same view. setUpView
 * inflates a layout by resource name, fills in the account and broadcast text, wires a web link
 * and a logout action, and hides one inner layout after three seconds.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainController;

public class WindowUtils {

	/**
	 * Guards against adding a second overlay; only hidePopupWindow resets it to false.
	 */
	public static Boolean isShown = false;

	private static final String LOG_TAG = "WindowUtils";
	private static WindowManager mWindowManager;
	private static Context mContext;
	private static View mView;
	public static void showPopupWindow(final Context context,String account,String broadcast,final String url) {
		if (isShown) {
			return;
		}
		isShown = true;

		mContext = context.getApplicationContext();

		// Taken from the passed context rather than the application context; hidePopupWindow
		// removes the view through this same instance.
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mView = setUpView(context,account,broadcast,url); 

		// Not focusable and not touch-modal, so key input and touches outside the banner go to the
		// window below.
		final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,PixelFormat.TRANSLUCENT
				);

		params.x = 0;  
		params.y = 0;  
		params.format = PixelFormat.TRANSLUCENT;  
		// Width is widened to the full screen after construction, overriding the WRAP_CONTENT
		// passed above; TOP gravity pins the banner to the top edge.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;  
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		params.gravity =  Gravity.TOP ;
		mWindowManager.addView(mView, params);
	}

	private static View setUpView(final Context context,String account,String broadcast,final String url){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(XResourceUtil.getLayoutId(context, "cs_dialog_login_success"), null);
		final RelativeLayout layout = (RelativeLayout) view.findViewById(XResourceUtil.getId(context, "relativeLayout"));
		final TextView testView = (TextView) view.findViewById(XResourceUtil.getId(context, "test"));
		TextView name = (TextView) view.findViewById(XResourceUtil.getId(context, "login_success_name"));
		name.setText(account);
		testView.setText(broadcast);
		// A url of "#" means no link, and the broadcast text stays unclickable. The click casts
		// context to Activity, so the link needs an Activity context.
		if (!url.equals("#")) {
			testView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XCommUtil.startWebViewActivity((Activity)context, context.getString(XResourceUtil.getStringId(context, "broadcast")),
							url, "copyCard", SPWebviewActivity.class);
				}
			});
		}
		TextView loginOut = (TextView) view.findViewById(XResourceUtil.getId(context, "tv_return_accounts"));
		loginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notifies the registered logout listener if there is one, then broadcasts the
				// logout action and removes the overlay.
				if (MainController.getInstance().getLogoutListener() != null) {
					MainController.getInstance().getLogoutListener().onResult();
				}
				Intent intent = new Intent("com.cs.csgamesdk.logout");
				context.sendBroadcast(intent);
				WindowUtils.hidePopupWindow();
			}
		});
		// hide the banner part after three seconds
		new CountDownTimer(3000,3000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				layout.setVisibility(View.GONE);
			}
		}.start();
		return view;
	}

	public static void hidePopupWindow() {
		// Does nothing when no banner is showing. Clearing mView and the flag lets the next show
		// build a fresh view.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			mView = null;
			isShown = false;
		}
	}
}
