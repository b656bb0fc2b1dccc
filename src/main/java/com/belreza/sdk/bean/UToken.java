/*
 * Result of a login check: the no-arg constructor marks failure, and the three-argument one marks
 * success with uid, token and extension. suc is fixed at construction, and only uid can change
 * afterwards through setUid.
 */
package com.belreza.sdk.bean;

/**
 * 登录验证结果；无参构造表示验证失败
 */
public class UToken {

    private boolean suc;
    private int uid;
    private String uToken;
    private String extension;

    public UToken() {
        this.suc = false;
    }

    public UToken(int uid, String uToken, String extension) {
        this.suc = true;
        this.uid = uid;
        this.uToken = uToken;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getuToken() {
        return uToken;
    }

    public String getExtension() {
        return extension;
    }
}
