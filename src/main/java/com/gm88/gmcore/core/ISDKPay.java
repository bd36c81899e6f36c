/*
 * Contract for starting a payment from a built SDKPayInfoBean.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKPayInfoBean;

public interface ISDKPay {
	void pay(SDKPayInfoBean payInfo);
}
