/*
 * Contract for the channel's account features: login, logout, switching and login state, real-name
 * checks, toolbar, user centre, sharing, ads and progress events.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

/**
 * User features of the channel, reached through SDKUtil.getSDKUser().
 */
public interface ISDKUser {
	void login();

	void logout();

	void loginSwitch();

	boolean isLogin();

	SDKUserInfo getUserInfo();

	void bindVisitor();

	void registRealName();

	void antiAddiction();

	void showToolBar();

	void hideToolBar();

	void showUserCenter();

	void showShare(String title, String content);

	void showAd(String adId, String adDesc);

	void creatRole();

	void overBeginnerGuide();
}
