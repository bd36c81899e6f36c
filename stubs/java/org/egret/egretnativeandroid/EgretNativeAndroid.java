package org.egret.egretnativeandroid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native engine (EgretNativeAndroid, not served by any registry here). It
 * runs no game: its root is a real FrameLayout of the activity showing the game address as text;
 * it keeps the external interfaces the app sets and records what the app sends to the game, so a
 * test or a run can play the game's part (getLastCreated(), getExternalInterface(name),
 * getSentMessages(), getUrl()).
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private static EgretNativeAndroid lastCreated;

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final TextView urlView;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new LinkedHashMap<>();
    private final List<Map.Entry<String, String>> sentMessages = new ArrayList<>();
    private String url;

    /** The engine settings the app assigns. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Activity activity) {
        rootLayout = new FrameLayout(activity);
        urlView = new TextView(activity);
        urlView.setGravity(Gravity.CENTER);
        rootLayout.addView(urlView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        lastCreated = this;
    }

    /** The engine the app created last (each login builds a new one). */
    public static EgretNativeAndroid getLastCreated() {
        return lastCreated;
    }

    /** The stand-in draws with plain views, so it needs no OpenGL ES version. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** Keeps the game address and shows it (without its query, which holds the login token). */
    public boolean initialize(String url) {
        this.url = url;
        String shown = url == null ? "" : url.split("\\?")[0];
        urlView.setText(shown);
        Log.i(TAG, "initialize " + shown + " (fps " + config.showFPS + ", native render off " + config.disableNativeRender
                + ", clear cache " + config.clearCache + ", loading timeout " + config.loadingTimeout + ")");
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    /** Ends this game; the stand-in drops its external interfaces, so the game calls the app no more. */
    public void exitGame() {
        externalInterfaces.clear();
        Log.i(TAG, "exitGame");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
        Log.i(TAG, "setExternalInterface " + name);
    }

    /** The interface the app set under this name, for the game's calls; null when none. */
    public INativePlayer.INativeInterface getExternalInterface(String name) {
        return externalInterfaces.get(name);
    }

    /** The message goes to the game; the value is not logged (doGetTokenDone carries the token). */
    public void callExternalInterface(String name, String value) {
        synchronized (sentMessages) {
            sentMessages.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        }
        Log.i(TAG, "callExternalInterface " + name);
    }

    /** What the app sent to the game, in order: name and value. */
    public List<Map.Entry<String, String>> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
