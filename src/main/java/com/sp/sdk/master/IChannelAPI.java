/*
 * Defines what a publishing channel implementation must provide: init, login, logout, pay, game
 * data, real-name info, exit and the Activity lifecycle hooks. Results come back through the
 * callbacks passed in, using those interfaces' codes; InitCallback, for example, gets 1 on success
 * and 404 on failure.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

/**
 * 发布渠道接口, MainController 把游戏的调用转给它
 */
public interface IChannelAPI {
    void onCreate(Activity activity, Bundle bundle, ConfigParams params, InitCallback initCallback);

    void login(LoginCallback loginCallback);

    void logout();

    /**
     * Unlike IGameController.pay, this takes an order and its signature rather than a product name
     * and amount.
     */
    void pay(String yc_pt, String yc_uid, String order, String order_sign, PayCallback payCallback);

    void setLogoutListener(LogoutCallback logoutListener);

    void setGameData(GameData gameData);

    void getCertificationInfo(CertificationInfoCallback callback);

    void exit(ExitListener exitListener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}
