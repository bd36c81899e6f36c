/*
 * Implements the channel's user features on the sp SDK's SPGameController and reports to the game
 * through SDKCentral.makeCallBack. Its one piece of state is the current user: a verified login
 * sets it, the logout callback clears it, and isLogin and getUserInfo read it. UI features post to
 * SDKCentral's activity on its UI thread. The two progress hooks send statistics events.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gm88.gmcore.GmStatistics;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.view.BindMobileDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;

/**
 * The user side of the channel: login through the sp SDK (200 with the game URL / 201), logout
 * (300), and the other GM user features.
 */
public class SDKUser implements ISDKUser {

	private final static String TAG = SDKUser.class.toString();
	private static final SDKUser mInstance = new SDKUser();
	/**
	 * volatile, so a value written in the login or logout callbacks is seen by isLogin and
	 * getUserInfo on any thread. Null means not logged in.
	 */
	private volatile SDKUserInfo mUserInfo;

	private SDKUser() {
	}

	public static SDKUser getInstance() {
		return mInstance;
	}

	@Override
	public void login() {
		// The logout listener is registered again before each login. A logout started from the SDK
		// side then also clears the user and sends 300 to the game.
		SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
			@Override
			public void onResult() {
				mUserInfo = null;
				SDKCentral.makeCallBack(300, null);
			}
		});
		SPGameController.getInstance().login(new LoginCallback() {
			@Override
			public void onResult(final LoginResult result) {
				// The result comes on the HTTP thread; the game gets it on the UI thread.
				SDKCentral.getActivity().runOnUiThread(() -> onLogin(result));
			}
		});
	}

	private void onLogin(LoginResult result) {
		// 1: verified login; any other status is a failure or a cancel
		if (result.getStatus() == 1) {
			mUserInfo = new SDKUserInfo(result.getUsername(), result.getToken(), result.getSession_id());
			String url = MasterAPI.getInstance().gameurl;
			SDKCentral.makeCallBack(200, url + (url.contains("?") ? "&" : "?") + "accessToken=" + result.getToken());
		} else {
			SDKLog.w(TAG, "login failed: " + result.getStatus() + " " + result.getMsg());
			// The game always gets a non-empty failure text, with LOGIN_FAILED as the fallback.
			SDKCentral.makeCallBack(201, TextUtils.isEmpty(result.getMsg()) ? "LOGIN_FAILED" : result.getMsg());
		}
	}

	@Override
	public void logout() {
		SPGameController.getInstance().logout();
	}

	@Override
	public void loginSwitch() {
		logout();
		login();
	}

	@Override
	public boolean isLogin() {
		return mUserInfo != null;
	}

	@Override
	public SDKUserInfo getUserInfo() {
		return mUserInfo;
	}

	@Override
	public void bindVisitor() {
		final Activity activity = SDKCentral.getActivity();
		// Dialogs and floating views must be created on the UI thread, so this call, like the
		// toolbar and user centre ones, posts to the activity from any calling thread.
		activity.runOnUiThread(() -> new BindMobileDialog(activity).show());
	}

	@Override
	public void registRealName() {
		SPGameController.getInstance().showCertification(new CertificationCallback() {
			@Override
			public void onResult(int resultCode, String msg) {
				SDKLog.d(TAG, "registRealName: " + resultCode + " " + msg);
			}
		});
	}

	@Override
	public void antiAddiction() {
		SPGameController.getInstance().getCertificationInfo(new GetCertificationInfoCallback() {
			@Override
			public void onResult(int code, String msg) {
				// The message is shown through ToastHelper, which posts to the UI thread, since
				// this callback's thread is not known.
				ToastHelper.toast(SDKCentral.getActivity(), msg);
			}
		});
	}

	@Override
	public void showToolBar() {
		final Activity activity = SDKCentral.getActivity();
		activity.runOnUiThread(() -> FloatManager.getInstance(activity).showView());
	}

	@Override
	public void hideToolBar() {
		final Activity activity = SDKCentral.getActivity();
		activity.runOnUiThread(() -> FloatManager.getInstance(activity).removeView());
	}

	@Override
	public void showUserCenter() {
		final Activity activity = SDKCentral.getActivity();
		activity.runOnUiThread(() -> new UserCenterDialog(activity).show());
	}

	@Override
	public void showShare(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// A chooser lets the user pick the sharing app, with title as both the subject and the
		// chooser heading.
		SDKCentral.getActivity().startActivity(Intent.createChooser(intent, title));
	}

	@Override
	public void showAd(String adId, String adDesc) {
		SDKLog.w(TAG, "this channel has no ads: " + adId + " " + adDesc);
	}

	@Override
	public void creatRole() {
		GmStatistics.onEvent(SDKCentral.getActivity(), "SDK_CREATE_ROLE");
	}

	@Override
	public void overBeginnerGuide() {
		GmStatistics.onEvent(SDKCentral.getActivity(), "SDK_OVER_BEGINNER_GUIDE");
	}
}
