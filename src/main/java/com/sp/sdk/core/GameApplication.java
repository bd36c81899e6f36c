/*
 * Sets up the process before any activity runs. attachBaseContext installs MultiDex and then the
 * JLibrary entry, recording in Constant.JLibraryInit whether that worked. onCreate then sets the
 * hidden-API warning flag and reads game_config.properties from assets. It starts GDTAction with
 * two keys from that file, initialises MainSDK with an SPChannelAPI and review mode off, and
 * finally calls GM.
 */
package com.sp.sdk.core;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.gm88.gmcore.GM;
import com.qq.gdt.action.GDTAction;
import com.sp.channel.SPChannelAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        closeAndroidPDialog();
        // MainSDK.init treats a null result from this helper as a missing file; here a null map
        // would make the map.get calls below throw a NullPointerException.
        Map<String, String> map = CommonUtil.getAssetPropConfig(getApplicationContext(),"game_config.properties");
        GDTAction.init(this, map.get("GDT_ActionSetID"), map.get("GDT_AppSecretKey"));
        MainSDK.init(getApplicationContext(), new SPChannelAPI(),false);
        // gm88 层: 崩溃日志 (CrashHandler) 与统计用的 context
        GM.initApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first so classes outside the primary dex, such as JLibrary, can
        // load.
        MultiDex.install(this);
        try {
            JLibrary.InitEntry(base);
            Constant.JLibraryInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a thrown Exception marks the init as failed; the result is logged either way.
            Constant.JLibraryInit = false;
        }
        LogUtil.i(Constant.TAG,"JLibrary Init: " + Constant.JLibraryInit);
    }

    /**
     * Through reflection, gets the current ActivityThread and sets its mHiddenApiWarningShown
     * field to true. Each block catches its own exception, so a missing class or field in one does
     * not stop the other. The first block only makes a constructor accessible and keeps nothing.
     */
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
