/*
 * Base dialog that loads the bundle's url into a JavaScript-enabled WebView and listens for
 * broadcasts with action com.sp.webview while it is open. A type extra of close_page dismisses it,
 * and every other broadcast goes to the subclass's onBroadcastReceiver. setJSMethod lets the
 * subclass attach its script objects before the page loads.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 全屏H5页面弹窗; 页面通过广播 "com.sp.webview" (extra type) 与弹窗交互
 */
public abstract class WebViewDialog extends Dialog {
    protected Context mContext;
    protected Bundle mBundle;
    protected WebView mWebView;
    private BroadcastReceiver mReceiver;

    public WebViewDialog(Context context, Bundle bundle) {
        super(context, XResourceUtil.getStyleId(context, "webview_dialog"));
        mContext = context;
        mBundle = bundle;
        setContentView(XResourceUtil.getLayoutId(context, "sp_webview_dialog"));
        mWebView = findViewById(XResourceUtil.getId(context, "game_server_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Called from the base constructor before loadUrl. Fields a subclass sets in its own
        // constructor are not yet assigned when this runs.
        setJSMethod();
        mWebView.loadUrl(bundle.getString("url"));
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // close_page: 页面要求关闭弹窗(如H5登录成功)
                if ("close_page".equals(intent.getStringExtra("type"))) {
                    dismiss();
                } else {
                    onBroadcastReceiver(intent);
                }
            }
        };
        XCommUtil.registerReceiver(context, mReceiver, new IntentFilter("com.sp.webview"));
    }

    /**
     * 设置js交互对象
     */
    public abstract void setJSMethod();

    /**
     * 收到页面广播
     */
    public abstract void onBroadcastReceiver(Intent intent);

    @Override
    public void dismiss() {
        // The field is cleared after unregistering, so a second dismiss does not unregister again,
        // which would throw IllegalArgumentException.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.dismiss();
    }
}
