/*
 * Holds the SDK's server addresses and the action names of its API. The addresses start empty and
 * are filled in by updataUrl(), so BASE_H5_URL and the plugin config must be ready before it runs.
 * It must also run before any request that reads BASE_URL, such as LoginModel's posts to BASE_URL
 * + "/sdk/api".
 */
package com.sp.sdk.logic;

import android.text.TextUtils;

import com.sp.sdk.core.MainSDK;

/**
 * SDK 常量: 地址与接口名
 */
public class Constant {
    public static final String TAG = "SPSDK";
    public static boolean JLibraryInit = false;

    /* 地址, 由 updataUrl() 设置 */
    public static String BASE_H5_URL = "";
    public static String BASE_URL = "";
    public static String LOGIN_H5 = "";
    public static String GET_PASSWORD_PAGE = "";
    public static String SCROLL_TEXT_URL = "";
    public static String WEBSOCKET_PAYMSG_URL = "";
    /* 登录后由 ws_host 设置 */
    public static String WEBSOCKET_URL = "";
    public static final String WEBSOCKET_URLDATA = "/ws";

    /* 接口名 */
    public static final String LOGIN = "login";
    /**
     * Each name is written into the action field of the request JSON by
     * ParamsGenerate.getHttpParams.
     */
    public static final String DEVICE_ACTIVE = "device_active";
    public static final String SDK_CONFIG = "sdk_config";
    public static final String PAY_SUBMIT = "pay_submit";
    public static final String VALID_USER = "valid_user";
    public static final String PAY_STATUS_QUERY = "pay_status_query";
    public static final String ENTER_GAME = "enter_game";
    public static final String SDK_FILTER_SWITCH = "sdk_filter_switch";
    public static final String COMBINE_SDK_LOGIN = "combine_sdk_login";
    public static final String SDK_PAY_SWITCH = "sdk_pay_switch";
    public static final String COMBINE_SDK_PAY = "combine_sdk_pay";
    public static final String ANTI_ADDICTION = "anti_addiction";

    /**
     * The API base is SDK_BASE_URL of plugin_config.properties when set, else BASE_H5_URL; every
     * other address derives from it.
     */
    public static void updataUrl() {
        String sdkBaseUrl = MainSDK.getSdkBaseConfig().get("SDK_BASE_URL");
        // TextUtils.isEmpty treats a missing key (null) and an empty value alike, so both fall
        // back to BASE_H5_URL. With a base B, LOGIN_H5 becomes B + "/h5/login".
        BASE_URL = TextUtils.isEmpty(sdkBaseUrl) ? BASE_H5_URL : sdkBaseUrl;
        LOGIN_H5 = BASE_URL + "/h5/login";
        GET_PASSWORD_PAGE = BASE_URL + "/h5/password";
        SCROLL_TEXT_URL = BASE_URL + "/sdk/notice";
        WEBSOCKET_PAYMSG_URL = BASE_URL + "/sdk/paymsg";
    }
}
