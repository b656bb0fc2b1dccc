/*
 * Lists the callbacks that the web page can call through the SDKAPI bridge.
 */
package com.belreza.sdk.identify;

import android.webkit.JavascriptInterface;

public interface JSInterface {

    @JavascriptInterface
    void analyzeFromH5(String str);

    @JavascriptInterface
    void closeWindow();

    @JavascriptInterface
    void closeFCMWindow();

}
