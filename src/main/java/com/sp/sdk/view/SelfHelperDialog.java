/*
 * Shows a diagnostic dialog that lists, one per line, whether each SDK entry point and activity
 * lifecycle callback has a recorded value in preferences, with one button that closes it.
 * loadLayout builds the whole view tree in code rather than from a layout resource and keeps the
 * message view in mPromptView. processLogic then fills that view from stored preferences, so it
 * depends on loadLayout having run first. The dialog is itself the button's click listener, and
 * onClick tells the button apart by its view tag.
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

public class SelfHelperDialog extends BaseDialog {
    /**
     * Created in loadLayout and written in processLogic; it stays null until loadLayout has run,
     * so calling processLogic earlier would throw.
     */
    private TextView mPromptView;
    protected Context mContext;

    public SelfHelperDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Fullscreen flag hides the status bar while the dialog is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both the back key and a tap outside the window close the dialog, in addition to the
        // button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Left empty because loadLayout creates every view directly, so there is nothing to look up by
     * ID.
     */
    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadLayout() {
        Window window = getWindow();
        // The weight of 8 against 1 for the title and button bar gives the message most of any
        // spare height: with 100px extra, the split is 80/10/10.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8.0f);
        contentParams.bottomMargin = 5;
        contentParams.topMargin = 5;
        contentParams.gravity = Gravity.CENTER;
        // This one params object is passed to addView for the title, the button and the button
        // bar, so all three share it; changing it later changes every one of them.
        LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        defaultParams.weight = 1.0f;
        LinearLayout contentView = new LinearLayout(this.mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(10, 5, 10, 10);
        contentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView titleView = new TextView(this.mContext);
        titleView.setTextColor(Color.parseColor("#56abe4"));
        titleView.setPadding(10, 5, 10, 5);
        titleView.setTextSize(18.0f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("接口对接表");
        this.mPromptView = new TextView(this.mContext);
        this.mPromptView.setTextColor(Color.parseColor("#000000"));
        this.mPromptView.setPadding(10, 10, 10, 10);
        this.mPromptView.setTextSize(14.0f);
        this.mPromptView.setGravity(Gravity.CENTER);
        TextView doFeedbackView = new TextView(this.mContext);
        // ARGB value: alpha 0xCC (about 80% opaque) over white.
        doFeedbackView.setTextColor(Color.parseColor("#CCFFFFFF"));
        // onClick matches on this tag rather than on a view ID, since views built in code have no
        // resource ID.
        doFeedbackView.setTag("doFeedbackView");
        doFeedbackView.setTextSize(16.0f);
        // Text and background are looked up by resource name at runtime.
        doFeedbackView.setText(XResourceUtil.getStringId(this.mContext, "sp_btn_assign"));
        doFeedbackView.setGravity(Gravity.CENTER);
        doFeedbackView.setOnClickListener(this);
        doFeedbackView.setBackgroundResource(XResourceUtil.getDrawableId(this.mContext, "sp_green_button_selector"));
        doFeedbackView.setPadding(20, 20, 20, 20);
        LinearLayout buttonBar = new LinearLayout(this.mContext);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(doFeedbackView, defaultParams);
        buttonBar.setPadding(10, 10, 10, 10);
        contentView.addView(titleView, defaultParams);
        contentView.addView(this.mPromptView, contentParams);
        contentView.addView(buttonBar, defaultParams);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.WHITE);
        bgDrawable.setCornerRadius(15);
        bgDrawable.setStroke(5, Color.WHITE);
        // Replaces the window content with the hand-built tree; the rounded white drawable is set
        // as the window background behind it.
        window.setContentView(contentView);
        window.setBackgroundDrawable(bgDrawable);
    }

    @Override
    protected void processLogic() {
        // Each line reads "name:  value", and the fixed default text is shown when no value has
        // been stored under that key.
        String onCreate = "onCreate:  " + XPreferenceUtil.getPreference(this.mContext, "onCreate", "未调用");
        String login = "login:  " + XPreferenceUtil.getPreference(this.mContext, "login", "未调用");
        String logout = "logout:  " + XPreferenceUtil.getPreference(this.mContext, "logout", "未调用");
        String pay = "pay:  " + XPreferenceUtil.getPreference(this.mContext, "pay", "未调用");
        String setLogoutListener = "setLogoutListener:  " + XPreferenceUtil.getPreference(this.mContext, "setLogoutListener", "未调用");
        String setGameData = "setGameData:  " + XPreferenceUtil.getPreference(this.mContext, "setGameData", "未调用");
        String validUser = "validUser:  " + XPreferenceUtil.getPreference(this.mContext, "validUser", "未调用");
        String showCertification = "showCertification:  " + XPreferenceUtil.getPreference(this.mContext, "showCertification", "未调用");
        String onActivityResult = "onActivityResult:  " + XPreferenceUtil.getPreference(this.mContext, "onActivityResult", "未调用");
        String onRequestPermissionsResult = "onRequestPermissionsResult:  " + XPreferenceUtil.getPreference(this.mContext, "onRequestPermissionsResult", "未调用");
        String onStart = "onStart:  " + XPreferenceUtil.getPreference(this.mContext, "onStart", "未调用");
        String onResume = "onResume:  " + XPreferenceUtil.getPreference(this.mContext, "onResume", "未调用");
        String onPause = "onPause:  " + XPreferenceUtil.getPreference(this.mContext, "onPause", "未调用");
        String onStop = "onStop:  " + XPreferenceUtil.getPreference(this.mContext, "onStop", "未调用");
        String onRestart = "onRestart:  " + XPreferenceUtil.getPreference(this.mContext, "onRestart", "未调用");
        String onNewIntent = "onNewIntent:  " + XPreferenceUtil.getPreference(this.mContext, "onNewIntent", "未调用");
        String onBackPressed = "onBackPressed:  " + XPreferenceUtil.getPreference(this.mContext, "onBackPressed", "未调用");
        String onDestroy = "onDestroy:  " + XPreferenceUtil.getPreference(this.mContext, "onDestroy", "未调用");
        String exit = "exit:  " + XPreferenceUtil.getPreference(this.mContext, "exit", "未调用");
        // Display order follows this concatenation, so tracking another call needs both a new read
        // above and a new term here; the last line also ends with a newline.
        String tipString = onCreate + "\n" + login + "\n" + logout + "\n" + pay + "\n" + setLogoutListener + "\n" + setGameData + "\n" + validUser + "\n" + showCertification + "\n" + onActivityResult + "\n" + onRequestPermissionsResult + "\n" + onStart + "\n" + onResume + "\n" + onPause + "\n" + onStop + "\n" + onRestart + "\n" + onNewIntent + "\n" + onBackPressed + "\n" + onDestroy + "\n" + exit + "\n";
        this.mPromptView.setText(tipString);
    }

    @Override
    public void onClick(View v) {
        // Views without a tag yield null, which equals handles; a tag that is not a String would
        // throw ClassCastException here.
        String tag = (String) v.getTag();
        if ("doFeedbackView".equals(tag)) {
            dismiss();
        }
    }
}
