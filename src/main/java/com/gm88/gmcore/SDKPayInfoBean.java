/*
 * Read-only holder of one payment request's product, role and zone details. It has no setters, so
 * only Gson fills it, matching JSON keys to field names; any absent key stays null.
 */
package com.gm88.gmcore;

/**
 * Pay info built by SDKUtil (Gson) from the keys OverSeaGameActivity.doPay fills.
 */
public class SDKPayInfoBean {
	private String productId;
	private String productName;
	private String productPrice;
	private String roleId;
	private String roleName;
	private String zoneId;
	private String gameReceipts;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getGameReceipts() {
		return gameReceipts;
	}
}
