package com.belreza.sdk.bean;

/**
 * 防沉迷上报结果: code 0 继续计时, 1 未成年下线, 2 成年, 3 游客需实名或退出, 4 游客未超时
 */
public class AntiAddictionBean {

    /**
     * A bean never filled reads code 0, the same as continue timing.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
