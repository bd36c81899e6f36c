/*
 * Payment flow for a logged-in user: pay checks login, then getOrderID posts an order.create
 * request carrying the user's token, price, game id, role and product data to the configured API
 * URL. On a non-zero order id, startPay hands the order to SPGameController on the UI thread.
 * Results go through SDKCentral: 400 on payment success, and 401 when order creation fails or the
 * controller reports status 404. The single instance is created lazily without locking.
 */
package com.gm88.thirdskeleton;

import android.text.TextUtils;
import android.util.Log;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKPay implements ISDKPay {
	private final static String URL_PAY_CALLBACK  = "/gss/payment/callback";
	private final static String TAG               = SDKPay.class.toString();
	private static           SDKPay mInstance;
	private                  String mOrderId    = "";
	private SDKPay() {
	}

	protected static SDKPay getInstance() {
		if (mInstance == null) {
			mInstance = new SDKPay();
		}
		return mInstance;
	}

	@Override
	public void pay(SDKPayInfoBean payInfo) {
		// When not logged in the user sees a toast and the game gets no callback.
		if (!SDKUser.getInstance().isLogin()) {
			ToastHelper.toast(SDKCentral.getActivity(), "\u8bf7\u5148\u767b\u5f55");
			SDKLog.w(TAG, "user is not login ...");
			return;
		}
		SDKLog.d(TAG, "do pay");
		getOrderID(payInfo);
	}

	/**
	 * 
	 * Creates an order on the server, then starts the payment with the returned order id.
	 * 
	 * @param payInfo
	 *            payment info
	 */
	private void getOrderID(final SDKPayInfoBean payInfo) {
		Map<String, String> summary = new HashMap<>();
		summary.put("action","order.create");
		summary.put("union_code","sipu");
		// The token is read from the stored user info, which relies on pay having checked login
		// first.
		summary.put("token",SDKUser.getInstance().getUserInfo().getToken());
		// coins carries the product price string exactly as the game supplied it.
		summary.put("coins",payInfo.getProductPrice());
		summary.put("game_id",SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
		summary.put("serverid",payInfo.getZoneId());
		summary.put("roleid",payInfo.getRoleId());
		summary.put("roleName",payInfo.getRoleName());
		summary.put("item_name",payInfo.getProductName());
		summary.put("developerinfo",payInfo.getGameReceipts());
		UCommUtil.testMapInfo(summary);

		String url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();

		// keep the user token out of the log
		Map<String, String> logSummary = new HashMap<>(summary);
		logSummary.remove("token");
		SDKLog.d(TAG, UCommUtil.buildUrl(url, logSummary));

		new HttpInvoker().postAsync(url, summary,
				new HttpInvoker.OnResponsetListener() {
					@Override
					public void OnResponse(String res) {
						try {
							SDKLog.d(TAG, "get order info:" + res);
							// A missing order_id or an unparsable body throws, and the catch below
							// reports it as 401.
							JSONObject jo = new JSONObject(res);
							String orderId = jo.getString("order_id");
							// Only the exact string 0 marks a refused order; any other value,
							// including an empty one, goes on to payment.
							if (!orderId.equals("0")) {
								startPay(orderId, payInfo);
							} else {
								String msg = "";
								if (jo.has("message")){
									msg = jo.getString("message");
								}
								// The game gets 401 either way: with the server's message, or with
								// the order id when the message is empty.
								if (TextUtils.isEmpty(msg)){
									SDKLog.w(TAG,"orderid :" + orderId +"    message is null:" +msg);
									SDKCentral.makeCallBack(401, "pay failed, order_id is " + orderId + "   and message is null:"+msg);
								} else {
									SDKCentral.makeCallBack(401, msg);
								}
							}
						} catch (Exception e) {
							SDKLog.e(TAG,"get orderId error",e);
							SDKCentral.makeCallBack(401, "get orderId error");
						}
					}
				});

	}

	/**
	 * 
	 * @param orderId
	 *            order id
	 * @param payInfo
	 *            payment info
	 */
	private void startPay(final String orderId, final SDKPayInfoBean payInfo) {

		// The controller's pay is started on the UI thread because the HTTP response may arrive on
		// another thread.
		SDKCentral.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Price and product data come from the bean, and orderId from the order.create
				// response.
				SPGameController.getInstance().pay(payInfo.getProductPrice(), orderId, payInfo.getProductId(), payInfo.getProductName(), new PayCallback() {
					@Override
					public void onResult(PayOrder payOrder) {
						// 1: paid, 404: failed, other statuses are ignored
						switch (payOrder.getStatus()) {
							case 1:
								// Only the success branch logs the order before reporting 400.
								Log.i("pay",payOrder.getStatus() + "  " +payOrder);
								SDKCentral.makeCallBack(400,"PAY_SUCCESS");
								break;
							case 404:
								SDKCentral.makeCallBack(401,"PAY_FALIED");
								break;
						}
					}
				});
			}
		});

	}
}
