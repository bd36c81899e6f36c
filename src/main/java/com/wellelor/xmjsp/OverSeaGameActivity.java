/*
 * Hosts an Egret native game runtime and connects it to a login and payment layer reached through
 * GM, SDKCentral and SPGameController. onCreate builds a first runtime with a login overlay,
 * registers one GmListener and starts SDK init. A login-success message (code 200) carries the
 * game URL: the URL is normalized, a simulated progress dialog starts, and the runtime is torn
 * down and rebuilt on that URL. Script code in the runtime calls back through named external
 * interfaces for payment, role reports, the access token and closing the loading dialog. The
 * methods share nativeAndroid, mGameUrl, dialog, timer and currentProgress, and all of them assume
 * that onCreate has run first.
 */
package com.wellelor.xmjsp;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.thirdskeleton.SDKCentral;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.entity.GameData;
import com.wellelor.xmjsp.permission.PermissionUtils;
import com.wellelor.xmjsp.permission.request.IRequestPermissions;
import com.wellelor.xmjsp.permission.request.RequestPermissions;
import com.wellelor.xmjsp.permission.requestresult.IRequestPermissionsResult;
import com.wellelor.xmjsp.permission.requestresult.RequestPermissionsResultSetApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends BaseActivity {
    /**
     * A Timer cannot be reused after cancel, so startTimeTask replaces this field each time and
     * stopTimeTask sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * Simulated load percentage shown by the dialog. It runs from 0 up to at most 99 and goes back
     * to 0 on each showLoading or retry.
     */
    private int currentProgress = 0;
    private static final String TAG = "_OverSeaGameActivity";

    private Bundle bundle;

    /**
     * Login button on the overlay. It is hidden when tapped and shown again when login is
     * cancelled (code 201).
     */
    private ImageView mIvLogin;
    /**
     * The URL from the last login, with the logo parameter added. Retry and doGetToken both read
     * it at call time, so it is null until the first code 200.
     */
    private String mGameUrl;
    /**
     * Created on the first showLoading and reused for every later login and retry.
     */
    private CustomProgressDialog dialog;
    private ImageView launchScreenImageView = null;
    /**
     * The root of the runtime built by initEgret. reload does not update it, so it keeps pointing
     * at that runtime's layout.
     */
    private FrameLayout rootLayout = null;
    /**
     * The current runtime. initEgret and reload both replace it, and pause, resume and the
     * external-interface calls go to whichever instance is current.
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * 权限相关
     */
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * 初始化是否完成
     */
    private boolean initSuccess = false;
    /**
     * 初始化完成是否进行登录，默认否
     */
    private boolean initAndLogin = false;
    /**
     * Kept so that onCreate can feed a login result straight into the same handler.
     */
    private GmListener gmListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        setGameActivity(this);
        // initEgret runs first because it creates mIvLogin, which code 201 in the listener uses.
        initEgret();
        // init assigns gmListener, so it must run before the gameUrl check below or that call
        // would fail on a null listener.
        init(savedInstanceState);
        // 从前台页面登录后带着游戏地址启动，按登录成功（200）处理
        String gameUrl = getIntent().getStringExtra("gameUrl");
        if (gameUrl != null) {
            // onCreate runs on the UI thread, so the runOnUiThread inside case 200 runs at once
            // and the game reload starts before onCreate returns.
            gmListener.onCallBack(Message.obtain(null, 200, gameUrl));
        }
    }

    /**
     * 初始化SDK
     */
    private void init(Bundle savedInstanceState) {
        // The listener is assigned to the field and registered in one step, so the field and the
        // registered listener are the same object.
        GM.setListener(gmListener = new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        // 初始化成功
                        initSuccess = true;
                        // Login starts by itself only when initAndLogin is set. Otherwise the user
                        // taps the overlay, whose handler also checks initSuccess.
                        if (initAndLogin) {
                            GM.login();
                        }
                        break;
                    case 101:
                        // 初始化失败
                        ToastHelper.toast(OverSeaGameActivity.this, "初始化失败，请重新打开游戏进行授权~");
                        break;
                    case 200:
                        // 登录成功，msg.obj 为游戏地址
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // msg.obj must be a non-null String. Otherwise the cast or the
                                // contains call below throws.
                                String url = (String) msg.obj;

                                if (!url.contains("logo")) {
                                    mGameUrl = url + "&logo=false";
                                } else {
                                    mGameUrl = url;
                                }
                                // The dialog is shown before reload so that progress is visible
                                // while the new runtime loads.
                                showLoading();
                                if (launchScreenImageView != null) {
                                    hideLoadingView();
                                }
                                reload(mGameUrl);
                            }
                        });
                        break;
                    case 201:
                        // 登录取消
                        mIvLogin.setVisibility(View.VISIBLE);
                        break;
                    case 300:
                        // 刷新登陆token
                        initEgret();
                        break;
                    case 500:
                        // 退出
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is already registered when init starts, so result codes 100 and 101 have a
        // handler in place.
        SDKCentral.getInstance().init(this, savedInstanceState);

    }

    /**
     * 加载界面
     */
    private void showLoading() {
        // Retry action for the dialog. It restarts progress from 0 and reloads mGameUrl, or only
        // shows a toast when no URL has arrived yet.
        DoRestart doRestart = new DoRestart() {
            @Override
            public void doRes() {
                if (mGameUrl != null) {
                    stopTimeTask();
                    currentProgress = 0;
                    dialog.setContent(0);
                    startTimeTask();
                    reload(mGameUrl);
                } else {
                    Toast.makeText(OverSeaGameActivity.this, "请关闭游戏重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Because the dialog is reused, this retry action comes from the first call. It still
        // works on later logins because it reads mGameUrl when it runs.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this, doRestart);
        }
        dialog.show();
        // Any running timer is stopped before the reset, so no tick from an old task writes a
        // stale value after progress returns to 0.
        stopTimeTask();
        currentProgress = 0;
        dialog.setContent(0);
        startTimeTask();
    }

    /**
     * 初始化Egret
     */
    private void initEgret() {
        // Exits the previous runtime before it is replaced, so two runtimes are not live at once.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // When the device fails this check, the method returns before any content view or overlay
        // is set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * Set to release mode.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 设置外部接口，可在runtime中使用ExternalInterface.call方法调用
         * Set external interface, use ExternalInterface.call in the runtime to call
         */
        setExternalInterfaces();
        // Starts the runtime on a fixed address. The real game URL arrives later through reload
        // after login.
        initGame("www.gm88.com");
        setContentView(nativeAndroid.getRootFrameLayout());
        // Captured here so that showLoadingView and hideLoadingView can add and remove views on
        // this root.
        rootLayout = nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }

    /**
     * Does the same setup as initEgret, but leaves rootLayout alone and adds no login overlay.
     * Replacing the content view therefore removes the old overlay from the screen.
     */
    private void reload(String url) {
        /**
         * 创建游戏视图
         * Create the game view.
         */
        nativeAndroid.exitGame();
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * Set to release mode.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 设置外部接口，可在runtime中使用ExternalInterface.call方法调用
         * Set external interface, use ExternalInterface.call in the runtime to call
         */
        setExternalInterfaces();
        initGame(url);
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    private void initGame(String url) {
        /**
         * 初始化游戏url地址
         * Initial game url address
         */

        // 地址中带有登录token，只记录查询参数之前的部分
        int queryIndex = url.indexOf('?');
        SDKLog.e(TAG, "initGame--> " + (queryIndex >= 0 ? url.substring(0, queryIndex) : url));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The url and nativeAndroid are read when the runnable runs. nativeAndroid is
                // whichever runtime is current at that moment.
                if (!nativeAndroid.initialize(url)) {
                    Toast.makeText(OverSeaGameActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    /**
     * GM is told first, then the current runtime is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GM.onPause();
        /**
         * 游戏暂停
         * Game Pause
         */
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume goes to SPGameController rather than GM, and then the current runtime is resumed.
        SPGameController.getInstance().onResume(this);
        /**
         * 游戏恢复
         * Game Resume
         */
        nativeAndroid.resume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GM.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GM.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GM.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GM.onNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each handler is bound to a name on the current runtime and receives one string from the
     * script side, which most handlers parse as JSON.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    // getString throws when "error" is missing, so that case also lands in the
                    // catch below.
                    SDKLog.e(TAG, obj.getString("error"));
                } catch (JSONException exception) {
                    /**
                     * Wrong Protocol News
                     */
                    SDKLog.e(TAG, "onError message failed to analyze");
                    // Returning here means the raw message is logged further down only when it
                    // parsed and had an "error" key.
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + message);
            }
        });

        /**
         * 支付事件
         */
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doPay :  " + message);

                try {
                    JSONObject obj = new JSONObject(message);

                    // For example,
                    // {"productId":"p1","productName":"Gem","price":"6","roleId":"r1","roleName":"A","serverId":"1","serverName":"S1","extra":"x"}
                    // gives productPrice "6", productDesc "Gem", zoneId "1" and gameReceipts "x".
                    // Count and rate are fixed at 1, and the role-detail fields are empty strings.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("productId", obj.getString("productId"));
                    hashMap.put("productName", obj.getString("productName"));
                    hashMap.put("productPrice", obj.getString("price"));
                    hashMap.put("productCount", "1");
                    hashMap.put("productDesc", obj.getString("productName"));
                    hashMap.put("coinName", "灵玉");
                    hashMap.put("coinRate", "1");
                    hashMap.put("roleId", obj.getString("roleId"));
                    hashMap.put("roleName", obj.getString("roleName"));
                    hashMap.put("roleGrade", "");
                    hashMap.put("roleBalance", "");
                    hashMap.put("vipLevel", "");
                    hashMap.put("partyName", "");
                    hashMap.put("zoneId", obj.getString("serverId"));
                    hashMap.put("zoneName", obj.getString("serverName"));
                    hashMap.put("gameReceipts", obj.getString("extra"));
                    GM.pay(hashMap);

                } catch (JSONException e) {
                    // If any required key is missing, getString throws before GM.pay. No payment
                    // is requested and only a stack trace is printed.
                    e.printStackTrace();
                }
            }
        });

        /**
         * 角色信息
         */
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "spot :  " + message);

                try {
                    JSONObject obj = new JSONObject(message);
                    // "extra" is itself a JSON string inside the message, for example
                    // {"spotType":"3","extra":"{\"roleName\":\"A\",\"roleServer\":\"S1\",\"roleLevel\":\"5\",\"roleId\":\"r1\"}"}.
                    // It is parsed again for each field.
                    String roleName = new JSONObject(obj.getString("extra")).getString("roleName"); //角色名称
                    String roleServer = new JSONObject(obj.getString("extra")).getString("roleServer");  //服务器名称
                    String roleLevel = new JSONObject(obj.getString("extra")).getString("roleLevel");   //等级
                    String roleId = new JSONObject(obj.getString("extra")).getString("roleId");   //角色id
                    GameData gameData = new GameData();
                    gameData.setGamemoney("0");
                    gameData.setLevel(roleLevel);
                    gameData.setPartyName("无");
                    // Both timestamps are in seconds since the epoch and are taken at report time.
                    gameData.setRolechangeTime(System.currentTimeMillis() / 1000);
                    gameData.setRoleCTime(System.currentTimeMillis() / 1000);
                    gameData.setRoleId(roleId);
                    gameData.setRoleName(roleName);
                    gameData.setRoleType("无");
                    gameData.setServerid(roleServer);
                    gameData.setServerName(roleServer);
                    gameData.setVip("vip0");
                    // spotType "1" is sent as type 1 and "3" as type 3, while "4" is sent as type
                    // 2. Any other value builds the data but sends nothing.
                    switch (obj.getString("spotType")) {
                        case "1":
                            //帐号登录
                            gameData.setDataType(1);
                            SPGameController.getInstance().setGameData(gameData, 1);
                            break;
                        case "3":
                            //创建角色
                            gameData.setDataType(3);
                            SPGameController.getInstance().setGameData(gameData, 3);
                            break;
                        case "4":
                            //角色升级
                            gameData.setDataType(2);
                            SPGameController.getInstance().setGameData(gameData, 2);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "share: " + message);
                try {
                    JSONObject obj = new JSONObject(message);
                    obj.getString("shareID");
                    obj.getString("shareName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doGetToken ");
                // The token is the value of "accessToken=", up to the next parameter (the
                // "&logo=false" added on login). mGameUrl must be set and contain it, or this throws.
                String token = mGameUrl.split("accessToken=")[1].split("&")[0];
                nativeAndroid.callExternalInterface("doGetTokenDone", token);
            }
        });

        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doCancelLoading ");
                // The Handler posts to the looper of the thread that runs this callback. After one
                // second it stops progress and closes the dialog, which showLoading must already
                // have created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTimeTask();
                        dialog.cancel();
                    }
                }, 1000);

            }
        });

        // This handler and the ones below do nothing beyond logging the call, or nothing at all in
        // doBind's case.
        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "查询绑定");

            }
        });

        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doLanguage ---> ");
            }
        });

        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doEventInfo ---> ");
            }
        });

        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doAdShow ---> ");
            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "openURL ---> " + message);
            }
        });

        /**
         * 引擎生命周期改变事件
         * Engine lifecycle change event
         */
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                try {
                    JSONObject obj = new JSONObject(message);
                    String stateString = obj.getString("state");
                    // handleStateEvent receives the state string. The raw message is logged
                    // whether or not parsing succeeded.
                    handleStateEvent(stateString);

                } catch (JSONException exception) {
                    /**
                     * Wrong Protocol News
                     */
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
    }

    /**
     * Returning true marks the back key as handled here and starts the exit flow instead of the
     * default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 游戏返回键
         * Game back key
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // Only code 1 ends the game. Any other code leaves the activity running.
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int code, String msg) {
                if (code == 1) {
                    OverSeaGameActivity.this.finish();
                    // After finish, the whole process is ended as well.
                    System.exit(0);
                }
            }
        });
    }
    /**
     * Only "start" and "running" are logged. Any other state is ignored.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            /**
             * 引擎开启
             * The engine is open.
             */
            case "start":
                Log.e(TAG, "stateEngineStarted");
                break;
            /**
             * 引擎开始运行
             * The engine starts running.
             */
            case "running":
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    /**
     * Inflates the overlay that holds the login button and adds it full-size on top of the runtime
     * root.
     */
    private void showLoadingView() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.gm_gameview, null);

        mIvLogin = loadingView.findViewById(R.id.iv_game_login);
        mIvLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Taps made before init succeeds (code 100) do nothing, and the button stays
                // visible.
                if (initSuccess) {
                    mIvLogin.setVisibility(View.GONE);
                    GM.login();
                }
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loadingView, layoutParams);
    }

    /**
     * Detaches the launch image, clears the image and its drawable callback, then drops the
     * reference. The caller checks the reference for null before posting this.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootLayout.removeView(launchScreenImageView);
                Drawable oldDrawable = launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                oldDrawable.setCallback(null);
                launchScreenImageView = null;
            }
        });
    }
    /**
     * Ticks every 50 ms starting at once, adding 1 per tick. From 0 it shows 99 after about 4.9
     * seconds, and the next tick stops the timer.
     */
    private void startTimeTask() {
        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer thread, so the dialog update is moved to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Progress stops at 99 and never shows 100 from the timer. The dialog is
                        // closed by doCancelLoading.
                        if (currentProgress < 99) {
                            currentProgress += 1;
                            dialog.setContent(currentProgress);
                        } else {
                            stopTimeTask();
                        }
                    }
                });
            }
        }, 0, 50);
    }

    private void stopTimeTask() {
        SDKLog.d(TAG, "stopTimeTask");
        // Setting timer to null makes repeated stops harmless and forces startTimeTask to create a
        // fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared game-activity reference is cleared only while it still points at this
        // instance, so a newer instance that set itself is not cleared.
        if (getGameActivity() == this) {
            setGameActivity(null);
        }
        GM.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // SPGameController is notified first, then the default back handling runs.
        SPGameController.getInstance().onBackPressed(OverSeaGameActivity.this);
        super.onBackPressed();
    }

    /**
     * Drops clicks that come less than 3000 ms after the last accepted one. lastClickTime starts
     * at 0, so the first click passes. Clicks at t and t+1000 give only t, and t+3000 is accepted
     * again.
     */
    abstract class OnMultiClickListener implements View.OnClickListener {
        //防快速点击时间，毫秒
        private static final int MIN_CLICK_DELAY_TIME = 3000;
        private long lastClickTime;

        public abstract void onMultiClick(View v);

        @Override
        public void onClick(View v) {
            long curClickTime = System.currentTimeMillis();
            if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime;
                onMultiClick(v);
            }
        }
    }

    //================================ 权限相关 ===============================================
    private long mExitTime;

    /**
     * 权限请求
     */
    private boolean requestPermissions() {
        // The storage and phone-state permissions are requested together under ResultCode1. The
        // result of that request call is returned unchanged.
        String[] permissionAll = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        return requestPermissions.requestPermissions(OverSeaGameActivity.this, permissionAll, PermissionUtils.ResultCode1);
    }

    //权限请求结果在这里
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to SPGameController with the same request code and arrays.
        SPGameController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
