/*
 * Callback pair for an asynchronous HTTP call: succeed gets the response body text and fail gets
 * an error message.
 */
package com.vivo.sdk.common.interfaces;

public interface IHttpListener {
    void succeed(String response);

    void fail(String message);
}
