/*
 * Acts as the single entry point through which a game drives the SDK, and shares one set of
 * session state across login, payment, anti-addiction timing and notices. init must run first: it
 * records the activity, builds mGameParams from the channel config, detects emulators and WebView
 * support, and starts the config and activation requests. After login and role entry, setGameData
 * records the server, runs the real-name check and may start a 30-second timer that accumulates
 * daily play time in a local database. reqPayOrder asks the server which payment system to use and
 * then routes to channel payment or thirdPay, which applies its own real-name rules. Most calls
 * read and write the same fields: mActivity, username, mGameParams, mConfigInfo, is_real_auth and
 * mTimer.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MarqueeTextView;
import com.sp.sdk.view.SPLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * master sdk API
 */
public class MasterAPI {
    public static final int SDK_VERSION = 3;
    /**
     * Obtained in showScrollText's marquee branch and used later by the close button and the
     * countdown to remove that same overlay view.
     */
    private WindowManager mManager;
    /**
     * The activity every dialog, toast, broadcast and request uses; init sets it and each login
     * call replaces it.
     */
    private Activity mActivity;

    /**
     * Filled by setPayOrder; getPayOrder creates an empty PayOrder on first read if nothing was
     * set.
     */
    private PayOrder mPayOrder;
    /**
     * Starts as an empty ConfigInfo from the constructor, so its getters can be read before
     * setConfigInfo runs; its anti_addiction, adult_verify_skip and login_time_limit values steer
     * the payment and play-time dialogs.
     */
    private ConfigInfo mConfigInfo;
    /**
     * Empty means no logged-in user: thirdPay and updatePayInfo refuse with a broadcast while it
     * is empty, and logout resets it. It is also the key of the local anti-addiction record.
     */
    private String username = "";
    /* 年龄认证 */
    private int mAge = 0;
    /**
     * Non-null while the anti-addiction task is scheduled; resetting it to null after cancel is
     * what lets startAntiAddiction schedule a new one.
     */
    public Timer mTimer;
    //支付系统 0 渠道支付 其他 第三方支付
    private int payStatus = 0;
    //节假日
    private int is_holiday = 0;
    //当前日期
    public String current_date;

    /**
     * Only replaced when login receives a non-null callback, so passing null keeps the previous
     * listener; onActivityResult reports login success through it.
     */
    private SPCallback<LoginResult> mLoginListener;
    /**
     * Set by verificationLogin or setCpParams and cleared by logout; paySys requires its cp name
     * and updatePayInfo passes its name and data to channel payment.
     */
    private CPParams mCpParams;
    /**
     * thirdPay refuses to pay while this is null, so a role must have been reported through
     * setGameData first.
     */
    private GameData mGameData;
    /**
     * Set through setIsPay and consumed once by onResume, which resets it before scheduling a
     * delayed pay-status query.
     */
    private boolean isPay = false;
    /**
     * Decided once in init; it becomes true when any of the three device checks reports a
     * non-phone device and is not reset anywhere in this class.
     */
    private boolean isVirtualDevices = false;
    /**
     * Written from init's background task and read through isSupportH5(); it stays false until
     * that task has run.
     */
    private boolean isSupportH5 = false; //系统WebView是否支持H5页面
    /**
     * Set true by certification codes 10 and 11 or a successful certification from the payment
     * dialog; gates payment and picks the wording of the play-time dialog.
     */
    public boolean is_real_auth = false;//是否实名
    public String gameurl = "";
    public int vouchersStatus = 0;
    /**
     * Parsed with Integer.parseInt in init, so a missing or non-numeric SDK_IDCARD_VERIFY value
     * throws a NumberFormatException there.
     */
    public int mIsIdcardVerify = 0;//SDK_IDCARD_VERIFY 配置值
    public int buoy = 0;
    /**
     * Loaded from a local JSON file by updateLoginSys; getLoginSys falls back to it when
     * obtainedStatus is 0 outside review mode.
     */
    public int mLoginSys = 0;
    /**
     * When non-zero, getLoginSys returns it in preference to mLoginSys.
     */
    public int obtainedStatus = 0;

    /**
     * Only created on the native login path; onActivityResult dismisses it after a successful
     * login if it is still showing.
     */
    private SPLogin mSPLoginDialog; //登陆窗口
    /**
     * Created once in the constructor; every network request of this class goes through it.
     */
    private MainModel mMainModel;
    /**
     * Built in init and replaceable by setGameParams; paySys throws if it is still null, and
     * startScrollText and updateLoginSys read its game id.
     */
    private GameParams mGameParams; //游戏参数


