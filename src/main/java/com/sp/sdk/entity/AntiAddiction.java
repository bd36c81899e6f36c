/*
 * Plain data holder for one row of anti-addiction history, mapped by AntiAddictionDao onto table
 * ANTI_ADDICTION. The DAO builds new objects through the five-argument constructor and refills
 * existing ones through the setters.
 */
package com.sp.sdk.entity;

/**
 * 防沉迷历史数据
 */
public class AntiAddiction {
    /**
     * Null until the row is inserted; the DAO then writes the assigned row id back here.
     */
    private Long id;
    private String username;
    private String online_date;
    private Long online_time;
    /**
     * Primitive, so never null; the DAO stores it as 1 or 0 in a NOT NULL column.
     */
    private boolean is_tip;

    public AntiAddiction(Long id, String username, String online_date, Long online_time, boolean is_tip) {
        this.id = id;
        this.username = username;
        this.online_date = online_date;
        this.online_time = online_time;
        this.is_tip = is_tip;
    }

    public AntiAddiction() {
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

    public Long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(Long online_time) {
        this.online_time = online_time;
    }

    public boolean isIs_tip() {
        return is_tip;
    }

    public void setIs_tip(boolean is_tip) {
        this.is_tip = is_tip;
    }

    /**
     * Returns the same value as isIs_tip; the DAO reads the flag through this getter.
     */
    public boolean getIs_tip() {
        return this.is_tip;
    }
}
