/*
 * A singleton that forwards the timeout to VerifyImpl. It sends the token check as a JSON POST
 * inside a runnable posted through VerifyImpl, so the listener hears the result on whichever
 * thread runs that runnable.
 */
package cn.jiguang.verifysdk.manager;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.config.ApiUrls;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.net.HttpSecure;

/**
 * Settings and the server-side number check.
 */
public class VerifyConfigManager {
    private static final VerifyConfigManager instance = new VerifyConfigManager();

    public static VerifyConfigManager getInstance() {
        return instance;
    }

    public void setTimeout(long timeout) {
        VerifyImpl.getInstance().setTimeout(timeout);
    }

    /**
     * Asks the verify server whether the token from getToken was issued for this phone number.
     * The listener hears the server's code (0: it was) and message.
     */
    public void verifyToken(Context context, final String phone, final String token, final String exData,
                            final RequestCallback<String> listener) {
        VerifyImpl.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                // Any throwable, whether from building the JSON or from the request, becomes code
                // -1 with the throwable's text as the message.
                try {
                    String appKey = JCoreInterface.getAppKey();
                    JSONObject params = new JSONObject();
                    params.put("appKey", appKey);
                    params.put("phone", phone);
                    params.put("token", token);
                    // A null exData is left out of the body, because JSONObject.put with a null
                    // value removes the key.
                    params.put("exData", exData);
                    Pair<Integer, String> rp = new HttpSecure(ApiUrls.getVerifyUrl()).httpPost(params.toString(), appKey, true, null);
                    code = rp.first;
                    msg = rp.second;
                } catch (Throwable t) {
                    code = -1;
                    msg = t.toString();
                }
                // With a null listener the request still runs, and its result is simply dropped.
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }
}
