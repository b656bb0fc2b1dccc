package com.sp.sdk.entity;

/**
 * Reply of a captcha request; remain above 0 means the request came too early.
 */
public class Captcha {

    /**
     * No setters, so these values only ever come from a parsed reply.
     */
    private int status;
    private String msg;
    private int remain;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getRemain() {
        return remain;
    }
}
