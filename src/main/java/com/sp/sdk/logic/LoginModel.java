/*
 * Sends the native login page's account requests and handles their answers. Each public method
 * names an action and a wait message. post() then copies the page's fields into the given
 * ParamsGenerate, wraps the JSON as form field data and sends it to the sp API. AccountCallback
 * branches on that action when the answer arrives. Successful logins go through saveLogin, which
 * JSMethod also uses for H5 logins, and reach the MasterAPI login callback; the login page learns
 * of results through com.sp.loginpage broadcasts.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.SPLogin;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页的账号请求: 用户名快速登录、手机登录、验证码、一键注册
 * 结果通过广播 com.sp.loginpage 通知登录页 (注册成功另发 com.sp.ad), 登录成功交给登录回调
 */
public class LoginModel {
    private static final String USER_LOGIN = "user_login";
    private static final String PHONE_LOGIN = "phone_login";
    private static final String SEND_CODE = "send_code";
    private static final String QUICK_REGISTER = "quick_register";

    private Activity mActivity;

    public LoginModel(Activity activity) {
        mActivity = activity;
    }

    /**
     * 已记住的QQ/微信账号, 只用用户名登录
     */
    public void login(JSONObject params, ParamsGenerate paramsGenerate) {
        post(USER_LOGIN, params, paramsGenerate, "sp_login_loding");
    }

    public void phoneLogin(JSONObject params, ParamsGenerate paramsGenerate) {
        post(PHONE_LOGIN, params, paramsGenerate, "sp_login_loding");
    }

    public void getCode(JSONObject params, ParamsGenerate paramsGenerate) {
        // No wait message is given, so no loading dialog shows while a code is requested.
        post(SEND_CODE, params, paramsGenerate, null);
    }

    public void quickRegister(JSONObject params, ParamsGenerate paramsGenerate) {
        post(QUICK_REGISTER, params, paramsGenerate, "sp_loding");
    }

