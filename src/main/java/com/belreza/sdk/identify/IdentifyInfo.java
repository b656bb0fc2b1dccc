/*
 * Holds the SDK's real-name status as booleans. Each int flag given to the constructor becomes
 * true when nonzero. A JSON array and a date string are kept as given. HWGameIDActivity sets
 * createTime (meaning identified) and isAdult from the server reply and reads forceAuth when its
 * page closes; SimpleIdentify reads createTime and isAdult.
 */
package com.belreza.sdk.identify;

import org.json.JSONArray;

public class IdentifyInfo {

    // 是否被认证过，用了名字　　isIdentify
    private boolean createTime;
    // 是否处于渠道实名认证的过程中
    private boolean isSwitch;
    // 是否已备案
    private boolean isAuth;
    // 是否成年
    private boolean isAdult;
    /**
     *   是否强制实名认证
     *   true，关闭认证窗口后不继续充值
     */
    private boolean forceAuth;

    /**
     * Stored and returned exactly as passed in; nothing here reads its contents.
     */
    private JSONArray jsonArray;

    private String dateString;

    /**
     * Each int becomes true when nonzero. For example, arguments 1, 0, 2, 0, 0 give createTime
     * true, isSwitch false, isAuth true, isAdult false, forceAuth false.
     */
    public IdentifyInfo(int createTime, int isSwitch, int isAuth, int isAdult, int forceAuth, JSONArray jsonArray, String dateString) {
        this.createTime = (createTime == 0) ? false : true;
        this.isSwitch = (isSwitch == 0) ? false : true;
        this.isAuth = (isAuth == 0) ? false : true;
        this.isAdult = (isAdult == 0) ? false : true;
        this.forceAuth = (forceAuth == 0) ? false : true;
        this.jsonArray = jsonArray;
        this.dateString = dateString;
    }

    public boolean getCreateTime() {
        return createTime;
    }

    public void setCreateTime(boolean createTime) {
        this.createTime = createTime;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    /**
     * A setter with the same name as the getter above; it writes the same field as setIsSwitch.
     */
    public void isSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean auth) {
        isAuth = auth;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean getForceAuth() {
        return forceAuth;
    }

    public void setForceAuth(boolean forceAuth) {
        this.forceAuth = forceAuth;
    }

    /**
     * Returns the same field as isSwitch().
     */
    public boolean getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    @Override
    public String toString() {
        return "IdentifyInfo{" +
                "createTime=" + createTime +
                ", isSwitch=" + isSwitch +
                ", isAuth=" + isAuth +
                ", isAdult=" + isAdult +
                ", forceAuth=" + forceAuth +
                ", jsonArray=" + jsonArray +
                ", dateString='" + dateString + '\'' +
                '}';
    }
}
