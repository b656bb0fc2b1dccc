/*
 * A plain account record with getters and setters for name, password, type, session id and numeric
 * id; no value is checked.
 */
package com.gz.account.share.bean;

/**
 * An account kept in the shared login file.
 */
public class UserBean {
    private String username;
    private String password;
    private String type;
    private String sessionId;
    /**
     * A primitive, so an id that was never set reads as 0.
     */
    private int id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
