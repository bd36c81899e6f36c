/*
 * Receives calls from the JavaScript of the sp H5 pages and turns them into local work. A login
 * result is saved through LoginModel.saveLogin and the account store, then passed to the MasterAPI
 * login callback. The other calls become broadcasts: com.sp.webview with a type extra for the page
 * host, or com.sp.ad for purchase reporting. The WebView calls methods marked @JavascriptInterface
 * off the UI thread.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sp H5页面的js交互对象
 */
public class JSMethod {
    private Activity mActivity;

    public JSMethod(Activity activity) {
        mActivity = activity;
    }

    /**
     * H5登录结果
     *
     * @param json 登录接口的返回(LoginUserInfo), 可带 password
     */
    @JavascriptInterface
    public void loginResult(String json) throws JSONException {
        LoginUserInfo data = new Gson().fromJson(json, LoginUserInfo.class);
        // Only status 0 goes on, so a failed login changes no saved state.
        if (data.getStatus() != 0) {
            return;  // 失败由页面自行提示
        }
        LoginResult loginResult = LoginModel.saveLogin(mActivity, data);
        // optString gives an empty string when the page sends no password; the account is saved
        // with type cslogin.
        CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), new JSONObject(json).optString("password"), "cslogin");
        if (MasterAPI.getInstance().getLoginCallback() != null) {
            MasterAPI.getInstance().getLoginCallback().onSuccess(1, loginResult);
        }
        // Reached only after saving and the callback, so a parse error above leaves the page open.
        closePage();
    }

    /**
     * 取消登录
     */
    @JavascriptInterface
    public void cancelLogin() {
        mActivity.sendBroadcast(webIntent("cancel_play"));
    }

    /**
     * 注册结果: 截图保存账号后回调页面的 methodName(resultStr)
     */
    @JavascriptInterface
    public void registerResult(String methodName, String resultStr, String username) {
        Intent intent = webIntent("h5_result_register");
        intent.putExtra("methodName", methodName);
        intent.putExtra("resultStr", resultStr);
        intent.putExtra("username", username);
        mActivity.sendBroadcast(intent);
    }

    /**
     * 支付页面支付成功, 上报广告联盟
     */
    @JavascriptInterface
    public void payResult(String orderId, String amount) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("order_id", orderId);
        params.put("amount", amount);
        Intent intent = new Intent("com.sp.ad");
        intent.putExtra("ad_type", "ad_purchase");
        intent.putExtra("ad_params", params.toString());
        mActivity.sendBroadcast(intent);
    }

    /**
     * 关闭页面: 网页Activity直接关闭, 弹窗(WebViewDialog)通过广播关闭
     */
    @JavascriptInterface
    public void closePage() {
        // Which path runs depends only on the Activity this object was built with.
        if (mActivity instanceof SPWebviewActivity) {
            mActivity.finish();
        } else {
            mActivity.sendBroadcast(webIntent("close_page"));
        }
    }

    /**
     * All page-host broadcasts share one action, so receivers tell them apart by the type extra.
     */
    private static Intent webIntent(String type) {
        Intent intent = new Intent("com.sp.webview");
        intent.putExtra("type", type);
        return intent;
    }
}
