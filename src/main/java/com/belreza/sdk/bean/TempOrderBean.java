/*
 * Read-only result of an order request: code, message, order number, extension, payWay and notify
 * URL. Nothing in this class assigns its fields, so an unset instance reads code 0 and payWay 0,
 * with null strings.
 */
package com.belreza.sdk.bean;

/**
 * 下单结果: code 0 支付, 1 需实名, 2 超额; payWay 1 走自有支付类
 */
public class TempOrderBean {

    private int code;
    private String msg;
    private String cpOrderNo;
    private String extension;
    private int payWay;
    private String notifyUrl;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtension() {
        return extension;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public String toString() {
        return "TempOrderBean{code=" + code + ", msg='" + msg + "', cpOrderNo='" + cpOrderNo + "', extension='"
                + extension + "', payWay=" + payWay + ", notifyUrl='" + notifyUrl + "'}";
    }
}
