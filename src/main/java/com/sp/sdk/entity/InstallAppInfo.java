/*
 * Immutable result of an installed-app check: whether the app is installed, together with the
 * version code given at construction.
 */
package com.sp.sdk.entity;

/**
 * 已安装应用信息; 未安装时 install 为 false
 */
public class InstallAppInfo {
    private final boolean install;
    private final int versionCode;

    public InstallAppInfo(boolean install, int versionCode) {
        this.install = install;
        this.versionCode = versionCode;
    }

    public boolean isInstall() {
        return install;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
