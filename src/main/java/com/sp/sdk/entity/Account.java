/*
 * A greenDAO entity with one row per saved account in the ACCOUNT table. AccountDao reads and
 * writes every field through the full constructor and these getters and setters, so renaming an
 * accessor means changing the DAO as well.
 */
package com.sp.sdk.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A platform account saved on this device: type "1" once real-name verification is done; a deleted
 * account stays in the table, flagged, so that it can be looked up again.
 */
@Entity
public class Account {

    /**
     * Null until the first insert, when the DAO sets it to the SQLite row id. A non-null id is
     * what hasKey treats as already stored.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Stored as a UNIQUE column, so SQLite refuses a second row with the same non-null user name.
     */
    @Unique
    private String userName;
    private String password;
    private String type;
    /**
     * This field and the three after it are primitives, stored in NOT NULL columns. A new Account
     * starts with 0 and false.
     */
    private int gameId;
    /**
     * Written to the database as 1 or 0. Its getter is named getIsDelete, and the DAO calls it by
     * that name.
     */
    private boolean isDelete;
    private long loginTime;
    private String source;

    public Account() {
    }

    /**
     * The argument order is the column order 0 to 7 that AccountDao.readEntity passes in.
     */
    public Account(Long id, String userName, String password, String type, int gameId, boolean isDelete,
                   long loginTime, String source) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.type = type;
        this.gameId = gameId;
        this.isDelete = isDelete;
        this.loginTime = loginTime;
        this.source = source;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
