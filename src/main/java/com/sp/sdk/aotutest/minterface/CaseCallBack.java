/*
 * Receives test progress: ADTestManager calls five of these methods according to each Event's
 * type.
 */
package com.sp.sdk.aotutest.minterface;

public interface CaseCallBack {
    //激活
    void onActiveCase();

    //注册
    void onRegisterCase();

    //进入游戏
    void onGameDataCase();

    //支付
    void onPayCase();

    //websocket
    void onWsStatus();

    void onFile();

}