    /**
     * 单例模式; 静态内部类
     */
    private MasterAPI() {
        // Runs once, when the holder class is first initialised; the model and an empty config
        // exist before any public method can be called.
        mMainModel = new MainModel();
        mConfigInfo = new ConfigInfo();
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, so the instance is
     * created lazily and exactly once.
     */
    private static class SPMasterAPIHolder {
        private static final MasterAPI INSTANCE = new MasterAPI();
    }

    /**
     * Every caller receives the same instance, so all fields act as process-wide session state.
     */
    public static MasterAPI getInstance() {
        return SPMasterAPIHolder.INSTANCE;
    }

    /**
     * SDK 初始化,必须调用
     *
     * @param activity  activity
     * @param sdkConfig 渠道配置信息
     * @param debug     true 为调试模式输出log
     */
    public void init(Activity activity, Map<String, String> sdkConfig, int screenOrientation, boolean debug) {
        mActivity = activity;
        // A static flag, so the debug choice applies to all logging through LogUtil, not just to
        // this object.
        LogUtil.isDebug = debug;

        // Any one of the three checks is enough to mark the device as virtual.
        if (XDevicesUtil.notHasLightSensorManager(activity) || XDevicesUtil.isFeatures() || XDevicesUtil.checkIsNotRealPhone()) {
            isVirtualDevices = true;
        }

        // Package lookups run off the main thread; isSupportH5 and nativeStatus are written when
        // the task completes, so a login() before then reads nativeStatus as it stands.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                //检测当前系统是否支持H5页面
                InstallAppInfo sysWebview = XDeviceManager.getInstallAppInfo(mActivity, "com.android.webview");
                InstallAppInfo googleWebview = XDeviceManager.getInstallAppInfo(mActivity, "com.google.android.webview");
                //处理逻辑: 安装了 Google WebView 即支持
                //          否则系统 WebView 已安装且版本号大于等于 266108650 才支持
                if (googleWebview.isInstall()) {
                    isSupportH5 = true;
                } else {
                    if (sysWebview.isInstall() && sysWebview.getVersionCode() >= 266108650) {
                        isSupportH5 = true;
                    } else {
                        isSupportH5 = false;
                    }
                }
                //不支持H5时使用原生页面
                if (!isSupportH5) {
                    // The task only ever moves nativeStatus to 1 and never back to 0.
                    nativeStatus = 1;
                }
                LogUtil.i(Constant.TAG, "WebView是否支持H5: " + isSupportH5);
                return null;
            }
        }.execute();

        LogUtil.i(Constant.TAG, "是否为模拟器: " + isVirtualDevices);

        //初始化
        mGameParams = new GameParams();
        // Missing keys yield null, which is stored as the game id or referer without a check.
        String gameId = sdkConfig.get("game_id");
        String referer = sdkConfig.get("sp_channel");
        String imei = XDeviceManager.getInstance().getImei(activity);

        mGameParams.setGameId(gameId);
        mGameParams.setReferer(referer);
        mGameParams.setUnion("0");
        mGameParams.setDeveloperServer("-1");
        mGameParams.setAd_param("test");
        mGameParams.setPlatform(3);
        // The server fields start at "-1", which paySys treats as no server until setGameData
        // supplies a real server id.
        mGameParams.set_server("-1");
        mGameParams.setServer("-1");
        mGameParams.setDevice_imei(imei);

        // A screenOrientation of 0 means take the activity's current orientation; any other value
        // is stored as given.
        if (screenOrientation == 0) {
            mGameParams.setScreenOrientation(activity.getResources().getConfiguration().orientation);
        } else {
            mGameParams.setScreenOrientation(screenOrientation);
        }

        Log.w(Constant.TAG + "_CHANNEL", mGameParams.toString());
        mIsIdcardVerify = Integer.parseInt(MainSDK.getSdkBaseConfig().get("SDK_IDCARD_VERIFY"));
        // The database session must exist before the anti-addiction timer reads or writes its
        // records through CommonUtil.
        CommonUtil.initDaoSession(activity);
        // The base URL is set before the config and activation requests below are sent.
        initUrl();
        //请求配置信息
        mMainModel.requestConfig(mActivity);
        //激活上报
        mMainModel.active(mActivity);
        // Must come after mGameParams is built, because the file name it reads includes the game
        // id.
        updateLoginSys();

