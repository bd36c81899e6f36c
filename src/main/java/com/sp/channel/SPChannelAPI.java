/*
 * Connects the game to the SDK as a publishing channel and forwards ad events to GDTAction.
 * onCreate reports success at once and registers a broadcast receiver for "com.sp.ad" intents, and
 * onDestroy unregisters it. Login and payment are handed to MasterAPI, and the lifecycle hooks
 * only record the latest Activity, which the exit dialog and the HTTP upload use. The receiver
 * turns register broadcasts into a REGISTER event. Purchase broadcasts are posted to the payment
 * server and logged as PURCHASE, at most once per order id in any 30-second window.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qq.gdt.action.GDTAction;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.XCommUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟聚合,发布渠道
 */
public class SPChannelAPI implements IChannelAPI {
    /**
     * Latest Activity passed to any callback; the exit dialog and the upload request use it as
     * their context.
     */
    private Activity mGameActivity;
    private ConfigParams mConfigParams;
    private InitCallback mChInitCallback;
    private LoginCallback mChLoginCallback;
    private LogoutCallback mChLogoutCallback;
    private PayCallback mChPayCallback;
    private GameData mXGameData;
    /**
     * Set true by the first onCreate and never reset, even by onDestroy.
     */
    private boolean isChannelInit = false;
    /**
     * Non-null only between registration in onCreate and unregistration in onDestroy, so repeated
     * onCreate calls do not register twice.
     */
    private TencentADReceiver mTencentADReceiver;
    /**
     * Maps an order id to the time in milliseconds of its last upload; the receiver uses it to
     * drop repeated purchase broadcasts.
     */
    private Map<String, Long> mOrderCache = new HashMap<String, Long>();


    @Override
    public void onCreate(Activity activity, Bundle bundle,
                         ConfigParams params, InitCallback initCallback) {
        mGameActivity = activity;
        mConfigParams = params;
        mChInitCallback = initCallback;

        int count = 0;  // (初始化完成前为0,否则为1)
        if (isChannelInit) {
            count = 1;
        }
        isChannelInit = true;  // (初始化成功回调结果前,将此参数置为true)
        //注册广播接收器 (一次, 到onDestroy为止; 用应用的context, 因为onDestroy收到的activity可能是另一个)
        if (mTencentADReceiver == null) {
            mTencentADReceiver = new TencentADReceiver();
            XCommUtil.registerReceiver(mGameActivity.getApplicationContext(), mTencentADReceiver, new IntentFilter("com.sp.ad"));
        }
        // Success code 1 is reported synchronously and unconditionally, before onCreate returns.
        mChInitCallback.onResult(1, "初始化成功");
    }

