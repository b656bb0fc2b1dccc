package com.gz.account.share.bean;

/**
 * An account kept in the shared number-login file, read from {"username","password"} by Gson.
 */
public class UserNumberBean {
    /**
     * There are no setters: Gson fills these fields directly.
     */
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
