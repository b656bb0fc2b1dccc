/*
 * A greenDAO entity stored in the ANTI_ADDICTION table. AntiAddictionDao reads and writes each
 * field through the full constructor and these accessors, so renaming an accessor means renaming
 * its call in the DAO. Because the username is unique, a user has at most one row, and a later day
 * must update that row rather than add another.
 */
package com.sp.sdk.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A user's play time of one day (seconds), with the tip and offline-report flags of that day.
 */
@Entity
public class AntiAddiction {

    /**
     * Null until inserted, then set from the SQLite row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Stored as a UNIQUE column, so SQLite rejects a second row with the same non-null username.
     */
    @Unique
    private String username;
    /**
     * Stored as TEXT and may be null; this class sets no format for it.
     */
    private String online_date;
    /**
     * A primitive held in a NOT NULL column; a new entity starts at 0.
     */
    private long online_time;
    /**
     * Its getter is isIs_tip, while is_upoffline uses getIs_upoffline. The DAO calls both by these
     * names.
     */
    private boolean is_tip;
    private boolean is_upoffline;

    public AntiAddiction() {
    }

    /**
     * The argument order matches the column ordinals 0 to 5 that AntiAddictionDao.readEntity
     * passes in.
     */
    public AntiAddiction(Long id, String username, String online_date, long online_time, boolean is_tip,
                         boolean is_upoffline) {
        this.id = id;
        this.username = username;
        this.online_date = online_date;
        this.online_time = online_time;
        this.is_tip = is_tip;
        this.is_upoffline = is_upoffline;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOnline_date() {
        return online_date;
    }

    public void setOnline_date(String online_date) {
        this.online_date = online_date;
    }

    public long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    public boolean isIs_tip() {
        return is_tip;
    }

    public void setIs_tip(boolean is_tip) {
        this.is_tip = is_tip;
    }

    public boolean getIs_upoffline() {
        return is_upoffline;
    }

    public void setIs_upoffline(boolean is_upoffline) {
        this.is_upoffline = is_upoffline;
    }
}
