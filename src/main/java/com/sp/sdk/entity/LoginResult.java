/*
 * Carries the login result back to the game in a mutable object filled through its setters. Some
 * fields have two getters, one camelCase and one named after the snake_case field, and both read
 * the same value.
 */
package com.sp.sdk.entity;

/**
 * Login result handed to the game: status 1 success, 404 failure, 8 switch of login system.
 */
public class LoginResult {

    private int status;
    private String msg;
    private String username;
    private String token;
    /**
     * Taken as is; nothing here fixes its unit.
     */
    private long timestamp;
    private String session_id;
    private boolean is_real_auth;
    private int money;
    private boolean code_login;
    private String resultStr;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return session_id;
    }

    /**
     * Returns the same field as getSessionId.
     */
    public String getSession_id() {
        return session_id;
    }

    public void setSessionId(String sessionId) {
        this.session_id = sessionId;
    }

    public boolean isRealAuth() {
        return is_real_auth;
    }

    /**
     * Returns the same field as isRealAuth.
     */
    public boolean isIs_real_auth() {
        return is_real_auth;
    }

    public void setRealAuth(boolean realAuth) {
        this.is_real_auth = realAuth;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Nothing in this class sets code_login, so it stays false unless filled from outside, for
     * example by field-level deserialisation.
     */
    public boolean isCodeLogin() {
        return code_login;
    }

    /**
     * resultStr has no getter here and can only be read reflectively, for example by Gson.
     */
    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }
}
