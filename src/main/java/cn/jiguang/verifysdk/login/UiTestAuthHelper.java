/*
 * Drives a test login page for UI checks. start keeps the application context and the VerifyCall,
 * then after one second opens CtLoginActivity with a masked number and "testUi" values.
 * onLoginResult sends 6001 on the call and reports 0 to the listener. getPhoneNumber passes the
 * request to the TokenCallback held through a weak reference and then drops it. One instance
 * exists, created through the Holder class.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.TokenCallback;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.login2.AuthHelper;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.net.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 用于测试Ui，在 test 参数为 true 时启用
 */
public class UiTestAuthHelper implements AuthHelper {
    private Context context;
    private VerifyCall verifyCall;
    /**
     * Weak so the helper does not keep the page callback alive; onAuthPageClosed and release drop
     * it.
     */
    private WeakReference<TokenCallback> callbackRef;


    private UiTestAuthHelper() {
    }

    public static UiTestAuthHelper getInstance() {
        return UiTestAuthHelper.Holder.instance;
    }


    @Override
    public void clearCache() {
    }

    @Override
    public void reportResult(int code) {

    }

    private void startLoginActivity() {
        try {
            // Set on the call before the launch so later result handling sees the same values as
            // the page.
            verifyCall.extra = "testUi";
            verifyCall.key = "188****8888";
            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            // NEW_TASK is required because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", "188****8888");
            intent.putExtra("operator", "testUi");
            intent.putExtra("appId", "testUi");
            intent.putExtra("appSecret", "testUi");
            // autoFinish mirrors verifyCall.active.
            intent.putExtra("autoFinish", verifyCall.active);
            context.startActivity(intent);
        } catch (Throwable t) {
            Logger.error("UiTestAuthHelper", "startLoginActivity failed:" + t);
        }
    }

    public void start(Context context, VerifyCall cb) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.verifyCall = cb;
        // open the test login page one second later
        Thread wakeup = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the page still opens.
                    e.printStackTrace();
                }
                startLoginActivity();
            }
        }, "UiTestAuthHelper");
        wakeup.start();
    }


    @Override
    public void setCallback(TokenCallback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    public void onLoginResult(VerifyListener listener) {
        verifyCall.sendMessage(6001);
        if (listener != null) {
            listener.onResult(0, "", "");
        }
    }

    @Override
    public void getPhoneNumber(boolean ignored, RequestCallback<String> listener) {
        // No-op when no callback was set or it has been collected.
        if (callbackRef == null) {
            return;
        }
        TokenCallback cb = callbackRef.get();
        if (cb == null) {
            return;
        }
        cb.dismiss(ignored, listener);
        // The callback is used once and then dropped.
        onAuthPageClosed();
    }

    @Override
    public void onAuthPageClosed() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }

    @Override
    public void onAuthPageShown() {
        if (verifyCall != null) {
            verifyCall.setAuthStart(1);
        }
    }

    @Override
    public void release() {
        if (verifyCall != null) {
            verifyCall = null;
        }
        callbackRef = null;
    }

    @Override
    public void onLoginClicked() {
    }


    /**
     * The JVM initializes this class once, on the first getInstance call, which creates the single
     * instance.
     */
    private static final class Holder {
        private static final UiTestAuthHelper instance = new UiTestAuthHelper();
    }
}
