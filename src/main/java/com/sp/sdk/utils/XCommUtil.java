/*
 * Opens web pages, registers receivers that accept only this app's broadcasts, and reports errors.
 * Pages open either as an SPWebViewDialog or as an activity class given by the caller. Every
 * activity route funnels into startActivity, which passes title, url, data and the JS interface
 * name as intent extras, while the dialog route passes only url and interface name in a Bundle.
 * sendBroadcast broadcasts a message to the login window and toasts it when MasterAPI has no
 * showing login dialog.
 */
package com.sp.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.sp.sdk.activity.SPWebViewDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.view.SPLogin;

public class XCommUtil {

    /**
     * 打开网页 (公告详情等)
     */
    public static void startWebViewActivity(Context context, String title, String url, Class<?> cls) {
        // The data and JS interface extras go out as null.
        startActivity(context, cls, title, url, null, null);
    }

    /**
     * 打开网页
     *
     * @param isDialog true: 以 SPWebViewDialog 弹窗打开; false: 打开 cls 页面
     */
    public static void startWebViewActivity(Context context, String title, String url, String jsInterface, boolean isDialog, Class<?> cls) {
        if (isDialog) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("Javascript_Interface", jsInterface);
            new SPWebViewDialog(context, bundle).show();
        } else {
            startActivity(context, cls, title, url, null, jsInterface);
        }
    }

    /**
     * 以 POST 方式打开网页 (支付页)
     *
     * @param data POST 提交的内容
     */
    public static void startWebViewActivity(Context context, String url, String data, String jsInterface, int type, Class<?> cls) {
        // The title extra is sent as an empty string, and data travels in the "data" extra.
        startActivity(context, cls, "", url, data, jsInterface);
    }

    private static void startActivity(Context context, Class<?> cls, String title, String url, String data, String jsInterface) {
        // The target activity must read these keys; the dialog branch reuses "url" and
        // "Javascript_Interface".
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        intent.putExtra("Javascript_Interface", jsInterface);
        context.startActivity(intent);
    }

    /**
     * 注册只收本应用广播的接收器: Android 13 起不导出, 之前要求发送方持有本应用的签名权限
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (Android 13), RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; below
        // it, senders must hold a permission named after this package instead.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 错误提示: 通知登录窗口显示, 登录窗口未显示时弹出提示
     */
    public static void sendBroadcast(Context context, String msg) {
        Intent intent = new Intent("com.sp.loginpage");
        intent.putExtra("Native", "error_tip");
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
        // The broadcast goes out first so an open login window can show the tip; the toast is only
        // a fallback when no login dialog exists or it is hidden, so the message is not shown
        // twice.
        SPLogin loginDialog = MasterAPI.getInstance().getLoginDialog();
        if (loginDialog == null || !loginDialog.isShowing()) {
            ToastUtils.toastShort(context, msg);
        }
    }
}