    @Override
    public void login(LoginCallback loginCallback) {
        // The inner callback reads this field when the result arrives, so a result goes to
        // whichever callback was stored most recently.
        this.mChLoginCallback = loginCallback;
        MasterAPI.getInstance().verificationLogin(new CPParams("sp"), new LoginCallback() {
            @Override
            public void onResult(LoginResult loginResult) {
                if (mChLoginCallback != null) {
                    mChLoginCallback.onResult(loginResult);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Logout only notifies the listener given to setLogoutListener; with none set it does
        // nothing.
        if (mChLogoutCallback != null) {
            mChLogoutCallback.onResult();
        }
    }

    @Override
    public void pay(String yc_pt, String yc_uid, String order, String order_sign, PayCallback payCallback) {
        this.mChPayCallback = payCallback;
        // All four order values are passed to MasterAPI unchanged, and the PayOrder that comes
        // back is ignored here.
        MasterAPI.getInstance().reqPayOrder(yc_pt, yc_uid, order, order_sign, new PayCallback() {
            @Override
            public void onResult(PayOrder payOrder) {
                //无需处理
            }
        });
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        this.mChLogoutCallback = logoutListener;
    }

    @Override
    public void setGameData(GameData gameData) {
        this.mXGameData = gameData;
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        if (callback != null) {
            // Answers at once with fixed values and the adult label, without any lookup.
            callback.onResult(11, 18, "已成年");
        }
    }

    @Override
    public void exit(final ExitListener chExitListener) {
        // The exit prompt is built on the latest Activity. setCancelIsGone hides the cancel
        // button, so the user sees the "other" and confirm buttons. Both non-confirm buttons
        // report 404 and confirm reports 1, each before the dialog is dismissed.
        final MainDialog dialog = new MainDialog(mGameActivity);
        dialog.setCancelIsGone(true);
        dialog.setTipText("大侠,您累了么,是否要退出游戏休息一下?");
        dialog.setCancelText("继续游玩");
        dialog.setOtherText("继续游玩");
        dialog.setConfimText("休息一下");
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chExitListener.onExit(404, "取消退出");
                dialog.dismiss();
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chExitListener.onExit(404, "取消退出");
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chExitListener.onExit(1, "退出游戏");
                dialog.dismiss();
            }
        });
        // This overrides the non-cancelable default set in MainDialog's constructor, so the back
        // key can close the prompt without calling chExitListener.
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mGameActivity = activity;
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mGameActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mGameActivity = activity;
        // A START_APP event with length_of_stay 1 is logged on every resume, not only the first.
        try {
            JSONObject obj = new JSONObject();
            obj.put("length_of_stay", 1);
            GDTAction.logAction("START_APP", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mGameActivity = activity;
    }

    @Override
    public void onBackPressed(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        mGameActivity = activity;
        if (mTencentADReceiver != null) {
            // Unregisters from the application context used at registration. Clearing the field
            // lets a later onCreate register again.
            mGameActivity.getApplicationContext().unregisterReceiver(mTencentADReceiver);
            mTencentADReceiver = null;
        }
    }

    /**
     * 接收广告上报广播(注册、支付)
     */
    public class TencentADReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ad_params must be a JSON string. If it is null or malformed, the JSONObject
            // constructor throws, and the empty catch below drops the broadcast without a trace.
            if (intent != null) {
                String ad_type = intent.getStringExtra("ad_type");
                String ad_params = intent.getStringExtra("ad_params");
                JSONObject obj = null;
                try {
                    obj = new JSONObject(ad_params);
                    if ("ad_register".equals(ad_type)) {
                        // The broadcast's params object is passed to GDTAction as it is.
                        GDTAction.logAction("REGISTER", obj);

                    } else if ("ad_purchase".equals(ad_type)) {
                        Log.i("SPSDK", "开始联盟上报");
                        // optString returns "" when order_id is absent, so all such broadcasts
                        // share a single cache entry.
                        String order_id = obj.optString("order_id");
                        if (mOrderCache == null) {
                            mOrderCache = new HashMap<String, Long>();
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        Long orderTime = mOrderCache.get(order_id);
                        if (orderTime == null) {
                            // The time is recorded before uploading, so an upload that throws
                            // still counts toward the 30-second window.
                            mOrderCache.put(order_id, currentTimeMillis);  //记录上报时间
                            uploadPayInfo(obj);
                            Log.i("SPSDK", "初次上报成功");
                        } else {
                            // Example: first upload at t=0; a repeat at t=20000 is ignored; one at
                            // t=45000 gives 45000 > 30000, so it is uploaded again and the stored
                            // time becomes 45000. A gap of exactly 30000 is ignored.
                            if (currentTimeMillis - orderTime > 30000) {  //30秒后重新上报
                                mOrderCache.put(order_id, currentTimeMillis);
                                uploadPayInfo(obj);
                                Log.i("SPSDK", "30秒后重新上报成功");
                            }
                        }
                        // Checked after each insert, so the 31st distinct order clears everything,
                        // and any earlier order may then be uploaded again at once.
                        if (mOrderCache.size() > 30) {
                            mOrderCache.clear();
                            Log.i("SPSDK", "上报订单号缓存到达上限,将清空订单缓存");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * 发送信息到联盟服务器
         * @param obj
         * @throws JSONException
         */
        private void uploadPayInfo(JSONObject obj) throws JSONException {
            // A missing amount gives "", and parsing it throws NumberFormatException. That skips
            // both the post and the PURCHASE event and reaches onReceive's catch.
            double amount = Double.parseDouble(obj.optString("amount"));
            String order_id = obj.optString("order_id");
            OkHttpParams okHttpParams = new OkHttpParams();  // (实例化请求参数类)
            // Username, referer, game id and device IMEI are read from MasterAPI's current state
            // when the upload is built.
            okHttpParams.put("username", MasterAPI.getInstance().getUsername());
            okHttpParams.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
            okHttpParams.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());  // (游戏id)
            okHttpParams.put("order_id", order_id);  // (支付订单号)
            okHttpParams.put("amount", amount);
            okHttpParams.put("device_imei", MasterAPI.getInstance().getGameParams().getDevice_imei());  // (设备号)
            // Both callbacks only log, so a failed post is not retried.
            OkHttp.getInstance(mGameActivity).post(
                    Constant.WEBSOCKET_PAYMSG_URL,
                    okHttpParams,  // (请求参数)
                    false,
                    new OKHttpCallback() {  // (回调)
                        @Override
                        public void onSuccess(String response, Object o) {
                            Log.i("SPSDK", "回传成功");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    }
            );
            // PURCHASE is logged with a fixed status and message, carrying no order data, whatever
            // the server answers.
            JSONObject purchaseParams = new JSONObject();
            purchaseParams.put("status", 1);
            purchaseParams.put("msg", "支付成功");
            GDTAction.logAction("PURCHASE", purchaseParams);
        }

    }
}
