package cn.jiguang.verifysdk;

import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * The SDK's own auth page, as its helper sees it.
 */
public interface TokenCallback {
    /**
     * Closes the page and answers the callback with 0 once it is gone.
     */
    void dismiss(boolean realClose, RequestCallback<String> callback);
}
