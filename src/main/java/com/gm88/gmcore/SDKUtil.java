/*
 * Hands out the channel's central and user singletons as the core interfaces. Also turns pay info,
 * given as a map or a JSON string, into an SDKPayInfoBean.
 */
package com.gm88.gmcore;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.thirdskeleton.SDKCentral;
import com.gm88.thirdskeleton.SDKUser;
import com.google.gson.Gson;

import java.util.Map;

public class SDKUtil {

	public static ISDKCentral getSDKCentral() {
		return SDKCentral.getInstance();
	}

	public static ISDKUser getSDKUser() {
		return SDKUser.getInstance();
	}

	public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> info) {
		Gson gson = new Gson();
		// The map goes through a JSON tree so both forms map keys to fields by name.
		return gson.fromJson(gson.toJsonTree(info), SDKPayInfoBean.class);
	}

	/**
	 * @param payInfo JSON object with the same keys as the Map form
	 */
	public static SDKPayInfoBean buildSDKPayInfoBean(String payInfo) {
		return new Gson().fromJson(payInfo, SDKPayInfoBean.class);
	}
}
