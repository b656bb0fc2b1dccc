package com.sp.sdk.entity;

/**
 * Status and message of an account request's reply.
 */
public class Response {

    /**
     * Status -1 with msg holding the raw reply comes from the DefNativeCallback fallback.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
