/*
 * Plain holder for a game role's data as the game reports it, such as level, server, money and VIP
 * values. Only dataType, level, roleName and serverid have getters here; the other fields are set
 * through setters and nothing in this class reads them. Level, money and vip are strings, so
 * numeric values arrive as text.
 */
package com.sp.sdk.entity;

/**
 * 游戏角色数据; dataType 1 进入游戏, 2 角色升级, 3 创建角色
 */
public class GameData {
    /**
     * The getter returns the raw int; values outside the listed ones are not rejected.
     */
    private int dataType;
    private String gamemoney;
    private String level;
    private String partyName;
    private long roleCTime;
    private long rolechangeTime;
    private String roleId;
    private String roleName;
    private String roleType;
    private String serverid;
    private String serverName;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
