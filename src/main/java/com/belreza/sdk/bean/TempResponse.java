/*
 * Generic envelope whose data type T is chosen by the caller; msg has no getter and is read only
 * by toString.
 */
package com.belreza.sdk.bean;

/**
 * 服务端通用返回 {code, msg, data}
 */
public class TempResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TempResponse{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
