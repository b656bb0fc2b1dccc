/*
 * The constructor builds an empty white vertical root. bindConfig fills it with a nav bar, whose
 * button dismisses the dialog, and a full-size WebView. loadPrivacy sets the title and URL and
 * shows the dialog. bindConfig must run once before loadPrivacy, because navBar and webView are
 * null until then, and a second call adds another bar and WebView to the root.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.net.AndroidUtils;

/**
 * Shows one privacy clause's page under a nav bar styled like the auth page's.
 */
public class PrivacyDialog extends Dialog {
    private final LinearLayout root;
    private RelativeLayout navBar;
    private WebView webView;

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
    }

    public void bindConfig(JVerifyUIConfig config, Context context) {
        navBar = LoginUIHelper.buildNavBar(context, config, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = new WebView(context);
        AndroidUtils.initWebSettings(webView.getSettings());
        AndroidUtils.fixSecure(webView);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(navBar);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public void loadPrivacy(String url, String title) {
        // Only the nav bar's direct TextView children get the title, and each one found gets it.
        for (int i = 0; i < navBar.getChildCount(); i++) {
            View child = navBar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(title);
            }
        }
        webView.loadUrl(url);
        show();
    }
}
