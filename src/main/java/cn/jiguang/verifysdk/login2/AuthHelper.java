package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.TokenCallback;
import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * What the core and the auth pages ask of each carrier helper.
 */
public interface AuthHelper {
    /**
     * VerifyImpl.cleanCache calls this for each carrier when the cache is off or cleared.
     */
    void clearCache();

    void setCallback(TokenCallback callback);

    /**
     * Closes the helper's auth page; the callback hears when it is gone.
     */
    void getPhoneNumber(boolean realClose, RequestCallback<String> callback);

    void onAuthPageClosed();

    void onAuthPageShown();

    /**
     * Ends the current login with a cancel code such as 6002 or 6003.
     */
    void reportResult(int code);

    /**
     * Called when the login button on the auth page is tapped.
     */
    void onLoginClicked();

    /**
     * Drops the current call and listener.
     */
    void release();
}
