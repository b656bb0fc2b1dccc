/*
 * Runs the SDK's own auth page. onCreate reads operator, autoFinish and mobile from the intent,
 * picks the carrier helper (or the UI test helper for "testUi"), builds a LoginUIHelper page and
 * registers itself as the helper's callback. A page that fails to show is reported as 6003 and
 * closed, and a page that does show is announced to the helper. A login tap needs the privacy box
 * ticked, then asks the helper for the token through its concrete type. onDestroy clears the
 * shared flags that let the next loginAuth start.
 */
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.login.AuthManager;
import cn.jiguang.verifysdk.login.UiTestAuthHelper;
import cn.jiguang.verifysdk.login2.AuthHelper;
import cn.jiguang.verifysdk.login2.AuthPageController;
import cn.jiguang.verifysdk.login2.AuthPageEventSender;
import cn.jiguang.verifysdk.login2.CuAuthHelperBase;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.login2.LoginUIHelper;
import cn.jiguang.verifysdk.login2.CtAuthHelperBase;
import cn.jiguang.verifysdk.login2.AuthHelperManager;

/**
 * The SDK's own auth page, for carriers that have no page of their own. It shows the pre-fetched
 * number and asks the carrier helper for the login token when login is tapped.
 */
public class CtLoginActivity extends Activity implements TokenCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Null when AuthHelperManager has no helper for the operator; each use below checks for null
     * or, in requestAuth, matches no branch.
     */
    private AuthHelper helper;
    private LoginUIHelper page;
    private boolean autoFinish;
    /**
     * Mirrors the privacy checkbox. It starts from the UI config for the current orientation,
     * follows onCheckedChanged and must be true before a login request is made.
     */
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String operator = intent.getStringExtra("operator");
        autoFinish = intent.getBooleanExtra("autoFinish", true);
        helper = "testUi".equals(operator) ? UiTestAuthHelper.getInstance() : AuthHelperManager.getHelper(this, operator);
        int orientation = getResources().getConfiguration().orientation;
        checked = AuthManager.getInstance().getUiConfig(orientation).privacyState();
        // Anything but CM, CU or CT, including null and "testUi", gets OPERATOR_TEST_UI.
        LoginUIHelper.Operator pageOperator = "CM".equals(operator) ? LoginUIHelper.Operator.OPERATOR_CM
                : "CU".equals(operator) ? LoginUIHelper.Operator.OPERATOR_CU
                : "CT".equals(operator) ? LoginUIHelper.Operator.OPERATOR_CT : LoginUIHelper.Operator.OPERATOR_TEST_UI;
        page = new LoginUIHelper(pageOperator, intent.getStringExtra("mobile"), checked, orientation, false, this, this);
        // Set before the page is shown, so the helper already holds this page when onAuthPageShown
        // runs.
        if (helper != null) {
            helper.setCallback(this);
        }
        // On failure the helper hears 6003, and finish() still leads to onDestroy, which resets
        // the shared flags.
        if (!page.showAuthPage(this)) {
            if (helper != null) {
                helper.reportResult(6003);
            }
            finish();
        } else if (helper != null) {
            helper.onAuthPageShown();
        }
    }

    @Override
    public void onClick(View view) {
        // View 1001 behaves exactly like the back key; 1007 starts the login.
        if (view.getId() == 1001) {
            onBackPressed();
        } else if (view.getId() == 1007) {
            // With the box unticked no request is made; the page only shows its privacy entry.
            if (!checked) {
                page.showPrivacyEntry(this);
                return;
            }
            page.showLoading();
            AuthPageEventSender.sendPageEvent(8, "login button clicked.");
            requestAuth(new VerifyListener() {
                @Override
                public void onResult(int code, String content, String operator) {
                    // The UI work is posted with runOnUiThread, whichever thread the helper
                    // answers on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.hideLoading();
                            // With autoFinish false the page stays open after the result until
                            // dismiss or back closes it.
                            if (autoFinish) {
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    private void requestAuth(VerifyListener listener) {
        if (helper instanceof CmAuthHelperBase) {
            ((CmAuthHelperBase) helper).requestAuth(listener);
        } else if (helper instanceof CtAuthHelperBase) {
            ((CtAuthHelperBase) helper).requestAuth(listener);
        } else if (helper instanceof CuAuthHelperBase) {
            ((CuAuthHelperBase) helper).requestAuth(listener);
        } else if (helper instanceof UiTestAuthHelper) {
            ((UiTestAuthHelper) helper).onLoginResult(listener);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
    }

    @Override
    public void onBackPressed() {
        if (helper != null) {
            helper.reportResult(6002);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.onAuthPageClosed();
        }
        AuthPageEventSender.sendPageEvent(1, "login activity closed.");
        AuthPageEventSender.setDismissed(true);
        // Clearing these lets VerifyImpl.loginAuth accept a new login instead of answering 6004,
        // because the result handler leaves inProgress set while an auth page runs.
        AuthPageController.loginShowing.set(false);
        VerifyImpl.getInstance().inProgress.set(false);
        super.onDestroy();
    }

    @Override
    public void dismiss(boolean realClose, RequestCallback<String> callback) {
        // finish() only requests the close, so the callback hears 0 before onDestroy has run;
        // realClose is not read here.
        finish();
        if (callback != null) {
            callback.onResult(0, "dismiss finished.");
        }
    }
}
