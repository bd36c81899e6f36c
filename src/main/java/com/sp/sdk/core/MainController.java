/*
 * Singleton between the game-facing SDK and one channel implementation. It keeps the channel given
 * by setChannelAPI and the last activity it was given. Each call goes to the channel, to
 * MasterAPI, or to MasterAPI first and then the channel. setChannelAPI must come before onCreate
 * and every other forwarding method, because they all call the channel directly.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;

/**
 * Holds the channel (set by MainSDK.init) and the current activity. Calls the channel also has
 * go to the channel; lifecycle and activity results go to MasterAPI and the channel.
 */
public class MainController {
    private IChannelAPI mChannelAPI;
    /**
     * The activity used for the sp login. onCreate, onStart, onResume and onRestart replace it, so
     * it follows the activity most recently started or resumed.
     */
    private Activity mActivity;

    /**
     * Holder idiom: the instance is created on the first getInstance, and JVM class initialisation
     * makes that thread-safe without locking.
     */
    private static class MainControllerHolder {
        private static final MainController INSTANCE = new MainController();
    }

    private MainController() {
    }

    public static MainController getInstance() {
        return MainControllerHolder.INSTANCE;
    }

    public void setChannelAPI(IChannelAPI channelAPI) {
        mChannelAPI = channelAPI;
    }

    /**
     * MasterAPI is initialised with game_config first; if that throws, the channel is not started
     * and the InitCallback gets 404 with the message.
     */
    public void onCreate(Activity activity, Bundle bundle, int versionCode, InitCallback initCallback) {
        mActivity = activity;
        // Debug mode follows the app's debuggable flag and is passed to MasterAPI.
        boolean debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            MasterAPI.getInstance().init(activity, MainSDK.getGameConfig(), 0, debug);
        } catch (Exception e) {
            Log.e(Constant.TAG + "_ERROR", "初始化失败", e);
            initCallback.onResult(404, e.getMessage());
            // Returning here means the channel's onCreate never runs and the callback is not
            // called a second time.
            return;
        }
        // The channel gets the version code and the same game config, wrapped in ConfigParams.
        mChannelAPI.onCreate(activity, bundle, new ConfigParams(versionCode, MainSDK.getGameConfig()), initCallback);
    }

    /**
     * Shows the sp account login. A successful one is checked by the channel's login; a verified
     * login (status 1) starts the notices. Code 8 (other login) goes to the channel directly, other
     * failures reach the game as a LoginResult with that status.
     */
    public void login(final LoginCallback loginCallback) {
        // Both the success path and the code 8 path use this wrapper, so scrolling text starts
        // before the game's callback in either case.
        final LoginCallback channelCallback = new LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                if (result.getStatus() == 1) {
                    MasterAPI.getInstance().startScrollText();
                }
                loginCallback.onResult(result);
            }
        };
        MasterAPI.getInstance().login(mActivity, new SPCallback<LoginResult>() {
            @Override
            public void onSuccess(int code, LoginResult result) {
                // The sp account result is not passed on. The game only sees the LoginResult the
                // channel produces.
                mChannelAPI.login(channelCallback);
            }

            @Override
            public void onFailure(int code) {
                if (code == 8) {
                    mChannelAPI.login(channelCallback);
                    return;
                }
                // For example, a cancel with code 202 reaches the game as a LoginResult with
                // status 202 and no other field set here.
                LoginResult result = new LoginResult();
                result.setStatus(code);
                loginCallback.onResult(result);
            }
        });
    }

    public void logout() {
        MasterAPI.getInstance().logout();
        mChannelAPI.logout();
    }

    public void pay(String cp_order_id, String product_name, String total_amount, String extra, PayCallback payCallback) {
        mChannelAPI.pay(cp_order_id, product_name, total_amount, extra, payCallback);
    }

    public void setLogoutListener(LogoutCallback logoutCallback) {
        mChannelAPI.setLogoutListener(logoutCallback);
    }

    public void setGameData(GameData gameData, int type) {
        MasterAPI.getInstance().setGameData(gameData);
        mChannelAPI.setGameData(gameData);
    }

    public void validUser(String token, int post_type) {
        MasterAPI.getInstance().validUser(token, post_type);
    }

    public void showCertification(CertificationCallback certificationCallback) {
        MasterAPI.getInstance().showCertification(certificationCallback);
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        mChannelAPI.getCertificationInfo(callback);
    }

    public void exit(ExitListener exitListener) {
        mChannelAPI.exit(exitListener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MasterAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        MasterAPI.getInstance().onStart(activity);
        mChannelAPI.onStart(activity);
    }

    public void onResume(Activity activity) {
        mActivity = activity;
        MasterAPI.getInstance().onResume(activity);
        mChannelAPI.onResume(activity);
    }

    /**
     * Unlike start, resume and restart, pause and stop keep the stored activity as it is.
     */
    public void onPause(Activity activity) {
        MasterAPI.getInstance().onPause(activity);
        mChannelAPI.onPause(activity);
    }

    public void onStop(Activity activity) {
        MasterAPI.getInstance().onStop(activity);
        mChannelAPI.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mActivity = activity;
        MasterAPI.getInstance().onRestart(activity);
        mChannelAPI.onRestart(activity);
    }

    /**
     * New intents, back presses and permission results go only to the channel.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelAPI.onNewIntent(activity, intent);
    }

    public void onBackPressed(Activity activity) {
        mChannelAPI.onBackPressed(activity);
    }

    public void onDestroy(Activity activity) {
        MasterAPI.getInstance().onDestroy(activity);
        mChannelAPI.onDestroy(activity);
    }
}
