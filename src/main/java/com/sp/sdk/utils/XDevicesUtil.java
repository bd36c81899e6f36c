/*
 * Offers three independent emulator checks and a lookup of the current process name. Each check
 * returns true for a suspected emulator, so callers can combine them as they need. The sensor
 * check asks SensorManager for a light sensor, the build check matches emulator strings in Build
 * fields, and the CPU check scans /proc/cpuinfo.
 */
package com.sp.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * 模拟器检测, 进程名
 */
public class XDevicesUtil {

    /**
     * 没有光线传感器的设备视为模拟器
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as having no light sensor, so the method returns true.
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * 根据 Build 信息判断是否为模拟器
     */
    public static boolean isFeatures() {
        // One match is enough: a fingerprint starting "generic" or containing "test-keys" returns
        // true, while BRAND and DEVICE must both start with "generic" to count. FINGERPRINT is
        // lowercased only for the vbox and test-keys tests.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * CPU 为 intel/amd 的设备视为模拟器 (真机为 arm)
     */
    public static boolean checkIsNotRealPhone() {
        StringBuilder cpuInfo = new StringBuilder();
        // Lines are joined without separators. A read failure keeps whatever was read so far,
        // possibly nothing, and an empty text yields false.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                cpuInfo.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole text is lowercased, so "Intel" or "AMD" anywhere matches, including inside
        // longer words.
        String info = cpuInfo.toString().toLowerCase();
        return info.contains("intel") || info.contains("amd");
    }

    /**
     * 当前进程名, 取不到时返回 null
     */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; then, or when no entry has this pid, the method
        // returns null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            // The entry whose pid equals Process.myPid() belongs to this process, and its name is
            // returned.
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
