/*
 * Response to an account login or registration, filled by Gson from JSON keys that match the field
 * names. The user object comes back null when the response has no user key, so callers must check
 * getUser before reading the username or token.
 */
package com.sp.sdk.entity;

/**
 * 账号登录/注册的返回 (Gson); status 0 为成功
 */
public class LoginUserInfo {
    private int status;
    private String msg;
    private String session_id;
    private long timestamp;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSession_id() {
        return session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public User getUser() {
        return user;
    }

    /**
     * The nested user fields stay null for any keys the response omits.
     */
    public static class User {
        private String username;
        private String token;
        private String phone;
        private String id_card;
        private String ws_host;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getId_card() {
            return id_card;
        }

        public String getWs_host() {
            return ws_host;
        }
    }
}
