/*
 * Debug dialog that reads counters of successful activation, registration and payment report
 * calls, plus a status value, from preferences and shows them as one block of text. loadLayout
 * builds the whole view tree in code instead of inflating a layout. Because of that, findViewById
 * and setListener have nothing to do, and the single button is wired while it is built.
 * processLogic writes into mPromptView, which loadLayout creates, so it relies on loadLayout
 * having run first. The button is recognized by its tag because it has no resource id.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Dialog showing reporting statistics
 *
 */
public class HelperLogDialog extends BaseDialog {

	protected Context mContext;
	private TextView mPromptView;

	public HelperLogDialog(Context context) {
		super(context, true);
		mContext = context;
	}

	@Override
	protected void findViewById() {
		// Do nothing
	}

	@Override
	protected void setListener() {
		// Do nothing

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets full-screen window flags, and the dialog closes on a back press or on a touch
		// outside it.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置满屏
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void loadLayout() {
		Window window = getWindow();
		// The prompt gets weight 8 against 1 each for the title and the button row, so in the
		// vertical layout it takes 8 of every 10 shares of spare height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8);
		params.bottomMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams paramsMatchP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		paramsMatchP.weight = 1;

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(10, 5, 10, 10);
		ll.setBackgroundColor(Color.parseColor("#FFFFFF"));

		TextView titleTV = new TextView(mContext);
		titleTV.setTextColor(Color.parseColor("#56abe4"));
		titleTV.setPadding(10, 5, 10, 5);
		titleTV.setTextSize(18);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setText("接口对接表");

		mPromptView = new TextView(mContext);
		mPromptView.setTextColor(Color.parseColor("#000000"));
		mPromptView.setPadding(10, 10, 10, 10);
		mPromptView.setTextSize(14);
		mPromptView.setGravity(Gravity.CENTER);

        TextView doFeedback = new TextView(mContext);
        doFeedback.setTextColor(Color.parseColor("#CCFFFFFF"));
        doFeedback.setTag("doFeedbackView");
        doFeedback.setTextSize(16);
        doFeedback.setText(XResourceUtil.getStringId(mContext, "sp_btn_assign"));
        doFeedback.setGravity(Gravity.CENTER);
         doFeedback.setOnClickListener(this);
         doFeedback.setBackgroundResource(XResourceUtil.getDrawableId(mContext,"sp_green_button_selector"));
         doFeedback.setPadding(20, 20, 20, 20);
        
        LinearLayout mainContLL = new LinearLayout(mContext);
        mainContLL.setOrientation(LinearLayout.HORIZONTAL);
        mainContLL.addView(doFeedback, paramsMatchP);
        mainContLL.setPadding(10, 10, 10, 10);
        
		ll.addView(titleTV, paramsMatchP);
		ll.addView(mPromptView, params);
		ll.addView(mainContLL, paramsMatchP);

		// White fill with 15 px corners and a 5 px white stroke, used as the window background so
		// the white content sits in a rounded frame.
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setCornerRadius(15);
		shape.setStroke(5, Color.WHITE);

		window.setContentView(ll);
		window.setBackgroundDrawable(shape);
	}

	@Override
	protected void processLogic() {
		// Each counter defaults to 0 when unset, and the cast requires the stored value to be an
		// Integer. For example, active_times = 3 gives the line 激活上报调用成功次数:  3.
		String text = "激活上报调用成功次数:  "
				+ (Integer) XPreferenceUtil
						.getPreference(mContext, "active_times", 0);
		text += "\n注册上报调用成功次数:  "
				+ (Integer) XPreferenceUtil.getPreference(
						mContext, "register_times", 0);
		text += "\n付费上报调用成功次数:  "
				+ (Integer) XPreferenceUtil
						.getPreference(mContext, "purchase_times", 0);

		// The default of -1 means the value was never written and shows as untested; 0 shows as
		// abnormal; any other value, e.g. 1, keeps the normal label.
		int jrttStatus = (Integer) XPreferenceUtil.getPreference(
				mContext, "jrtt_data_times", -1);
		String status = "正常";
		switch (jrttStatus) {
		case -1:
			status = "未测试";
			break;

		case 0:
			status = "异常";
			break;

		default:
			break;
		}
		text += "\n头条上报工作是否正常:  " + status+"\n";
			
		
		mPromptView.setText(text);
	}
	
	

	@Override
	public void onClick(View v) {
    	// Views without a tag give null, which equals() handles without throwing.
    	String tag = (String) v.getTag();
    	if ("doFeedbackView".equals(tag)) {
    		dismiss();
    	}
	 }
}
