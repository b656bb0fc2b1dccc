/*
 * Holds the order fields a game passes for a purchase. isRight checks the required ones, and its
 * check helper is shared with UserExtraData. toString prints every field for logging.
 */
package com.belreza.sdk.bean;

import android.text.TextUtils;

import com.belreza.sdk.utils.LogUtils;

/**
 * 支付参数；price 单位为分
 */
public class PayParams {

    private String productId;
    private String productName;
    /**
     * productDesc is optional, since isRight never checks it.
     */
    private String productDesc;
    /**
     * Must be above 0 for isRight; as an int, the largest price is 2,147,483,647 fen, about 21.47
     * million yuan.
     */
    private int price;
    /**
     * Not checked by isRight, so 0 passes.
     */
    private int ratio;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String union;
    private String extension;
    private String orderID;
    private int payWay;
    private String payNotifyUrl;

    /**
     * Logs every bad field, then tells whether all of them are right.
     */
    public boolean isRight() {
        // The non-short-circuit & makes every check run and log; with && logging would stop at the
        // first bad field. For example, an empty productId together with price 0 logs both fields
        // and returns false.
        return check(!TextUtils.isEmpty(productId), "productId")
                & check(!TextUtils.isEmpty(productName), "productName")
                & check(price > 0, "price")
                & check(buyNum > 0, "buyNum")
                & check(!TextUtils.isEmpty(serverId), "serverId")
                & check(!TextUtils.isEmpty(roleId), "roleId")
                & check(!TextUtils.isEmpty(roleName), "roleName");
    }

    /**
     * Package-private so UserExtraData can reuse it, and it returns its input unchanged so the
     * results can be chained with &.
     */
    static boolean check(boolean right, String field) {
        if (!right) {
            LogUtils.e("参数有误", field);
        }
        return right;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * coinNum, payWay and payNotifyUrl have setters but no getters here; in this class only
     * toString reads them.
     */
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // A null string prints as null inside the quotes, e.g. productId='null', so an unset field
        // and the literal text look the same.
        return "PayParams{productId='" + productId + "', productName='" + productName + "', productDesc='" + productDesc
                + "', price=" + price + ", ratio=" + ratio + ", buyNum=" + buyNum + ", coinNum=" + coinNum
                + ", serverId='" + serverId + "', serverName='" + serverName + "', roleId='" + roleId
                + "', roleName='" + roleName + "', roleLevel=" + roleLevel + ", vip='" + vip + "', union='" + union
                + "', extension='" + extension + "', orderID='" + orderID + "', payWay=" + payWay
                + ", payNotifyUrl='" + payNotifyUrl + "'}";
    }
}
