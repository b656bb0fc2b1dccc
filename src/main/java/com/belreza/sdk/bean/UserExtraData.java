/*
 * Role data a game submits on events such as role creation or level-up, printed by toString for
 * logs. isRight checks the required fields by reusing PayParams.check, so every bad field is
 * logged rather than just the first. Only dataType, roleID, roleName, roleLevel and serverName are
 * required; the numeric fields and times are carried without checks.
 */
package com.belreza.sdk.bean;

import android.text.TextUtils;

/**
 * 角色数据; dataType 2 创建角色, 3 进入游戏, 4 升级, 5 退出, 6 VIP升级
 */
public class UserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Text here, unlike the int roleLevel in PayParams; isRight only requires it to be non-empty,
     * so "0" passes.
     */
    private String roleLevel;
    /**
     * Not checked by isRight; 0 passes, and only serverName is required for the server.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    private int vipLv;
    /**
     * Has a setter but no getter; only toString reads it.
     */
    private String unionName;
    private long createTime;
    /**
     * Has a getter but no setter in this class, so an instance built through the setters reports
     * 0.
     */
    private long updateTime;

    /**
     * Logs every bad field, then tells whether all of them are right.
     */
    public boolean isRight() {
        // dataType must lie in 2 to 6 inclusive, so 1 or 7 fails; & rather than && keeps every
        // later check running and logging.
        return PayParams.check(dataType >= 2 && dataType <= 6, "dataType")
                & PayParams.check(!TextUtils.isEmpty(roleID), "roleID")
                & PayParams.check(!TextUtils.isEmpty(roleName), "roleName")
                & PayParams.check(!TextUtils.isEmpty(roleLevel), "roleLevel")
                & PayParams.check(!TextUtils.isEmpty(serverName), "serverName");
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", roleID='" + roleID + "', roleName='" + roleName
                + "', roleLevel='" + roleLevel + "', serverID=" + serverID + ", serverName='" + serverName
                + "', moneyNum=" + moneyNum + ", vipLv=" + vipLv + ", unionName='" + unionName
                + "', createTime=" + createTime + ", updateTime=" + updateTime + "}";
    }
}
