/*
 * Acts for the game toward the SDK's backend: it handles device activation, remote config, channel
 * login and payment, anti-addiction checks, event reports and the in-game APK update. Most request
 * methods fill a ParamsGenerate, wrap its encoded output under a "data" key and post it to the
 * prefix URL built from Constant.BASE_URL. Their OKHttpCallback then writes into the MasterAPI
 * singleton or hands a result object to the caller's callback. requestConfig feeds the update
 * flow: it stores ConfigInfo, picks a download URL and calls requestVersionInfo on the UI thread.
 * That method prompts the user and calls downApk, whose listener reports through mHandler, which
 * shows progress and finally installs the file. mActivity is assigned only in active and is read
 * by the handler and getCertificationInfo, so active must run before those.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.DownloadListener;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.MainLoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** @noinspection unchecked*/
public class MainModel {
    /**
     * Assigned only in active from a cast of its Context. The handler's dialogs and toasts and
     * getCertificationInfo all read it, so they rely on active having run with an Activity.
     */
    private Activity mActivity;
    /**
     * Set when the start message is handled and cleared on the success or failure message; downApk
     * returns at once while it is true.
     */
    private boolean isDownloading = false;
    private boolean isUrlOk = false;
    /**
     * Message codes that the downApk listener posts to mHandler; handleMessage switches on them,
     * so the four values must stay distinct.
     */
    private final int downloadStart = 2;
    private final int downloading = 7;
    private final int downloadSuccess = 0;
    private final int downloadFail = -1;
    /**
     * Kept in a field so repeated requestVersionInfo calls reuse one update dialog instead of
     * stacking new ones.
     */
    private MainDialog mUpdateDialog;
    /**
     * Created lazily on the first start message and reused for later downloads.
     */
    private MainLoadingDialog loadingDialog;
    /**
     * new Handler() binds to the Looper of the thread that constructs MainModel, so the object has
     * to be built on the UI thread for the dialog and toast calls below to run there. The download
     * callbacks run elsewhere and only post messages here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case downloadStart:
                    // The progress dialog appears only for forced updates (update_switch 1, set in
                    // requestConfig from force_update); otherwise the download runs without it,
                    // and requestVersionInfo has already toasted that it runs in the background.
                    int update_switch = MasterAPI.getInstance().getConfigInfo().getUpdate_switch();
                    if (loadingDialog == null) {
                        loadingDialog = new MainLoadingDialog(mActivity, "下载中 0m/0m");
                    }
                    if (update_switch == 1) {
                        loadingDialog.show();
                    }
                    isDownloading = true;
                    break;
                case downloading:
                    if (loadingDialog != null) {
                        // msg.obj carries the "now/total" text built in the listener's loading
                        // method.
                        loadingDialog.setLoadingText("下载中 " + msg.obj);
                    }
                    break;
                /*下载完成*/
                case downloadSuccess:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    isDownloading = false;
                    // msg.obj is the bare file name passed to complete in downApk; installApk
                    // resolves it against the same save directory that downApk wrote to.
                    installApk(mActivity, (String) msg.obj);
                    break;
                case downloadFail:
                    if (loadingDialog != null) {
                        loadingDialog.hide();
                    }
                    /*网络未连接*/
                    if (XNetworkUtil.getAPNType(mActivity) == -1) {
                        ToastUtils.toastShort(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "no_network")));
                    } else {
                        ToastUtils.toastShort(mActivity, "下载失败[" + msg.obj + "]");
                    }
                    isDownloading = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reports device activation while the stored data_active flag is false. The flag is written
     * only in onSuccess, so a failed or unanswered request is simply sent again on the next call.
     */
    public void active(Context context) {
        mActivity = (Activity) context;
        boolean data_active = XPreferenceUtil.getPreference(mActivity, "data_active", false);
        if (!data_active) {
            ParamsGenerate taskParams = new ParamsGenerate(mActivity);
            String httpParams = taskParams.getHttpParams(Constant.DEVICE_ACTIVE, 1);
            OkHttpParams okHttpParams = new OkHttpParams();
            okHttpParams.put("data", httpParams);
            String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
            OkHttp.getInstance(mActivity).post(prefixURL, okHttpParams, true, new OKHttpCallback() {
                @Override
                public void onSuccess(String resultStr, Object extraData) {
                    try {
                        XPreferenceUtil.savePreference(mActivity, "data_active", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * Fetches the remote SDK config, spreads it over MasterAPI fields and ConfigInfo, decides the
     * update URL and continues in requestVersionInfo. The context must be an Activity because of
     * the cast when posting to the UI thread. A non-zero status or a failed request leaves the
     * earlier config untouched and starts no update check.
     */
    public void requestConfig(Context context) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        taskParams.put("ver", XDeviceManager.getVersionName(context));
        String httpParams = taskParams.getHttpParams(Constant.SDK_CONFIG, 0);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object extraData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.optInt("status");
                    if (status != 0) return;
                    JSONObject config = jsonObject.optJSONObject("config");
                    String login_swift = config.optString("login_swift");
                    MasterAPI.getInstance().gameurl = config.optString("enter_url");
                    // adult_verify and login_swift fall back to 0 when absent or not numeric:
                    // optString gives an empty string for a missing key, which Integer.parseInt
                    // rejects.
                    try {
                        MasterAPI.getInstance().mIsIdcardVerify = Integer.parseInt(config.optString("adult_verify"));
                    } catch (Exception e) {
                        MasterAPI.getInstance().mIsIdcardVerify = 0;
                    }
                    int loginSys;
                    try {
                        loginSys = Integer.parseInt(login_swift);
                    } catch (NumberFormatException e) {
                        loginSys = 0;
                    }
                    // buoy is overwritten only when the key has a value, so an absent key keeps
                    // the previous setting.
                    if (!TextUtils.isEmpty(config.optString("buoy"))) {
                        MasterAPI.getInstance().buoy = Integer.parseInt(config.optString("buoy"));
                    }
                    // When the game does not support H5, nativeStatus is forced to 1 whatever the
                    // server sends; otherwise the server value is taken if present.
                    if (MasterAPI.getInstance().isSupportH5()) {
                        if (!TextUtils.isEmpty(config.optString("native"))) {
                            MasterAPI.getInstance().nativeStatus = Integer.parseInt(config.optString("native"));
                        }
                    } else {
                        MasterAPI.getInstance().nativeStatus = 1;
                    }
                    // optInt yields 0 when channel_offline is missing. requestObtainedStatus
                    // writes the same field, so whichever reply arrives last wins.
                    MasterAPI.getInstance().obtainedStatus = config.optInt("channel_offline");
                    /*保存登录默认方式*/
                    String login_sys_status_url = FileManagerUtils.BASE_FILE_PATH + "/sp_" + MasterAPI.getInstance().getGameParams().getGameId() + "_login_sys.json";
                    if (!FileManagerUtils.exists(login_sys_status_url)) {
                        JSONObject object = new JSONObject();
                        object.put("status", loginSys);
                        object.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                        MasterAPI.getInstance().mLoginSys = loginSys;
                        FileManagerUtils.writeFile(login_sys_status_url, object.toString());
                    }
                    // Gson maps the whole config object into ConfigInfo; a Gson parse error falls
                    // into the JsonSyntaxException handler below.
                    ConfigInfo configInfo = new Gson().fromJson(config.toString(), ConfigInfo.class);
                    MasterAPI.getInstance().setConfigInfo(configInfo);
                    // Starts as the top-level download_url; version_control below may replace it
                    // or clear it.
                    String downloadUrl = config.optString("download_url");
                    // With version_control present, its URL is taken only when latest_version is a
                    // greater integer than game_version from the game config. For example, "12"
                    // against "11" picks the new URL, while "11" against "11" clears both the
                    // local URL and the stored one. A non-numeric version throws and is caught,
                    // leaving the top-level URL and update_switch as parsed.
                    if (configInfo.getVersion_control() != null) {
                        try {
                            if (Integer.parseInt(configInfo.getVersion_control().getLatest_version()) > Integer.parseInt(MainSDK.getGameConfig().get("game_version"))) {
                                downloadUrl = configInfo.getVersion_control().getDownload_url();
                            } else {
                                downloadUrl = "";
                                MasterAPI.getInstance().getConfigInfo().setDownload_url("");
                            }
                            // force_update maps to update_switch 1, which makes the update dialog
                            // unskippable and gives the download a progress dialog.
                            if (configInfo.getVersion_control().isForce_update()) {
                                MasterAPI.getInstance().getConfigInfo().setUpdate_switch(1);
                            } else {
                                MasterAPI.getInstance().getConfigInfo().setUpdate_switch(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This callback runs on the HTTP thread; the update dialog is built on the UI thread.
                    final String versionUrl = downloadUrl;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestVersionInfo((Activity) context, versionUrl);
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // An empty ConfigInfo is installed only if none exists yet, so later
                    // getConfigInfo readers such as the update dialog and mHandler do not meet
                    // null after a bad first reply.
                    if (MasterAPI.getInstance().getConfigInfo() == null) {
                        MasterAPI.getInstance().setConfigInfo(new ConfigInfo());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (MasterAPI.getInstance().getConfigInfo() == null) {
                        MasterAPI.getInstance().setConfigInfo(new ConfigInfo());
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Opens the payment page in SPWebviewActivity rather than posting from here. The encoded
     * parameters are wrapped in a JSON object under "data" and handed, with the prefix URL, to
     * XCommUtil.startWebViewActivity. ParamsGenerate is built with a false second argument here,
     * unlike the other requests. A JSON failure is only logged, and then no page opens.
     */
    public void thirdPay(Context context, GameData gameData, String username, String amount, String productName, String extra) {
        ParamsGenerate taskParams = new ParamsGenerate(context, false);
        taskParams.put("username", username);
        taskParams.put("_sid", gameData.getServerid());
        taskParams.put("role_name", gameData.getRoleName());
        taskParams.put("amount", amount);
        taskParams.put("product", productName);
        taskParams.put("extra", extra);
        taskParams.put("sdk", 3);
        taskParams.put("plf", 3);
        taskParams.put("device_info", XDeviceManager.getInstance().getImei(context));
        taskParams.put("mch_app_name", CommonUtil.getAppName(context));
        taskParams.put("mch_app_id", context.getPackageName());
        String httpParams = taskParams.getHttpParams(Constant.PAY_SUBMIT, 0);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", httpParams);
            XCommUtil.startWebViewActivity(context, taskParams.getPrefixURL(Constant.BASE_URL), jsonObject.toString(), "spsdk", 1, SPWebviewActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a valid-user event for one server; the reply is only logged, and nothing is stored
     * or returned to the caller.
     */
    public void validUser(Context context, String serverId, int serverStatus) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        // Reads the username that verificationLogin stores in MasterAPI on success.
        taskParams.put("username", MasterAPI.getInstance().getUsername());
        taskParams.put("valid_user_type", serverStatus);
        taskParams.put("_sid", serverId);
        String httpParams = taskParams.getHttpParams(Constant.VALID_USER, 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, false, new OKHttpCallback() {

            @Override
            public void onSuccess(String resultStr, Object extraData) {
                LogUtil.e(Constant.TAG, "发送有效用户数据成功: " + resultStr);
            }

            @Override
            public void onFailure(Exception ex) {
                LogUtil.e(Constant.TAG, "发送有效用户数据失败: " + ex.getMessage());
            }
        });
    }

    /**
     * Asks the server for the latest payment outcome and, when there is a usable one, reports a
     * purchase event through GameReportHelper.
     */
    public void queryPayStatus(Context context) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        String httpParams = taskParams.getHttpParams(Constant.PAY_STATUS_QUERY, 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, true, new OKHttpCallback() {

            @Override
            public void onSuccess(String resultStr, Object extraData) {
                LogUtil.e(Constant.TAG, "支付回调开始上报: " + resultStr);
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.optInt("status");
                    if (status != 0) {
                        return;
                    }
                    // A missing amount gives an empty string from optString, which parseDouble
                    // rejects with a NumberFormatException caught below; amounts under 1 are
                    // dropped without a report.
                    double amount = Double.parseDouble(jsonObject.optString("amount"));
                    if (amount < 1) {
                        return;
                    }
                    boolean pay_status = true;
                    // The cast truncates, so an amount of 6.99 reports 6. Only a result of 1
                    // counts as a successful purchase; any other number reports a failed one, and
                    // a missing result throws and skips the report.
                    int pay_amount = (int) amount;
                    int result = Integer.parseInt(jsonObject.optString("result"));
                    if (result == 1) {
                        pay_status = true;
                        LogUtil.e(Constant.TAG, "支付回调已上报: " + resultStr);
                    } else {
                        pay_status = false;
                    }
                    // The other event fields are passed empty or zero; only the success flag and
                    // the whole amount carry data.
                    GameReportHelper.onEventPurchase("", "", "", 0, "", "", pay_status, pay_amount);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void onFailure(Exception ex) {
                LogUtil.e(Constant.TAG, "支付回调上报失败: " + ex.getMessage());
            }
        });
    }

    /**
     * Sends the enter-game report. For data type 1 the role level is sent as "0" instead of the
     * role's level, and the reply is only logged.
     */
    public void enterdata(Context context, GameData gameData, String username) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        taskParams.put("username", username);
        taskParams.put("_sid", gameData.getServerid());
        taskParams.put("role", gameData.getRoleName());
        if (gameData.getDataType() == 1) {
            taskParams.put("role_level", "0");
        } else {
            taskParams.put("role_level", gameData.getLevel());
        }
        String httpParams = taskParams.getHttpParams(Constant.ENTER_GAME, 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object extraData) {
                LogUtil.e(Constant.TAG, "进入游戏发送成功: " + resultStr);
            }

            @Override
            public void onFailure(Exception ex) {
                LogUtil.e(Constant.TAG, "进入游戏发送失败: " + ex.getMessage());
            }
        });
    }

    /**
     * Reads the channel-offline switch from the filter-switch endpoint and stores the first item's
     * ext1 in MasterAPI.obtainedStatus, the same field requestConfig fills from channel_offline.
     */
    public void requestObtainedStatus(Context context, String title) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        taskParams.put("page", "game");
        taskParams.put("postfix", "sdk_android_channel_obtained");
        taskParams.put("name", "sdk_安卓渠道下架切换");
        JSONObject map = new JSONObject();
        try {
            map.put("title", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskParams.put("map", map);
        String httpParams = taskParams.getHttpParams(Constant.SDK_FILTER_SWITCH, 0);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, true,new OKHttpCallback(){
            @Override
            public void onSuccess(String resultStr, Object extraData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // If items is absent, optJSONArray returns null and the length call throws.
                    // That case, an empty array or a non-numeric ext1 all leave obtainedStatus as
                    // it was, since the catch below takes every exception.
                    JSONArray items = jsonObject.optJSONArray("items");
                    JSONObject item;
                    if(items.length()>0){
                        item=items.getJSONObject(0);
                        MasterAPI.getInstance().obtainedStatus=Integer.parseInt(item.optString("ext1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Verifies a channel login with the server and calls callBack.onResult from both the success
     * and the failure path. On success the result's status is rewritten to 1; on any failure it is
     * set to 404.
     */
    public void verificationLogin(final Context context, CPParams cpParams, final String referer, final LoginCallback callBack) {
        ParamsGenerate taskParams = new ParamsGenerate(context);
        taskParams.put("cp", cpParams.getCpName());
        taskParams.put("data", cpParams.getCPData());
        String httpParams = taskParams.getHttpParams(Constant.COMBINE_SDK_LOGIN, 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(prefixURL, okHttpParams, true, new OKHttpCallback<LoginResult>() {
            @Override
            public void onSuccess(String resultStr, LoginResult result) {
                // Only a parsed result with server status 0 counts as success; username, token,
                // timestamp and the whole result as JSON are saved under the keys token, timestamp
                // and loginInfo.
                if (result != null&&result.getStatus()==0) {
                    MasterAPI.getInstance().setUsername(result.getUsername());
                    result.setResultStr(resultStr);
                    String token = result.getToken();
                    long timestamp = result.getTimestamp();
                    XPreferenceUtil.savePreference(context,"token",token);
                    XPreferenceUtil.savePreference(context,"timestamp", timestamp+"");
                    XPreferenceUtil.savePreference(context,"loginInfo",new Gson().toJson(result));
                    // Status becomes 1 only after the JSON copy was saved, so the stored loginInfo
                    // keeps the server's 0 while the caller sees 1.
                    result.setStatus(1);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        boolean is_register = jsonObject.optBoolean("is_register");
                        if (is_register && referer.contains("gdt")) {
                            JSONObject adParams = new JSONObject();
                            adParams.put("timestamp", timestamp);
                            adParams.put("username", result.getUsername());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(result==null){
                        result=new LoginResult();
                    }
                    // The message gains the server status: msg "expired" with status 3 becomes
                    // "expired[错误码: 3]". The status is then forced to 404 and the text is
                    // broadcast.
                    String errorMsg=result.getMsg()+"[错误码: "+result.getStatus()+"]";
                    Log.e(Constant.TAG + "_ERROR", errorMsg);
                    result.setMsg(errorMsg);
                    result.setStatus(404);
                    XCommUtil.sendBroadcast(context,errorMsg);
                }
                callBack.onResult(result);
            }

            @Override
            public void onFailure(Exception ex) {
                // A transport failure builds a fresh 404 result carrying the exception message,
                // then broadcasts that message too.
                LoginResult bean = new LoginResult();
                Log.e(Constant.TAG + "_ERROR", ex.getMessage());
                bean.setStatus(404);
                bean.setMsg(ex.getMessage());
                callBack.onResult(bean);
                XCommUtil.sendBroadcast(context,ex.getMessage());
            }
        });
    }

    /**
     * Asks whether the Android pay switch is on and reports 1 or 0 to the callback.
     */
    public void paySys(final Activity activity,MasterAPI.PaySysResult callback) {
        ParamsGenerate taskParams = new ParamsGenerate(activity);
        taskParams.put("page", "game");
        taskParams.put("postfix", "sdk_android_pay");
        taskParams.put("name", "sdk_安卓支付");
        taskParams.put("ver", XDeviceManager.getVersionName(activity));
        String httpParams = taskParams.getHttpParams(Constant.SDK_PAY_SWITCH, 0);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(prefixURL, okHttpParams, true, new OKHttpCallback() {
            // Defaults to 0. Only a reply with status 0 and bool true raises it to 1, and a parse
            // error leaves it at 0.
            private int status=0;
            @Override
            public void onSuccess(String resultStr, Object extraData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int switch_status = jsonObject.optInt("status");
                    boolean bool = jsonObject.optBoolean("bool");
                    if(switch_status==0&&bool){
                        status=1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG + "_ERROR", "错误提示,支付选项解析异常");
                }
                // Success is delivered on the UI thread; the failure path below calls the callback
                // directly without posting.
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        callback.onResult(status);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                Log.e(Constant.TAG + "_ERROR", "支付选项请求失败" + ex.getMessage());
                callback.onResult(status);
            }
        });
    }


    /**
     * Requests a channel pay order. The CP's own data fields go into the parameters first, then
     * the fixed pay fields, and the reply becomes a PayOrder on the UI thread. payCallback may be
     * null; the PayOrder built from a reply is also stored in MasterAPI.
     */
    public void channelPay(final Activity activity,final String amount, final String extra, final String productId, final String productName, CPParams cpParams, String str, JSONObject data, String username, final String serverId, final PayCallback payCallback) {
        ParamsGenerate taskParams = new ParamsGenerate(activity);
        if (cpParams != null) {
            try {
                // Each CP value is added as a string. A JSONException stops the copy at that key,
                // keeps the keys already added, and the request still goes out.
                JSONObject cpData = cpParams.getCPData();
                Iterator<String> keys = cpData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    taskParams.put(key, cpData.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        OkHttpParams okHttpParams = new OkHttpParams();
        taskParams.put("cp", str);
        taskParams.put("data", data);
        taskParams.put("username", username);
        taskParams.put("amount", amount);
        taskParams.put("extra", extra);
        taskParams.put("_sid", serverId);
        taskParams.put("product", productName);
        String httpParams = taskParams.getHttpParams(Constant.COMBINE_SDK_PAY, 1);
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(prefixURL, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(final String resultStr, Object extraData) {
                /*在UI线程中处理支付结果*/
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayOrder payOrder = new PayOrder();
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int status = jsonObject.optInt("status");
                            String msg = jsonObject.optString("msg");
                            // Status 0 yields PayOrder status 7, with the order id used as both
                            // order id and extend info. The amount goes through optDouble, so 6
                            // becomes "6.0" and a missing amount becomes "NaN". A missing order_id
                            // throws from getString and lands in the parse-error branch.
                            if (status == 0) {
                                String orderId = jsonObject.getString("order_id");
                                payOrder.setMoney(String.valueOf(jsonObject.optDouble("amount")));
                                payOrder.setOrderid(orderId);
                                payOrder.setExtendInfo(orderId);
                                payOrder.setProductid(productId);
                                payOrder.setProductname(productName);
                                payOrder.setProductdesc("用于购买" + productName);
                                payOrder.setStatus(7);
                                payOrder.setMsg("获取支付信息成功,启动渠道支付");
                                payOrder.setResult(resultStr);
                                if (payCallback != null) {
                                    payCallback.onResult(payOrder);
                                }
                            } else {
                                // The PayOrder takes the server msg as it is, possibly empty; the
                                // fallback text below reaches only the log and the broadcast.
                                payOrder.setStatus(404);
                                payOrder.setMsg(msg);
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "数据解析错误,服务器返回的信息有误";
                                }
                                Log.e(Constant.TAG + "_ERROR", msg);
                                XCommUtil.sendBroadcast(activity,"支付请求失败: "+msg);
                                if (payCallback != null) {
                                    payCallback.onResult(payOrder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息数据解析异常");
                            payOrder.setStatus(404);
                            payOrder.setMsg("支付信息数据解析异常");
                            if (payCallback != null) {
                                payCallback.onResult(payOrder);
                            }
                            XCommUtil.sendBroadcast(activity,"错误提示,支付信息数据解析异常");
                        }
                        // Runs after each branch of the reply handling, so failed-status and
                        // parse-error orders are stored as well; the transport failure path below
                        // stores nothing.
                        MasterAPI.getInstance().setPayOrder(payOrder);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                // Reports 404 with a fixed network message to payCallback and broadcasts the raw
                // exception text.
                Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息请求失败" + ex.getMessage());
                Toast.makeText(activity, "支付请求失败: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                PayOrder bean = new PayOrder();
                bean.setStatus(404);
                bean.setMsg("无法连接服务器,检查网络是否连接");
                if (payCallback != null) {
                    payCallback.onResult(bean);
                }
                XCommUtil.sendBroadcast(activity,ex.getMessage());
            }
        });
    }

    /**
     * Overload without an amount; the empty string keeps amount out of the request.
     */
    public void getCertificationInfo(CertificationInfoCallback callback) {
        getCertificationInfo("", callback);
    }

    /**
     * Queries the anti-addiction status and maps it to result codes. Server status -1, parse
     * errors and failed requests give 9; under status 0 an adult gives 11 and a minor gives 10,
     * both with the age. Status 0 with any other is_adult, or any other status, calls nothing. The
     * request uses mActivity, so active must have run.
     */
    public void getCertificationInfo(String amount, final CertificationInfoCallback uiCallback) {
        // The answer comes on the HTTP thread; the callers show dialogs with it, so it is handed on on the UI thread.
        final CertificationInfoCallback callback = uiCallback == null ? null : new CertificationInfoCallback() {
            @Override
            public void onResult(final int resultCode, final int age, final String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onResult(resultCode, age, msg);
                    }
                });
            }
        };
        ParamsGenerate taskParams = new ParamsGenerate(mActivity);
        if (!TextUtils.isEmpty(amount)) {
            taskParams.put("amount", amount);
        }
        String httpParams = taskParams.getHttpParams(Constant.ANTI_ADDICTION, 0);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", httpParams);
        String prefixURL = taskParams.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(prefixURL, okHttpParams, true, new OKHttpCallback() {

            @Override
            public void onSuccess(String resultStr, Object extraData) {
                Log.i(Constant.TAG, resultStr);
                try {
                    JSONObject json = new JSONObject(resultStr);
                    int status = json.optInt("status");
                    int is_adult = json.optInt("is_adult");
                    int age = json.optInt("age");
                    // Stored before the switch, so they update even when no callback fires.
                    MasterAPI.getInstance().setIs_holiday(json.optInt("is_holiday"));
                    MasterAPI.getInstance().setCurrent_date(json.optString("current_date"));
                    String msg = json.optString("msg");
                    switch (status) {
                        case -1:
                            if (callback != null) {
                                callback.onResult(9, 0, msg);
                            }
                            break;
                        // Case 0 breaks only inside its two branches. With is_adult neither 0 nor
                        // 1 it falls through to default and ends without a callback.
                        case 0:
                            if (is_adult == 1) {
                                if (callback != null) {
                                    callback.onResult(11, age, msg);
                                }
                                break;
                            } else if (is_adult == 0) {
                                if (callback != null) {
                                    callback.onResult(10, age, msg);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(9, 0, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                if (callback != null) {
                    callback.onResult(9, 0, ex.getMessage());
                }
            }
        });
    }

    /**
     * Reconciles the kept update APK with the chosen URL, then resumes the download, starts it
     * after a prompt, or only cleans up. Below Android 10 files go to external Download and from
     * Android 10 on to the app cache dir; downApk and installApk use the same choice, so the file
     * names line up.
     */
    public void requestVersionInfo(final Activity activity, final String download_url) {
        String saveDir = Environment.getExternalStorageDirectory() + "/Download";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveDir = activity.getCacheDir().getPath();
        }
        String last_download_url = XPreferenceUtil.getPreference(activity, "last_download_url", "");
        File package_file = null;
        String last_appNameStr="";
        if (!TextUtils.isEmpty(last_download_url)) {
            // The file name is everything after the last slash: a URL ending in
            // "/files/game_v2.apk" gives "game_v2.apk".
            last_appNameStr=last_download_url.substring(last_download_url.lastIndexOf("/") + 1);
            package_file = new File(saveDir, last_appNameStr);
        }
        if (TextUtils.isEmpty(download_url)) {
            /*已无新版本信息,删除上次下载的本地apk*/
            if (package_file != null && package_file.exists()) {
                package_file.delete();
            }
            // From Android 10 on, the copy that installApk placed in the public Downloads
            // collection is also removed by name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = FileManagerUtils.getFileUri(activity, MediaStore.Downloads.EXTERNAL_CONTENT_URI, last_appNameStr);
                if(uri!=null){
                    FileManagerUtils.deleteForUri(activity,uri);
                }
            }
            return;
        }
        /*与之前下载版本不一致（新版本出现）,删除之前下载的本地apk*/
        if (!download_url.equals(last_download_url)) {
            if (package_file != null && package_file.exists()) {
                package_file.delete();
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = FileManagerUtils.getFileUri(activity, MediaStore.Downloads.EXTERNAL_CONTENT_URI, last_appNameStr);
                if(uri!=null){
                    FileManagerUtils.deleteForUri(activity,uri);
                }
            }
        }
        // The URL is saved before any download starts, so a later call can find and remove this
        // file even if the download never finishes.
        XPreferenceUtil.savePreference(activity, "last_download_url", download_url);
        String appNameStr = download_url.substring(download_url.lastIndexOf("/") + 1);
        File file = new File(saveDir, appNameStr);
        // An existing file, even a partial one, skips the prompt and goes straight to downApk,
        // which resumes from its length.
        if (file.exists()) {
            downApk(activity, download_url);
            return;
        }
        if (mUpdateDialog == null) {
            mUpdateDialog = new MainDialog(activity);
        }
        mUpdateDialog.setCancelIsGone(true);
        final int update_switch = MasterAPI.getInstance().getConfigInfo().getUpdate_switch();
        // For a forced update the "later" button is hidden and the dialog cannot be cancelled. The
        // key listener consumes every key except search, so back does not close it.
        if (update_switch == 1) {
            mUpdateDialog.setOhterIsGone(true);
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode != KeyEvent.KEYCODE_SEARCH;
                }
            });
            mUpdateDialog.setCanceledOnTouchOutside(false);
        }
        mUpdateDialog.setTipText("发现新版本,是否安装?");
        mUpdateDialog.setCancelText("继续游玩");
        mUpdateDialog.setOtherText("下次再说");
        mUpdateDialog.setConfimText("立即安装");
        mUpdateDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any network type other than 1 gets a second prompt about mobile data before
                // downloading; type 1 downloads at once.
                int apn_type = XNetworkUtil.getAPNType(activity);
                if (apn_type != 1) {
                    final MainDialog dialog_mobile = new MainDialog(activity);
                    dialog_mobile.setCancelIsGone(true);
                    dialog_mobile.setTipText("当前为使用数据流量,是否安装?");
                    dialog_mobile.setCancelText("继续游玩");
                    dialog_mobile.setOtherText("稍后下载");
                    dialog_mobile.setConfimText("立即安装");
                    dialog_mobile.setOnOhterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_mobile.dismiss();
                        }
                    });
                    dialog_mobile.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The background toast is only for optional updates; forced ones get
                            // the progress dialog from mHandler instead.
                            if (update_switch == 0) {
                                ToastUtils.toastShort(activity, "将在后台下载,请稍后...");
                            }
                            downApk(activity, download_url);
                            dialog_mobile.dismiss();
                        }
                    });
                    dialog_mobile.show();
                } else {
                    if (update_switch == 0) {
                        ToastUtils.toastShort(activity, "将在后台下载,请稍后...");
                    }
                    downApk(activity, download_url);
                }
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setCancelable(true);
        // Prevents a second show when requestConfig runs again while the dialog is still open.
        if(!mUpdateDialog.isShowing()){
        mUpdateDialog.show();
        }
    }

    /**
     * Shows the night-time minor login notice and acts on adult_verify_skip from the config. Value
     * 0 shows a notice that can be dismissed. Value 1 shows one that touch and keys can't close,
     * and confirming it logs out. Value 2, or any other value, builds the dialog but never shows
     * it.
     */
    public void verifyRealAuth(Context context) {
        final int adult_verify_skip = MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip();
        MainDialog dialog = new MainDialog(context);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("温馨提示");
        dialog.setTipText("根据国家相关规定,每日22:00至次日8:00未成年的用户不可登录游戏");
        dialog.setConfimText("确定");
        dialog.setOtherText("确定");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first in every case; only value 1 then logs out.
                switch (adult_verify_skip) {
                    case 1:/*强制退出*/
                        MainController.getInstance().logout();
                        break;
                    case 2:
                        break;
                }
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        switch (adult_verify_skip) {
            case 0:/*无操作*/
                dialog.setOhterIsGone(true);
                dialog.show();
                break;
            case 1:/*强制退出*/
                dialog.setOhterIsGone(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                    }
                });
                dialog.show();
                break;
            case 2:
                break;
        }
    }

    /**
     * Downloads the APK into the save directory, resuming a partial file, and reports each event
     * through the listener, which turns it into a message for mHandler.
     */
    private void downApk(final Activity activity, String download_url) {
        // Only URLs containing both "http" and ".apk" are accepted, and nothing starts while
        // isDownloading is set.
        if (!download_url.contains("http")) return;
        if (!download_url.contains(".apk")) return;
        if (isDownloading) return;
        final String appNameStr = download_url.substring(download_url.lastIndexOf("/") + 1);
        String saveDir = Environment.getExternalStorageDirectory() + "/Download";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveDir = activity.getCacheDir().getPath();
        }
        File dirs = new File(saveDir);
        if (!dirs.exists()) {
            // mkdir creates only the last directory level.
            dirs.mkdir();
        }
        File file = new File(saveDir, appNameStr);
        // The resume offset is one byte before the current end, so a 1,000-byte partial file gives
        // 999 and its last stored byte is written again. An absent or empty file gives 0.
        long start = file.length() > 0 ? file.length() - 1 : file.length();
        final DownloadListener downloadListener = new DownloadListener() {
            private long maxProgress;
            @Override
            public void start(long total) {
                maxProgress = total;
                mHandler.sendEmptyMessage(downloadStart);
            }

            @Override
            public void loading(int progress) {
                // The total is shown in whole megabytes by integer division: 5,242,880 bytes gives
                // "5m".
                String total = maxProgress / 1024 / 1024 + "m";
                String now = progress / 1024 + "m";
                Message msg = new Message();
                msg.what = downloading;
                msg.obj = now + "/" + total;
                mHandler.sendMessage(msg);
            }

            @Override
            public void complete(String result) {
                Message msg = new Message();
                msg.what = downloadSuccess;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void fail(int erroCode, String erroMsg) {
                // Server-side errors and transport failures both map to the failure code, and
                // their text becomes the bracketed part of the toast.
                Message msg = new Message();
                msg.what = downloadFail;
                msg.obj = erroMsg;
                mHandler.sendMessage(msg);
            }

            @Override
            public void loadfail(String msgStr) {
                Message msg = new Message();
                msg.what = downloadFail;
                msg.obj = msgStr;
                mHandler.sendMessage(msg);
            }
        };
        // start goes both to the download call and to the seek below, so the response bytes are
        // written from that offset.
        OkHttp.getInstance(activity).download(download_url, downloadListener,start , new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 206 Partial Content is accepted; any other code, including a full 200
                // reply, is reported as a failure.
                if (response.code() != 206) {
                    downloadListener.loadfail("请检查网络后重试或联系客服");
                    return;
                }
                long contentLength = response.body().contentLength();
                // An empty body is treated as already complete and goes straight to install.
                if (contentLength == 0) {
                    downloadListener.complete(appNameStr);
                    return;
                }
                // The reported total adds the resume offset to the remaining length: 999 plus
                // 4,000,000 gives 4,000,999.
                downloadListener.start(contentLength + start);
                RandomAccessFile randomAccessFile = null;
                InputStream inputStream = null;
                BufferedInputStream bufferedInputStream = null;
                try {
                    byte[] buff = new byte[2048];
                    int len = 0;
                    /**保存文件*/
                    inputStream = response.body().byteStream();
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    // In "rwd" mode each write of the file's content reaches the storage device
                    // before returning, and seek places the first chunk at the resume offset.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(start);
                    while ((len = bufferedInputStream.read(buff)) != -1) {
                        randomAccessFile.write(buff, 0, len);
                    }
                    downloadListener.complete(appNameStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    // Streams and the file are closed whether the copy succeeded or failed; close
                    // errors are only logged.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk(Activity activity, String appNameStr) {
        // Below Android 10 the file in external Download is shared through FileProvider with
        // authority packageName + ".fileprovider", which must match the provider declared for the
        // app. From Android 10 on, the cached file is first copied into the public Downloads
        // collection as an APK, and the install URI is looked up there by name.
        String saveDir = Environment.getExternalStorageDirectory() + "/Download";
        Uri apkUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String cachePath=activity.getCacheDir().getPath();
            FileManagerUtils.copyPrivateToPublic(activity,new File(cachePath,appNameStr).toString(),"",appNameStr,"application/vnd.android.package-archive");
            apkUri=FileManagerUtils.getFileUri(activity,MediaStore.Downloads.EXTERNAL_CONTENT_URI,appNameStr);
        } else {
            //通过FileProvider创建一个content类型的Uri
            apkUri = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", new File(saveDir, appNameStr));
        }
        CommonUtil.installApk(activity, apkUri);
    }
}
