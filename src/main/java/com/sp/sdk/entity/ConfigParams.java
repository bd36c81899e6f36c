/*
 * Pairs a version code with a game_config map, both fixed at construction; the map is stored as
 * given, not copied.
 */
package com.sp.sdk.entity;

import java.util.Map;

/**
 * 渠道初始化参数: 游戏版本号和 game_config 配置
 */
public class ConfigParams {
    private final int versionCode;
    private final Map<String, String> gameConfig;

    public ConfigParams(int versionCode, Map<String, String> gameConfig) {
        this.versionCode = versionCode;
        this.gameConfig = gameConfig;
    }
}
