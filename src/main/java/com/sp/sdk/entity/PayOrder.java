/*
 * Carries one payment's order details and its result back to the game. It is filled through the
 * setters and turned into JSON by toString. The money amount is text, not a number.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * Pay result handed to the game: status 7 handed to the cashier, 1 paid, 4 cancelled, 404 failure.
 */
public class PayOrder {

    /**
     * Amount as text, e.g. "6.00". It is not parsed here.
     */
    private String money;
    private String extendInfo;
    private String account;
    private String accountname;
    private String orderid;
    private String productid;
    private String productname;
    private String productdesc;
    /**
     * A boolean field defaults to false, and an int field defaults to 0, which is none of the
     * status codes.
     */
    private boolean processing;
    private int status;
    private String msg;
    /**
     * Write-only here; it appears only in the JSON from toString.
     */
    private String result;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Gson serialises every field, including result, which has no getter. Null strings are
        // left out.
        return new Gson().toJson(this);
    }
}
