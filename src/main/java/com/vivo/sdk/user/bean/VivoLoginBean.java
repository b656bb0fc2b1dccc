package com.vivo.sdk.user.bean;

/**
 * A logged-in channel user: the session token, the user name, the login time and the user id.
 */
public class VivoLoginBean {

    private String access_token;
    private String userName;
    /**
     * 0 until set.
     */
    private long timestamp;
    private String uid;

    /**
     * The getter and setter keep the field's underscore name.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * uid is written here but has no getter.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
