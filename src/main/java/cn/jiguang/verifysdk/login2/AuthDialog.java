/*
 * Builds, on each showDialog call, a white vertical layout holding a title, the caller's privacy
 * view and an agree button coloured from the UI config, and then shows it. The setters must run
 * before showDialog, because it reads privacyView while building the layout and loginClickListener
 * when the button is tapped.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * Asks for agreement when login is tapped with the privacy box unticked. "Agree" ticks the page's
 * box and goes on with the login, as a tap on the login button (id 1007) would.
 */
public class AuthDialog extends Dialog {
    /**
     * The auth page's views must carry these ids, because the agree button looks them up through
     * the activity passed to showDialog.
     */
    private static final int ID_PRIVACY_ROW = 1008;
    private static final int ID_LOGIN_BTN = 1007;

    private TextView privacyView;
    private View.OnClickListener loginClickListener;

    public AuthDialog(Activity activity) {
        super(activity);
    }

    public AuthDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public void setPrivacyView(TextView privacyView) {
        this.privacyView = privacyView;
    }

    public void setLoginClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    public void showDialog(final Activity activity, JVerifyUIConfig config) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = LoginUIHelper.dp2px(activity, 16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("请阅读并同意以下条款");
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        // The privacy view must not already sit in another parent, as addView rejects a child that
        // has one.
        if (privacyView != null) {
            root.addView(privacyView);
        }

        Button agree = new Button(activity);
        agree.setText("同意并继续");
        agree.setTextColor(config.getLogBtnTextColor());
        agree.setBackgroundColor(config.getNavColor());
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If the activity has no view with this id, findViewById yields null, findCheckBox
                // then returns null, and nothing gets ticked.
                CheckBox box = findCheckBox(activity.findViewById(ID_PRIVACY_ROW));
                // Only an unticked box gets a click, so a box that is already ticked is never
                // toggled off.
                if (box != null && !box.isChecked()) {
                    ((View) box.getParent()).performClick();
                }
                if (loginClickListener != null) {
                    // The login listener gets the page's login button as its view, or null if the
                    // activity has no view with that id.
                    loginClickListener.onClick(activity.findViewById(ID_LOGIN_BTN));
                }
            }
        });
        root.addView(agree, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LoginUIHelper.dp2px(activity, 45)));
        setContentView(root);
        show();
    }

    /**
     * Depth-first search that checks the view itself and then its children in order, returning the
     * first CheckBox it finds; it returns null for a null view or when there is none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox box = findCheckBox(group.getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
