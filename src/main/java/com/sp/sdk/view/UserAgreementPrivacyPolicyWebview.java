/*
 * Activity that shows a web page whose address is read from the static
 * UserAgreementPrivacyPolicyDao.url, with an image that closes it. The layout and view IDs are
 * resolved by name through XResourceUtil.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sp.sdk.entity.UserAgreementPrivacyPolicyDao;
import com.sp.sdk.utils.XResourceUtil;

public class UserAgreementPrivacyPolicyWebview extends Activity {
    private ImageView imageView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which looks up views in this layout.
        setContentView(XResourceUtil.getLayoutId(this, "user_agreement_privacy_policy"));
        initView();
    }

    private void initView() {
        this.webView = (WebView) findViewById(XResourceUtil.getId(this, "user_agreement_privacy_policy_webview"));
        this.imageView = (ImageView) findViewById(XResourceUtil.getId(this, "user_agreement_privacy_policy_exit"));
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementPrivacyPolicyWebview.this.finish();
            }
        });
        // A null or empty URL leaves the WebView blank; the URL is read once, so later changes do
        // not reload the page.
        if (!TextUtils.isEmpty(UserAgreementPrivacyPolicyDao.url)) {
            this.webView.loadUrl(UserAgreementPrivacyPolicyDao.url);
        }
    }
}
