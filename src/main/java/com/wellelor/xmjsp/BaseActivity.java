package com.wellelor.xmjsp;

import android.app.Activity;

public class BaseActivity extends Activity {
	/**
	 * Static holders that let one activity finish the other. Each is null until its setter runs,
	 * and its activity clears it again in onDestroy.
	 */
	private static OverSeaFaceActivity faceActivity;
	private static OverSeaGameActivity gameActivity;

	private static void doFinish(Activity activity) {
		activity.finish();
	}

	public static OverSeaFaceActivity getFaceActivity() {
		return faceActivity;
	}

	public static void setFaceActivity(OverSeaFaceActivity faceActivity) {
		BaseActivity.faceActivity = faceActivity;
	}

	public static OverSeaGameActivity getGameActivity() {
		return gameActivity;
	}

	public static void setGameActivity(OverSeaGameActivity gameActivity) {
		BaseActivity.gameActivity = gameActivity;
	}

}