    private void post(String action, JSONObject params, ParamsGenerate paramsGenerate, String waitMsgName) {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is copied as a string by optString, so a number 5 goes out as "5".
            // Values land in the caller's ParamsGenerate, so any keys put on it earlier are sent
            // too.
            paramsGenerate.put(key, params.optString(key));
        }
        OkHttpParams opt = new OkHttpParams();
        opt.put("data", paramsGenerate.getHttpParams(action, 1));
        // The name is looked up as a string resource at call time. null leaves the callback
        // without a wait message, and OkHttp.post then shows no dialog.
        String waitMsg = waitMsgName == null ? null : mActivity.getString(XResourceUtil.getStringId(mActivity, waitMsgName));
        OkHttp.getInstance(mActivity).post(paramsGenerate.getPrefixURL(Constant.BASE_URL), opt, true, new AccountCallback(action, waitMsg));
    }

    /**
     * Gson parses the answer into LoginUserInfo through the OKHttpCallback type argument, on the
     * HTTP thread. The callback then handles it by the action it was created for.
     */
    private class AccountCallback extends OKHttpCallback<LoginUserInfo> {
        private final String action;

        AccountCallback(String action, String waitMsg) {
            super(waitMsg);
            this.action = action;
        }

        @Override
        public void onSuccess(String response, LoginUserInfo data) {
            // Status 0 is success. Any other status, and HTTP or parse failures coming in through
            // onFailure, all end in fail().
            if (data.getStatus() != 0) {
                fail(data.getMsg());
                return;
            }
            if (SEND_CODE.equals(action)) {
                // A sent code needs no user, so this returns before getUser() is read.
                sendLoginPage(mActivity, "verification_code");
                return;
            }
            String username = data.getUser().getUsername();
            if (QUICK_REGISTER.equals(action)) {
                String password = "";
                try {
                    // The generated password is read from the raw body so it can be stored with
                    // the account; a parse failure leaves it empty.
                    password = new JSONObject(response).optString("password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Registration saves the account but calls neither saveLogin nor the login
                // callback; only the page is told.
                CommonUtil.saveLoginAccount(mActivity, username, password, "");
                sendLoginPage(mActivity, QUICK_REGISTER);
                sendRegister(mActivity, QUICK_REGISTER, username, true);
                return;
            }
            LoginResult loginResult = saveLogin(mActivity, data);
            if (PHONE_LOGIN.equals(action)) {
                // 手机号登录的账号没有密码, 下次用手机登录
                CommonUtil.saveLoginAccount(mActivity, username, "", "cslogin");
                sendLoginPage(mActivity, PHONE_LOGIN);
            } else {
                // 与QQ/微信登录结果一样记下, 登录页下次据此自动登录
                XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", username);
                XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                SPLogin loginDialog = MasterAPI.getInstance().getLoginDialog();
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
            }
            // Phone and username logins both end here; the callback gets code 1 with the saved
            // result.
            SPCallback<LoginResult> callback = MasterAPI.getInstance().getLoginCallback();
            if (callback != null) {
                callback.onSuccess(1, loginResult);
            }
        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            // The exception message becomes the broadcast text; an HTTP 500 answer, for example,
            // arrives as "HTTP 500".
            fail(e.getMessage());
        }

        private void fail(String msg) {
            Log.e(Constant.TAG + "_ERROR", action + ": " + msg);
            if (QUICK_REGISTER.equals(action)) {
                // A failed registration is also reported, with an empty username and isSuccess
                // false, which sends no ad broadcast.
                sendRegister(mActivity, QUICK_REGISTER, "", false);
            }
            XCommUtil.sendBroadcast(mActivity, msg);
        }
    }

    /**
     * 保存登录信息(同 SPLogin 登录成功, 原生与H5登录共用), 返回交给登录回调的结果
     */
    static LoginResult saveLogin(Context context, LoginUserInfo data) {
        // data must hold a user. An empty or null id card marks the login as not real-name
        // verified, both in the result and in MasterAPI.
        LoginUserInfo.User user = data.getUser();
        String idcard = user.getId_card();
        XPreferenceUtil.savePreference(context, "phone", user.getPhone());
        XPreferenceUtil.savePreference(context, "id_card", idcard);

        LoginResult loginResult = new LoginResult();
        loginResult.setStatus(data.getStatus());
        loginResult.setUsername(user.getUsername());
        loginResult.setSession_id(data.getSession_id());
        loginResult.setToken(user.getToken());
        loginResult.setMsg(data.getMsg());
        loginResult.setTimestamp(data.getTimestamp());
        loginResult.setIs_real_auth(!TextUtils.isEmpty(idcard));
        MasterAPI.getInstance().is_real_auth = !TextUtils.isEmpty(idcard);
        MasterAPI.getInstance().setUsername(user.getUsername());

        XPreferenceUtil.savePreference(context, "sessionId", data.getSession_id());
        XPreferenceUtil.savePreference(context, "token", user.getToken());
        // The timestamp is stored as text by appending an empty string; loginInfo holds the whole
        // result as JSON.
        XPreferenceUtil.savePreference(context, "timestamp", data.getTimestamp() + "");
        XPreferenceUtil.savePreference(context, "loginInfo", new Gson().toJson(loginResult));
        return loginResult;
    }

    /**
     * 通知登录页 (Native = register / quick_register / phone_login / verification_code)
     */
    public static void sendLoginPage(Context context, String nativeType) {
        Intent intent = new Intent("com.sp.loginpage");
        intent.putExtra("Native", nativeType);
        context.sendBroadcast(intent);
    }

    /**
     * 注册结果上报: 头条注册事件, 成功时广点通注册广告
     */
    public static void sendRegister(Context context, String registType, String username, boolean isSuccess) {
        Intent intent = new Intent("com.sp.loginpage");
        intent.putExtra("Native", "tea_agent_register");
        intent.putExtra("regist_type", registType);
        intent.putExtra("is_success", isSuccess);
        context.sendBroadcast(intent);
        // Only success sends the com.sp.ad broadcast, with ad_type ad_register and the username as
        // JSON.
        if (isSuccess) {
            JSONObject adParams = new JSONObject();
            try {
                adParams.put("username", username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent ad = new Intent("com.sp.ad");
            ad.putExtra("ad_type", "ad_register");
            ad.putExtra("ad_params", adParams.toString());
            context.sendBroadcast(ad);
        }
    }
}
