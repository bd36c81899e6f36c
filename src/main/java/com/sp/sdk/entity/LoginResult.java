/*
 * Login verification result, filled by Gson or by its setters. Gson fills fields by matching JSON
 * keys to these field names, so renaming one breaks parsing. The success value differs from
 * LoginUserInfo, where status 0 means success. is_real_auth and resultStr can be set but have no
 * getter here.
 */
package com.sp.sdk.entity;

/**
 * 登录结果 (Gson); status 1 为登录验证成功
 */
public class LoginResult {
    private int status;
    private String username;
    private String session_id;
    private String token;
    private String msg;
    /**
     * timestamp is a primitive long, so a response without that key leaves it 0.
     */
    private long timestamp;
    private boolean is_real_auth;
    private String resultStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIs_real_auth(boolean is_real_auth) {
        this.is_real_auth = is_real_auth;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }
}
