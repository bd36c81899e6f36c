package com.gm88.gmcore;

/**
 * The logged-in user: account (user name), token and session id.
 */
public class SDKUserInfo {
	private String account;
	private String token;
	private String seesionId;

	public SDKUserInfo(String account, String token, String seesionId) {
		this.account = account;
		this.token = token;
		this.seesionId = seesionId;
	}

	public String getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}

	public String getSeesionId() {
		return seesionId;
	}
}