        // The AppLog analytics library is only initialised when the jrtt type is 1, with app id
        // and channel from the base config.
        if (MainSDK.getJrttType() == 1) {
            //集成头条上报; 第一步初始化
            InitConfig config = new InitConfig(MainSDK.getSdkBaseConfig().get("teaagent_appid"), MainSDK.getSdkBaseConfig().get("teaagent_channel"));
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.setEnableLog(true);
            AppLog.init(activity, config);
        }
    }

    /**
     * smart sdk 登陆
     *
     * @param activity           activity
     * @param sequentialListener 登陆回调
     */
    public void login(Activity activity, SPCallback<LoginResult> sequentialListener) {
        // Login replaces the stored activity, so later dialogs attach to the activity that started
        // login.
        mActivity = activity;
        if (sequentialListener != null) {
            mLoginListener = sequentialListener;
        }
        //nativeStatus 为0时登录H5页面，否则登录原生页面
        if(nativeStatus == 0){
            XCommUtil.startWebViewActivity(this.mActivity, "", Constant.LOGIN_H5, "spsdk", true, null);
        }else{
            mSPLoginDialog = new SPLogin(activity);
            mSPLoginDialog.show();
        }
    }

    /**
     * Null if login has never run or took the H5 path.
     */
    public SPLogin getLoginDialog() {
        return mSPLoginDialog;
    }

    /**
     * 切换账号
     */
    public void logout() {
        // Clearing cp params and username makes every payment entry point refuse until the next
        // login sets them again.
        mCpParams = null;
        username = "";
        //清空登录状态存储
        OkHttp.cleanCookie();
        FloatManager.getInstance(mActivity).removeView();
        FloatManager.getInstance(mActivity).clean();

        // Cancelling and nulling the timer lets the next setGameData start play-time counting
        // afresh for the new account.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 设置游戏启动参数
     *
     * @param gameParams
     */
    public void setGameParams(GameParams gameParams) {
        // Replaces the whole object, including the game id and server fields that later payment
        // checks read.
        mGameParams = gameParams;
    }

    public void validUser(String username, int age) {
        mMainModel.validUser(mActivity, username, age);
    }

    public SPCallback<LoginResult> getLoginCallback() {
        return mLoginListener;
    }

    /**
     * 充值订单信息
     *
     * @param payOrder
     */
    public void setPayOrder(PayOrder payOrder) {
        mPayOrder = payOrder;
    }

    /**
     * 设置应用配置信息
     *
     * @param configInfo
     */
    public void setConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
    }

    /**
     * 获取应用配置信息
     *
     * @return
     */
    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    /**
     * 设置游戏登录之后数据
     */
    public void setGameData(GameData gameData) {
        // The data is stored before the type check, so getGameData returns it even for types other
        // than 1 and 2, which skip the server update, the report and the certification check.
        this.mGameData = gameData;
        //进入游戏
        if (mGameData == null || (mGameData.getDataType() != 1 && mGameData.getDataType() != 2)) {
            return;
        }
        // Copies the role's server into both server fields, replacing the "-1" that paySys
        // rejects.
        setServerID(mGameData.getServerid());
        mMainModel.enterdata(mActivity, mGameData, this.username);
        // Code 9 marks the user unverified and starts the timer; code 10 marks verified, may also
        // request verifyRealAuth when login_time_limit is 1, and starts the timer; code 11 marks
        // verified without a timer; other codes change nothing but mAge.
        getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int resultCode, int age, String error) {
                mAge = age;
                switch (resultCode) {
                    case 9:        //未实名认证
                        getInstance().is_real_auth = false;
                        startAntiAddiction();
                        break;
                    case 10:        //已实名认证
                        getInstance().is_real_auth = true;
                        //未成年登录游戏时长限制
                        if (1 == mConfigInfo.getLogin_time_limit()) {
                            mMainModel.verifyRealAuth(mActivity);
                        }
                        startAntiAddiction();
                        break;
                    case 11:
                        getInstance().is_real_auth = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The selector is the constant 3 and every branch assigns the same base URL;
     * Constant.updataUrl is called only after it is set.
     */
    public void initUrl() {
        switch (3) {
            case 0:
                Constant.BASE_H5_URL = "https://h5.sdk.example";
                break;
            case 1:
                Constant.BASE_H5_URL = "https://h5.sdk.example";
                break;
            case 2:
                Constant.BASE_H5_URL = "https://h5.sdk.example";
                break;
            case 3:
                Constant.BASE_H5_URL = "https://h5.sdk.example";
                break;
            default:
                Constant.BASE_H5_URL = "https://h5.sdk.example";
                break;
        }
        Constant.updataUrl();
    }

    /**
     * 小包支付触发
     *
     * @param price
     */
    public void thirdPay(final String price, final String productName, final String extend_info) {
        // The guards run in order, game data, then params, then username; the first failure
        // broadcasts its numbered message and returns without paying.
        if (mGameData == null) {
            XCommUtil.sendBroadcast(mActivity, "无法获取游戏信息请确认已经进入游戏[错误码: 1001]");
            return;
        }
        if (mGameParams == null) {
            XCommUtil.sendBroadcast(mActivity, "游戏没有初始化,请初始化之后再支付[错误码: 1002]");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            XCommUtil.sendBroadcast(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
            return;
        }

        // Three paths: outside review with anti-addiction on and no real-name, a local dialog
        // decides; with anti-addiction on otherwise, the server is asked using the price; with
        // anti-addiction off, payment starts at once.
        if (!MainSDK.isReview && mConfigInfo.getAnti_addiction() == 1 && !is_real_auth) {
            //开启实名认证弹层
            final MainDialog dialog = new MainDialog(mActivity);
            dialog.setCancelIsGone(true);
            dialog.setTitleText("温馨提示");
            dialog.setTipText("根据国家相关规定,不可向未实名用户提供付费服务");
            dialog.setConfimText("实名认证");
            dialog.setOtherText("稍后认证");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showCertification(new CertificationCallback() {
                        @Override
                        public void onResult(int resultCode, String error) {
                            //结果回调
                            switch (resultCode) {
                                case 1:            //认证成功
                                    ToastUtils.toastLong(mActivity, "认证成功,您已可以进行付费");
                                    is_real_auth = true;
                                    break;
                            }
                        }
                    });
                }
            });
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                    dialog.dismiss();
                }
            });
            /** 0:弹窗显示继续支付 1：弹窗显示直接退出登录 -1：不提示直接支付**/
            switch (mConfigInfo.getAdult_verify_skip()) {
                case -1:
                    mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                    break;
                case 0:
                    dialog.setOhterIsGone(false);
                    dialog.show();
                    break;
                case 1:
                    dialog.setOhterIsGone(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true consumes every key except search, so the back key
                            // cannot dismiss the dialog.
                            return keyCode != KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                    dialog.show();
                    break;
            }
        } else if (mConfigInfo.getAnti_addiction() == 1) {
            // The server decides by price: code 9 shows its error text in a dialog, codes 10 and
            // 11 pay directly, and any other code does nothing.
            mMainModel.getCertificationInfo(price, new CertificationInfoCallback() {
                @Override
                public void onResult(int resultCode, int confirm, String error) {
                    switch (resultCode) {
                        case 9:        //未实名认证
                            final MainDialog dialog = new MainDialog(mActivity);
                            dialog.setCancelIsGone(true);
                            dialog.setTitleText("温馨提示");
                            dialog.setTipText(error);
                            dialog.setConfimText("确定");
                            dialog.setOtherText("确定");
                            dialog.setOhterIsGone(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return keyCode != KeyEvent.KEYCODE_SEARCH;
                                }
                            });
                            //0：弹窗显示继续支付 1：弹窗显示直接退出登录 -1：不提示直接支付
                            final int adult_verify_skip = mConfigInfo.getAdult_verify_skip();
                            dialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Confirming pays only when the value is 0; with 1 the dialog
                                    // just closes without paying.
                                    switch (adult_verify_skip) {
                                        case 0:
                                            mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                                            break;
                                        case 1:
                                            break;
                                    }
                                }
                            });
                            // Each branch returns so control never falls through into the verified
                            // case; -1 pays without showing the dialog and unknown values neither
                            // pay nor show it.
                            switch (adult_verify_skip) {
                                case -1:
                                    mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                                    return;
                                case 0:
                                    dialog.show();
                                    return;
                                case 1:
                                    dialog.show();
                                    return;
                                default:
                                    return;
                            }
                        case 10:            //已实名认证
                            mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                            break;
                        case 11:
                            mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
                            break;
                    }
                }
            });
        } else {
            mMainModel.thirdPay(mActivity, mGameData, username, price, productName, extend_info);
        }
    }

    /**
     * 展示实名认证弹框
     *
     * @param callback sdk登录回调结果
     */
    public void showCertification(CertificationCallback callback) {
        // An already verified user only gets a toast and the callback is never called.
        if (this.is_real_auth) {
            ToastUtils.toastLong(mActivity, "您已实名认证!");
        } else {
            /* 弹出实名认证对话框 */
            AccSecurityDialog accSecurityDialog = new AccSecurityDialog(mActivity);
            // The dialog reports its outcome to the given callback; the payment and play-time
            // flows treat result code 1 as success.
            accSecurityDialog.setCertificationCallback(callback);
            accSecurityDialog.show();
        }
    }

    /**
     * 获取实名认证信息
     *
     * @param callback 实名信息
     */
    public void getCertificationInfo(CertificationInfoCallback callback) {
        // Unlike the payment path, no price is sent with this check.
        mMainModel.getCertificationInfo(callback);
    }

    /**
     * 游戏退出
     *
     * @param exitListener 回调
     */
    public void exit(final ExitListener exitListener) {
        //弹出退出对话框
        final MainDialog dialog = new MainDialog(mActivity);
        // Both the cancel and the other button report 404 to the listener, so the game keeps
        // running; only confirm reports 1.
        dialog.setCancelIsGone(true);
        dialog.setTitleText("退出");
        dialog.setTipText("大侠,您累了么,是否要退出游戏休息一下?");
        dialog.setCancelText("继续游玩");
        dialog.setOtherText("继续游玩");
        dialog.setConfimText("休息一下");
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating view is cleaned before the listener is told to exit.
                FloatManager.getInstance(mActivity).clean();
                dialog.dismiss();
                //休息一下
                if (exitListener != null) {
                    exitListener.onExit(1, "游戏正在退出");
                }
            }
        });
        // The dialog can be cancelled, and then none of the listeners above runs.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 获取游戏启动参数
     *
     * @return
     */
    public GameParams getGameParams() {
        return mGameParams;
    }
    /**
     * 获取游戏信息
     *
     * @return
     */
    public GameData getGameData() {
        return this.mGameData;
    }
    public boolean isVirtualDevices() {
        return isVirtualDevices;
    }

    public boolean isSupportH5() {
        return isSupportH5;
    }

    public String getUsername() {
        return username;
    }

    public void setCpParams(CPParams cpParams) {
        mCpParams = cpParams;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Does nothing before init builds mGameParams; writes both server fields so channel payment
     * and the paySys check see the same value.
     */
    private void setServerID(String serverID) {
        if (mGameParams != null) {
            mGameParams.setDeveloperServer(serverID);
            mGameParams.set_server(serverID);
        }
    }

    /**
     * Set through setIs_holiday; a value of 1 doubles the daily play-time limit in the timer task.
     */
    public int getIsHoliday() {
        return is_holiday;
    }

    public String getCurrentDate() {
        return current_date;
    }

    public void setIs_holiday(int is_holiday) {
        this.is_holiday = is_holiday;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }


    /**
     * activity回调
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The file-selection result is not handled here; it is rebroadcast with the action, type,
        // result code and original intent as extras.
        if (requestCode == 51426) { //选择文件
            Intent intent = new Intent();
            intent.setAction("action_js_callback_result");
            intent.putExtra("type", "file_select");
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("data", data);
            mActivity.sendBroadcast(intent);

        } else if (requestCode == SPLogin.REQUEST_CODE_WX_QQ && resultCode == 2) { //微信登录
            String jsonResult = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(jsonResult, LoginUserInfo.class);
            if (mLoginListener != null) {
                if (loginUserInfo.getStatus() == 0) {
                    if (mSPLoginDialog != null && mSPLoginDialog.isShowing()) {
                        mSPLoginDialog.dismiss();
                    }
                    // Phone and id card are stored in preferences before the game is told about
                    // the login.
                    String phone = loginUserInfo.getUser().getPhone();
                    String id_card = loginUserInfo.getUser().getId_card();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);

                    // The callback receives a LoginResult copied field by field from the parsed
                    // user info, with code 1.
                    LoginResult result = new LoginResult();
                    result.setStatus(loginUserInfo.getStatus());
                    result.setUsername(loginUserInfo.getUser().getUsername());
                    result.setSession_id(loginUserInfo.getSession_id());
                    result.setToken(loginUserInfo.getUser().getToken());
                    result.setMsg(loginUserInfo.getMsg());
                    result.setTimestamp(loginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, result);
                    // This branch stores the username under the WX_ key as well as the shared
                    // last-login keys, with the current time in milliseconds.
                    XPreferenceUtil.savePreference(mActivity, "WX_LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, loginUserInfo.getMsg());
                }
            }
        }else if (requestCode == SPLogin.REQUEST_CODE_WX_QQ && resultCode == 3) { //QQ登录
            String jsonResult = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(jsonResult, LoginUserInfo.class);
            if (mLoginListener != null) {
                if (loginUserInfo.getStatus() == 0) {
                    if (mSPLoginDialog != null && mSPLoginDialog.isShowing()) {
                        mSPLoginDialog.dismiss();
                    }
                    String phone = loginUserInfo.getUser().getPhone();
                    String id_card = loginUserInfo.getUser().getId_card();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);

                    LoginResult result = new LoginResult();
                    result.setStatus(loginUserInfo.getStatus());
                    result.setUsername(loginUserInfo.getUser().getUsername());
                    result.setSession_id(loginUserInfo.getSession_id());
                    result.setToken(loginUserInfo.getUser().getToken());
                    result.setMsg(loginUserInfo.getMsg());
                    result.setTimestamp(loginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, result);

                    // The username goes under the QQ_ key and the shared last-login keys.
                    XPreferenceUtil.savePreference(mActivity, "QQ_LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, loginUserInfo.getMsg());
                }
            }
        }
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onStart(Activity activity) {
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onRestart(Activity activity) {
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onResume(final Activity activity) {
        // The flag is reset before the timer starts, so repeated resumes after one payment
        // schedule only one query.
        if (MainSDK.getJrttType() == 1 && isPay) {
            isPay = false;
            // Interval and total are both 50000 ms, so onTick does no work and the status query
            // runs once, about 50 seconds after the resume.
            new CountDownTimer(50000, 50000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mMainModel.queryPayStatus(mActivity);
                }
            }.start();
        }
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onPause(Activity activity) {
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onStop(Activity activity) {
    }

    /**
     * activity回调
     *
     * @param activity activity
     */
    public void onDestroy(Activity activity) {
        // Stops play-time counting with the activity; mTimer becomes null so a later
        // startAntiAddiction can schedule again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 运行跑马灯
     *
     */
    public void startScrollText() {
        //公告回调信息
        OkHttpParams params = new OkHttpParams();
        //游戏唯一标识
        params.put("game_id", mGameParams.getGameId());
        //版本号
        params.put("version", XDeviceManager.getVersionName(mActivity));
        params.put("json", 1);
        // Only a response with non-null data and status 1 is shown; the display is posted to the
        // UI thread because it adds windows and dialogs.
        OkHttp.getInstance(mActivity).post(Constant.SCROLL_TEXT_URL, params, new OKHttpCallback<Notice>() {
            @Override
            public void onSuccess(String jsonStr, final Notice data) {
                //不为空,说明返回数据是有效的
                if (data.getData() != null && data.getData().getStatus() == 1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showScrollText(data.getData());
                        }
                    });
                }
            }

            // A failed notice request is ignored and nothing is shown.
            @Override
            public void onFailure(Exception error) {
                // 错误回调
            }
        });
    }

    /**
     * 显示跑马灯
     *
     * @param data Notice.DataBean
     */
    public void showScrollText(final Notice.DataBean data) {
        //仅在公告有效期内显示
        // Notice times are in seconds, so the clock is divided by 1000. The window includes the
        // start time and excludes the end time. Example: an end_time 600 s after now gives
        // remaining 600 and a 600000 ms timer.
        long currentTime = System.currentTimeMillis() / 1000;
        long remaining = data.getEnd_time() - currentTime;
        if (currentTime >= data.getStart_time() && currentTime < data.getEnd_time()) {
            // Type 1 shows a marquee overlay, type 2 a notice dialog, and any other type nothing.
            switch (data.getType()) {
                case 1: //跑马灯
                    // Layout and view ids are looked up by resource name at runtime rather than
                    // through R constants.
                    View view = View.inflate(mActivity, XResourceUtil.getLayoutId(mActivity, "sp_marquee_text_layout"), null);
                    final MarqueeTextView autoScroll = view.findViewById(XResourceUtil.getId(mActivity, "auto_scroll_text"));
                    final LinearLayout gotoWebview = view.findViewById(XResourceUtil.getId(mActivity, "goto_webview"));
                    final ImageView closeView = view.findViewById(XResourceUtil.getId(mActivity, "close_marquee"));
                    // When the marquee reports false, the details link is hidden.
                    autoScroll.setMarqueeScrollListener(new MarqueeTextView.MarqueeScrollListener() {
                        @Override
                        public void onScrollStatus(boolean result) {
                            if (!result) {
                                gotoWebview.setVisibility(View.GONE);
                            }
                        }
                    });
                    autoScroll.setText(data.getNotice());
                    // The marquee text scrolls up to 5 times at speed 80 before it stops.
                    autoScroll.setCircleTimes(5);
                    autoScroll.setSpeed(80);
                    autoScroll.startScrollShow();
                    autoScroll.run();
                    gotoWebview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = data.getLink();
                            XCommUtil.startWebViewActivity(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")), url, SPWebviewActivity.class);
                        }
                    });
                    // Manual close removes the overlay at once; the countdown below checks the
                    // parent before removing it again.
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoWebview.setVisibility(View.GONE);
                            mManager.removeView(view);
                        }
                    });
                    mManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
                    // Full width, content height, not focusable and not touch-modal, so touches
                    // outside the banner still reach the game beneath it.
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT);
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    mManager.addView(view, params);

                    // 公告倒计时显示公告时间
                    new CountDownTimer(remaining * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            gotoWebview.setVisibility(View.GONE);
                            //已手动关闭时不再移除
                            if (view.getParent() != null) {
                                mManager.removeView(view);
                            }
                        }
                    }.start();
                    break;
                case 2: //公告弹窗
                    // The notice dialog hides both cancel and other buttons; confirming opens the
                    // notice link in a web view and closes the dialog.
                    final MainDialog dialog = new MainDialog(mActivity);
                    dialog.setCancelIsGone(true);
                    dialog.setOhterIsGone(true);
                    dialog.setTipText(data.getNotice());
                    dialog.setTitleText("公告");
                    dialog.setConfimText("查看详情");
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            XCommUtil.startWebViewActivity(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")), data.getLink(), SPWebviewActivity.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();
                    break;
            }
        }
    }

    //登录页面 0 H5页面 1 原生页面
    public int nativeStatus = 1;

    /**
     * 返回账号显示状态
     *
     * @return
     */

    public int getObtainedStatus() {
        return obtainedStatus;
    }

    public int getNativeStatus(){
        return nativeStatus;
    }

    /**
     * 登录回传到服务器验证
     *
     * @param cpParams 角色相关参数信息
     * @param listener 登陆参数回调
     */
    public void verificationLogin(CPParams cpParams, LoginCallback listener) {
        // cpParams is stored before the request, so paySys can see the cp name even before the
        // server replies.
        mCpParams = cpParams;
        mMainModel.verificationLogin(mActivity, cpParams, mGameParams.getReferer(), listener);
    }

    /**
     * @param price       CP订单的金额
     * @param extend_info 扩展信息
     * @param productId   商品id
     * @param productName 商品名称
     * @param payCallback 充值请求回调
     */
    public void reqPayOrder(String price, String extend_info, String productId, String productName, PayCallback payCallback) {
        // Delegates with null cpParams; payment still relies on the mCpParams stored at login.
        reqPayOrder(price, extend_info, productId, productName, null, payCallback);
    }

    /**
     * @param price       CP订单的金额
     * @param extend_info 扩展信息
     * @param productId   商品id
     * @param productName 商品名称
     * @param cpParams    用户相关参数信息体
     * @param payCallback 充值请求回调
     */
    public void reqPayOrder(final String price, final String extend_info, final String productId, final String productName, final CPParams cpParams, final PayCallback payCallback) {
        //检测支付系统
        paySys(new PaySysResult() {
            @Override
            public void onResult(int result) {
                // The server's answer is saved before updatePayInfo reads it: 0 selects channel
                // payment and any other value thirdPay.
                MasterAPI.this.payStatus = result;
                updatePayInfo(price, extend_info, productId, productName, cpParams, payCallback);
            }
        });
    }

    /**
     * 检查支付系统
     *
     * @param result 是否是第三方支付
     */
    public void paySys(PaySysResult result) {
        // Checks run in order: missing params shows a toast and throws; a missing cp name or a
        // server that is empty or "-1" shows a toast and returns without calling the result
        // callback.
        if (mGameParams == null) {
            Toast.makeText(mActivity, "[错误码: 1002]游戏未能正常初始化,请重启游戏", Toast.LENGTH_SHORT).show();
            throw new RuntimeException("请初始化SDK");
        }
        if (mCpParams == null || TextUtils.isEmpty(mCpParams.getCpName())) {
            Toast.makeText(mActivity, "[错误码: 1004]无法获取渠道信息,请确认是否登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mGameParams.get_server()) || "-1".equals(mGameParams.get_server())) {
            Toast.makeText(mActivity, "[错误码: 1001]无法获取服务器信息,请重新登陆游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only after all checks pass is the payment system requested, and its answer arrives
        // through the PaySysResult callback.
        mMainModel.paySys(mActivity, result);
    }

    /**
     * 更新下单信息
     *
     * @param price       金额
     * @param extend_info 扩展信息
     * @param productId   商品id
     * @param productName 商品名称
     * @param cpParams    CP角色数据
     * @param payCallback 支付回调
     */
    private void updatePayInfo(String price, String extend_info, String productId, String productName, CPParams cpParams, PayCallback payCallback) {
        // A logged-in username is required for both payment paths; thirdPay then repeats its own
        // guards and real-name rules.
        if (!TextUtils.isEmpty(this.username)) {
            if (payStatus == 0) {
                // The server id passed here is the value setGameData copied in, which paySys has
                // already checked.
                mMainModel.channelPay(mActivity, price, extend_info, productId, productName, cpParams, mCpParams.getCpName(), mCpParams.getCPData(), this.username, mGameParams.get_server(), payCallback);
            } else {
                thirdPay(price, productName, extend_info);
            }
        } else {
            XCommUtil.sendBroadcast(mActivity, "您还没登陆,请登陆后支付");
        }
    }

    /* 读取本地存在的开关 */
    public void updateLoginSys() {
        // Example: with game id 100 the path ends in sp_100_login_sys.json.
        String filename = FileManagerUtils.BASE_FILE_PATH + "/sp_" + mGameParams.getGameId() + "_login_sys" + ".json";
        // A missing file leaves mLoginSys unchanged.
        if (FileManagerUtils.exists(filename)) {
            String content = FileManagerUtils.readFile(filename);
            try {
                JSONObject obj = new JSONObject(content);
                // optInt gives 0 when status is absent; a JSON parse failure leaves the previous
                // value in place.
                mLoginSys = obj.optInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 升级下载apk
     */
    public void updataApk() {
        // Any exception from the version request is printed and swallowed, so the caller never
        // sees it.
        if (mMainModel != null) {
            try {
                mMainModel.requestVersionInfo(mActivity, mConfigInfo.getDownload_url());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 开启防沉迷 */
    public void startAntiAddiction() {
        // setGameData calls this for codes 9 and 10, on every role report; while the timer runs,
        // its one task keeps counting and a later call adds none. Only logout and onDestroy cancel
        // the timer.
        if (mTimer != null) {
            return;
        }
        // The first run is 30 seconds after scheduling and then every 30 seconds after the
        // previous run; each run adds 30 seconds of online time on the timer's background thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //当前日期, read on each tick so that a session past midnight starts the new day
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(System.currentTimeMillis());
                current_date = dateFormat.format(date);

                AntiAddiction antiAddiction = null;
                // If the lookup throws, the table is created and the lookup retried once.
                try {
                    antiAddiction = CommonUtil.getAntiAddiction(username);
                } catch (Exception e) {
                    AntiAddictionDao.createTable(CommonUtil.getDaoSession().getDatabase(), true);
                    antiAddiction = CommonUtil.getAntiAddiction(username);
                }
                boolean onlineDate;
                if (antiAddiction != null) {
                    // Same day only when a stored date exists and equals today's date.
                    onlineDate = !TextUtils.isEmpty(antiAddiction.getOnline_date()) && current_date.equals(antiAddiction.getOnline_date());
                    // On a new day the record is reset to today with 30 seconds and the tip flag
                    // cleared.
                    if (!onlineDate) {
                        antiAddiction.setOnline_date(current_date);
                        antiAddiction.setOnline_time(30L);
                        antiAddiction.setIs_tip(false);
                    }

                    // Read before the 30 seconds are added, so the limit check below sees the
                    // total from the previous tick. Example: a stored 5370 becomes 5400 now and
                    // trips the dialog on the next tick.
                    Long onlineTimes = antiAddiction.getOnline_time();
                    if (onlineTimes == null) {
                        antiAddiction.setOnline_time(1L * 30L);
                    } else {
                        antiAddiction.setOnline_time(onlineTimes + 1L * 30L);
                    }

                    // Limits are 5400 seconds on normal days and 10800 on holidays.
                    long gameTime = 90L * 60L;//获得游戏时长90分钟,90*60
                    if (is_holiday == 1) {
                        gameTime = 3L * 60L * 60L;//节假日获得游戏时长180分钟,3*60*60
                    }
                    // Requires the same day and an unshown tip, so the dialog appears at most once
                    // per day per record and never on the tick that resets the date.
                    if (onlineDate && onlineTimes >= gameTime && !antiAddiction.isIs_tip()) {
                        //在线时间达到游戏时长上限
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //0：弹窗显示继续支付 1：弹窗显示直接退出登录 -1：不提示直接支付
                                final int adult_verify_skip = mConfigInfo.getAdult_verify_skip();
                                final MainDialog dialog = new MainDialog(mActivity);
                                dialog.setCancelIsGone(true);
                                dialog.setTitleText("温馨提示");
                                String msg = "";
                                // A verified user gets only a confirm button; an unverified user
                                // is offered certification now or later.
                                if (is_real_auth) {
                                    dialog.setConfimText("确定");
                                    if (is_holiday == 1) {
                                        msg = "根据国家相关规定，未成年用户每日游戏时间不得超过3小时";
                                    } else {
                                        msg = "根据国家相关规定，未成年用户每日游戏时间不得超过1.5小时";
                                    }
                                } else {
                                    dialog.setConfimText("实名认证");
                                    dialog.setOtherText("稍后认证");
                                    if (is_holiday == 1) {
                                        msg = "根据国家相关规定，未实名用户每日游戏时间不得超过3小时";
                                    } else {
                                        msg = "根据国家相关规定，未实名用户每日游戏时间不得超过1.5小时";
                                    }
                                }
                                dialog.setTipText(msg);
                                dialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // For verified users: 0 just closes, 1 logs out then
                                        // closes, other values leave the dialog open. Unverified
                                        // users go to certification; success only toasts, and code
                                        // 404 closes the dialog unless the setting is 1.
                                        if (is_real_auth) {
                                            switch (adult_verify_skip) {
                                                case 0:
                                                    dialog.dismiss();
                                                    break;
                                                case 1:
                                                    MainController.getInstance().logout();
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        } else {
                                            showCertification(new CertificationCallback() {
                                                @Override
                                                public void onResult(int resultCode, String error) {
                                                    //结果回调
                                                    switch (resultCode) {
                                                        case 1:            //认证成功
                                                            ToastUtils.toastLong(mActivity, "认证成功");
                                                            break;
                                                        case 404:
                                                            if (adult_verify_skip != 1) {
                                                                dialog.dismiss();
                                                            }
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.setOnOhterListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The later button logs an unverified user out when the
                                        // setting is 1, and always closes the dialog.
                                        if (!is_real_auth) {
                                            switch (adult_verify_skip) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    MainController.getInstance().logout();
                                                    break;
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                /** 0:弹窗显示继续支付 1：弹窗显示直接退出登录 -1：不提示直接支付**/
                                switch (adult_verify_skip) {
                                    case 0:
                                        if (is_real_auth) {
                                            dialog.setOhterIsGone(true);
                                        } else {
                                            dialog.setOhterIsGone(false);
                                        }
                                        dialog.show();
                                        break;
                                    case 1:
                                        if (is_real_auth) {
                                            dialog.setOhterIsGone(true);
                                        } else {
                                            dialog.setOtherText("返回登录");
                                            dialog.setOhterIsGone(false);
                                        }
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                return keyCode != KeyEvent.KEYCODE_SEARCH;
                                            }
                                        });
                                        dialog.show();
                                        break;
                                }
                            }
                        });
                        // Marked right after posting the dialog, before it is shown on the UI
                        // thread, so later ticks of the same day skip it.
                        antiAddiction.setIs_tip(true);
                    }
                    Log.i(Constant.TAG, "在线时间: " + onlineTimes + "    在线日期: " + current_date);
                } else {
                    // The first record for a username starts with today's date and 30 seconds and
                    // is not checked against the limit on this tick.
                    antiAddiction = new AntiAddiction();
                    antiAddiction.setUsername(username);
                    antiAddiction.setOnline_date(current_date);
                    antiAddiction.setOnline_time(30L);
                }

                // Saved on every tick, so new, reset and updated records all reach the database.
                CommonUtil.saveAntiAddiction(antiAddiction);
            }
        }, 30 * 1000, 30 * 1000);
    }

    /**
     * Receives the payment system chosen by the server: 0 for channel payment, any other value for
     * the third-party path.
     */
    public interface PaySysResult {
        void onResult(int result);
    }

    /**
     * 返回订单数据
     *
     * @return PayOrder
     */
    public PayOrder getPayOrder() {
        // Never returns null; the first read creates an empty order that later reads share.
        if (mPayOrder == null) {
            mPayOrder = new PayOrder();
        }
        return mPayOrder;
    }
    /**
     * 返回账号显示状态
     *
     * @return
     */

    public int getLoginSys() {
        // Review mode ignores the local file value. Example: obtainedStatus 0 and mLoginSys 2 give
        // 2 outside review and 0 in review; a non-zero obtainedStatus always wins.
        if (MainSDK.isReview) {
            return obtainedStatus;
        } else {
            return obtainedStatus != 0 ? obtainedStatus : mLoginSys;
        }
    }
}
