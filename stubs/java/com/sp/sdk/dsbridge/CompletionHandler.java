/*
 * Stand-in for the dsbridge JS bridge (no registry serves it): the answer of an asynchronous
 * method called from the page through DWebView.
 */
package com.sp.sdk.dsbridge;

public interface CompletionHandler<T> {

    /** Hands the value back to the page's callback. */
    void complete(T retValue);
}
