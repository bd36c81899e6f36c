/*
 * Lists the calls a game makes into the SDK: onCreate with the game's version code and an
 * InitCallback, then login, pay, logout and exit. It also carries the Activity lifecycle and
 * result hooks. Compared with IChannelAPI it adds validUser and showCertification, and its
 * setGameData takes a type.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;

/**
 * 游戏调用的SDK接口
 */
public interface IGameController {
    /**
     * versionCode is a plain int, where IChannelAPI.onCreate receives a ConfigParams.
     */
    void onCreate(Activity activity, Bundle bundle, int versionCode, InitCallback initCallback);

    void login(LoginCallback loginCallback);

    void logout();

    /**
     * The amount is passed as a String; the result comes back through PayCallback as an order
     * status.
     */
    void pay(String cp_order_id, String product_name, String total_amount, String extra, PayCallback payCallback);

    void setLogoutListener(LogoutCallback logoutCallback);

    void setGameData(GameData gameData, int type);

    void validUser(String token, int post_type);

    void showCertification(CertificationCallback certificationCallback);

    void getCertificationInfo(CertificationInfoCallback certificationCallback);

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
