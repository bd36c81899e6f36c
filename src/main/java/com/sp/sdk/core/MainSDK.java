/*
 * Holds SDK-wide configuration in static fields that init fills once at startup. init hands the
 * channel object to MainController and starts the X5 web core. It then loads
 * plugin_config.properties and game_config.properties from assets and derives the review flag and
 * a jrtt status from the game config. Last, it starts Bugly with the plugin config's bugly_id. The
 * getters only return these fields, so they read null or 0 until init has run.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class MainSDK {

    /**
     * Both maps stay null until init loads them.
     */
    private static Map<String,String> mSdkBaseConfig,mGameConfig;
    public static boolean isReview;
    private static int jrttStatus;

    /**
     * @param context Application
     * @param object  IChannelAPI实例对象
     * @param isReview 是否审核
     */
    public static void init(Context context,IChannelAPI object,boolean isReview){
        MainController.getInstance().setChannelAPI(object);

        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                //预初始化结束
            }
            @Override
            public void onViewInitFinished(boolean b) {
                //初始化结束 是否加载成功
                Log.d(Constant.TAG, " x5内核加载是否成功 "+b);
            }
        });

        //获取基础配置
        mSdkBaseConfig = CommonUtil.getAssetPropConfig(context, "plugin_config.properties");
        // A missing plugin file aborts init here, before the game config is read or Bugly starts.
        if(mSdkBaseConfig == null)throw new RuntimeException("文件'plugin_config.properties'未找到,请添加该文件至Assets目录下");
        //获取游戏配置
        mGameConfig = CommonUtil.getAssetPropConfig(context, "game_config.properties");
        if(mGameConfig == null) throw new RuntimeException("文件'game_config.properties'未找到,请添加该文件至Assets目录下");

        // There is no null check, so a game_config without sp_channel makes the contains call
        // below throw a NullPointerException.
        String sp_channel = mGameConfig.get("sp_channel");
        // Review mode turns on when the caller passes true or when is_review is exactly "1";
        // otherwise the flag keeps its earlier value, false by default. For example, isReview
        // false with is_review "1" gives true.
        if (isReview){
            MainSDK.isReview = isReview;
        }else if("1".equals(mGameConfig.get("is_review"))){
            MainSDK.isReview = true;
        }

        // This is a substring match, so a channel such as "jrtt_2" also sets status 1; any other
        // channel leaves it at 0.
        if(sp_channel.contains("jrtt")){
            jrttStatus = 1;
        }

        /**初始化Bugly*/
        initBugly(context,mSdkBaseConfig.get("bugly_id"));
    }

    /**
     * 获取插件基础配置信息
     */
    public static Map<String,String> getSdkBaseConfig(){
        return mSdkBaseConfig;
    }

    /**
     * 获取Assets目录下game_config中的配置信息
     */
    public static Map<String,String> getGameConfig(){
        return mGameConfig;
    }

    /**
     * 需要今日头条sdk
     */
    public static int getJrttType() {
        return jrttStatus;
    }

    /**
     * 初始化Bugly
     * @param context  applicationContext
     * @param app_id bugly平台的bugly_id
     */
    private static void initBugly(Context context,String app_id){
        String packageName = context.getPackageName();
        String processName = XDevicesUtil.getAppProcessName(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(XDeviceManager.getVersionName(context));
        // Crash reports are uploaded only from the process whose name equals the package name, or
        // when the process name could not be found.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, app_id, false, strategy);
    }


}
