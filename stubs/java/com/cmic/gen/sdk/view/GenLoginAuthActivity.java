/*
 * Stand-in for the carrier's one-tap sign-in SDK (not served by any registry): its sign-in page.
 * It shows the masked number (view id 30583), an agreement box and the login button (view id
 * 17476); login answers only with the box ticked, back answers "user cancelled".
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public class GenLoginAuthActivity extends Activity {
    public static final String EXTRA_NUMBER = "number";
    private static final int ID_NUMBER = 30583;
    private static final int ID_LOGIN = 17476;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GenAuthnHelper helper = GenAuthnHelper.getInstance(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setId(ID_NUMBER);
        number.setText(getIntent().getStringExtra(EXTRA_NUMBER));
        final CheckBox agree = new CheckBox(this);
        agree.setText("同意认证服务条款");
        Button login = new Button(this);
        login.setId(ID_LOGIN);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agree.isChecked()) {
                    helper.onLoginClicked();
                }
            }
        });
        root.addView(number);
        root.addView(agree);
        root.addView(login);
        setContentView(root);
        helper.onPageShown(this);
    }

    @Override
    public void onBackPressed() {
        GenAuthnHelper.getInstance(this).onPageCancelled();
        super.onBackPressed();
    }
}
