/*
 * Plain mutable record of one locally saved login account. It has an empty constructor and a full
 * one, so it can be built either way.
 */
package com.sp.sdk.entity;

/**
 * 本地保存的登录账号 (表 ACCOUNT, 见 AccountDao)
 */
public class Account {
    /**
     * A boxed Long, so unlike the primitive fields the id can be null.
     */
    private Long id;
    private String userName;
    private String password;
    private int status;
    private long timesTamp;
    private String loginType;

    /**
     * The full constructor takes the fields in declaration order.
     */
    public Account(Long id, String userName, String password, int status, long timesTamp, String loginType) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.status = status;
        this.timesTamp = timesTamp;
        this.loginType = loginType;
    }

    public Account() {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
