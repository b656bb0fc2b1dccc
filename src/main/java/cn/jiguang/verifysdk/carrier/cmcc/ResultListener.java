package cn.jiguang.verifysdk.carrier.cmcc;

import org.json.JSONObject;

import com.cmic.gen.sdk.auth.AuthListener;

/**
 * Receives the carrier SDK's replies; they come from its UI build.
 */
public abstract class ResultListener implements AuthListener {

    public abstract void onResult(boolean isUiSdk, int requestCode, JSONObject result);

    @Override
    public void onAuthResult(int requestCode, JSONObject result) {
        // Every reply that arrives through AuthListener is reported with isUiSdk true.
        onResult(true, requestCode, result);
    }
}
