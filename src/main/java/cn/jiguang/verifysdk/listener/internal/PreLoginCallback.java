/*
 * Receives one result as a code, a text content and any extra values.
 */
package cn.jiguang.verifysdk.listener.internal;

public interface PreLoginCallback {
    void onResult(int code, String content, Object... args);
}
