/*
 * Callback handed to JVerifyLoginBtClickListener.onClicked; login takes no arguments.
 */
package cn.jiguang.verifysdk.api;

public interface JVerifyLoginBtClickCallback {
    void login();
}
