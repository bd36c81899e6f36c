/*
 * Reads device and package details from Android: the ANDROID_ID through a lazily created shared
 * instance, and, through static methods, whether a package is installed with its versionCode and
 * this app's version name. Package lookups turn NameNotFoundException into a fallback value
 * instead of throwing.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sp.sdk.entity.InstallAppInfo;

public class XDeviceManager {

    private static XDeviceManager instance;

    public static XDeviceManager getInstance() {
        if (instance == null) {
            // Created on the first call and reused afterwards.
            instance = new XDeviceManager();
        }
        return instance;
    }

    /**
     * 设备标识 (ANDROID_ID)
     */
    public String getImei(Context context) {
        // ANDROID_ID is a settings value, not a hardware IMEI, and reading it needs no phone
        // permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取已安装应用的信息, 未安装时 isInstall 为 false
     */
    public static InstallAppInfo getInstallAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new InstallAppInfo(true, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields isInstall false with versionCode 0, so callers should check
            // the flag rather than the code.
            return new InstallAppInfo(false, 0);
        }
    }

    /**
     * 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands for an unknown version.
            return "";
        }
    }
}
