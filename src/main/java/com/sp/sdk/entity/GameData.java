/*
 * Holds the role data the game reports and turns it into JSON in toString. The game fills it
 * through the setters, and Gson writes every field, including those that only have a setter.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * Role data the game reports; dataType 1 create role, 2 enter game, 3 level up, 4 exit.
 * Serialised with Gson for the ad plugins, which read roleName, dataType and level.
 */
public class GameData {

    /**
     * Level and money figures are kept as text, exactly as the game passes them.
     */
    private String gamemoney;
    private String level;
    private String partyName;
    private String roleId;
    private String roleName;
    private String roleType;
    private String serverid;
    private String serverName;
    private String vip;
    private String gameName;
    private long rolechangeTime;
    private long roleCTime;
    /**
     * Defaults to 0 until set, which matches none of the types 1 to 4.
     */
    private int dataType;

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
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

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // Gson reads the private fields directly, so fields without getters are written too. With
        // Gson's defaults, fields still null are left out of the JSON.
        return new Gson().toJson(this);
    }
}
