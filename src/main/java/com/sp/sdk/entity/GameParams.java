/*
 * Mutable holder of the parameters a game starts the SDK with, such as its id, referer, server and
 * device IMEI. Values are set one by one through setters, and toString prints every field,
 * including those with no getter.
 */
package com.sp.sdk.entity;

/**
 * 游戏启动参数
 */
public class GameParams {
    private String gameId;
    private String referer;
    private String union;
    private String developerServer;
    private String ad_param;
    /**
     * platform and screenOrientation stay 0 until they are set.
     */
    private int platform;
    /**
     * _server and server are two separate fields, each with its own setter. Setting one leaves the
     * other unchanged, and only _server has a getter.
     */
    private String _server;
    private String server;
    /**
     * toString includes device_imei, so logging the object writes the device identifier to the
     * log.
     */
    private String device_imei;
    private int screenOrientation;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toString() {
        return "GameParams{gameId=" + gameId + ", referer=" + referer + ", union=" + union
                + ", developerServer=" + developerServer + ", ad_param=" + ad_param + ", platform=" + platform
                + ", _server=" + _server + ", server=" + server + ", device_imei=" + device_imei
                + ", screenOrientation=" + screenOrientation + "}";
    }
}
