/*
 * Singleton facade that game code calls. Each IGameController method passes its arguments
 * unchanged to MainController.getInstance(), so all state and ordering rules live there. The
 * instance is created on the first getInstance call, through initialization of the holder class.
 * The only member with logic of its own is the getCertificationInfo overload taking a
 * GetCertificationInfoCallback: it wraps that callback and drops the type value from the result.
 * The lifecycle methods hand over the activity with each event.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

public class SPGameController implements IGameController {

    //静态内部类实现单例
    private static class UserGameSDKHolder{
        /**
         * The JVM initialises this holder only on first access to INSTANCE, which gives a single
         * instance without explicit locking.
         */
        private final static SPGameController INSTANCE = new SPGameController();
    }
    /**
     * The private constructor makes getInstance the only way to obtain the controller.
     */
    private SPGameController(){}

    public static SPGameController getInstance() {
        return UserGameSDKHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle, int versionCode, InitCallback initCallback) {
        // The activity, saved state, version code and init callback go through unchanged; what
        // happens with them is decided in MainController.
        MainController.getInstance().onCreate(activity, bundle, versionCode, initCallback);
    }

    @Override
    public void login(LoginCallback loginCallback) {
        // The login callback is passed on as given, with no null check here.
        MainController.getInstance().login(loginCallback);
    }

    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    @Override
    public void pay(String cp_order_id, String product_name, String total_amount, String extra, PayCallback payCallback) {
        // The order id, product name, amount and extra strings are forwarded as given; nothing is
        // parsed or checked in this layer.
        MainController.getInstance().pay(cp_order_id, product_name, total_amount, extra, payCallback);
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutCallback) {
        MainController.getInstance().setLogoutListener(logoutCallback);
    }

    @Override
    public void setGameData(GameData sp_gamedata, int type) {
        // type is passed on untouched; MainController decides what each value means.
        MainController.getInstance().setGameData(sp_gamedata, type);
    }

    @Override
    public void validUser(String token,int post_type) {
        // token and post_type are passed through without checks.
        MainController.getInstance().validUser(token,post_type);
    }

    @Override
    public void showCertification(CertificationCallback certificationCallback) {
        MainController.getInstance().showCertification(certificationCallback);
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback certificationCallback) {
        MainController.getInstance().getCertificationInfo(certificationCallback);
    }

    /**
     * MainController reports (code, type, msg), and this adapter forwards only code and msg. For
     * example, a result of (0, 2, "ok") becomes callback.onResult(0, "ok").
     */
    public void getCertificationInfo(GetCertificationInfoCallback callback){
        MainController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int code, int type, String msg) {
                // The wrapper passed to MainController is never null, so a null game callback is
                // checked here and the result is dropped.
                if (callback != null){
                    callback.onResult(code,msg);
                }
            }
        });
    }

    @Override
    public void exit(ExitListener exitListener) {
        // The exit listener goes straight to MainController.
        MainController.getInstance().exit(exitListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity and all result arguments are forwarded so MainController can match them
        // against its own request codes.
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission arrays are passed by reference, not copied.
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        MainController.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);

    }

    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }
}
