/*
 * Holds one channel order, set field by field. The class has setters and no getters, so in this
 * code its values are read only through toString.
 */
package com.vivo.sdk.pay.constant;

/**
 * A channel order: the account that pays, the amount in fen and the game's product, order and role.
 */
public class ChannelPayParam {

    private String account;
    /**
     * Zero until setAmount is called; every field not set keeps its default.
     */
    private int amount;
    private String productId;
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String roleId;
    private String roleName;
    private String serverId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Lists all nine fields; a string field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "ChannelPayParam{account='" + account + "', amount=" + amount + ", productId='" + productId
                + "', productName='" + productName + "', productDesc='" + productDesc + "', cpOrderNo='" + cpOrderNo
                + "', roleId='" + roleId + "', roleName='" + roleName + "', serverId='" + serverId + "'}";
    }
}
