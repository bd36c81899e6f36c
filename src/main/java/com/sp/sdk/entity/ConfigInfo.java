/*
 * Holds the configuration object that Gson parses from the config response. Gson matches JSON keys
 * to these field names, so renaming a field stops it being filled. A key missing from the JSON
 * leaves 0, false or null; for example, version_control is null when the response has no such
 * object.
 */
package com.sp.sdk.entity;

/**
 * SDK_CONFIG 返回的 config (Gson)
 */
public class ConfigInfo {
    private int login_time_limit;
    /* 0：弹窗显示继续支付 1：弹窗显示直接退出登录 -1：不提示直接支付 */
    private int adult_verify_skip;
    private int anti_addiction;
    private String download_url;
    private int update_switch;
    private int oauth_login_switch;
    private String bind_cellphone;
    private VersionControl version_control;

    public int getLogin_time_limit() {
        return login_time_limit;
    }

    public int getAdult_verify_skip() {
        return adult_verify_skip;
    }

    public int getAnti_addiction() {
        return anti_addiction;
    }

    public String getDownload_url() {
        return download_url;
    }

    /**
     * The setters for download_url and update_switch let the parsed values be replaced after
     * parsing.
     */
    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getUpdate_switch() {
        return update_switch;
    }

    public void setUpdate_switch(int update_switch) {
        this.update_switch = update_switch;
    }

    public int getOauth_login_switch() {
        return oauth_login_switch;
    }

    public String getBind_cellphone() {
        return bind_cellphone;
    }

    public VersionControl getVersion_control() {
        return version_control;
    }

    public static class VersionControl {
        private String latest_version;
        /**
         * This download_url belongs to the version_control object and is separate from the
         * top-level one.
         */
        private String download_url;
        private boolean force_update;

        public String getLatest_version() {
            return latest_version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public boolean isForce_update() {
            return force_update;
        }
    }
}
