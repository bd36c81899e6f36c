package com.wellelor.xmjsp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Message;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.google.gson.JsonObject;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.view.SPLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared harness: the back-end stand-in on 127.0.0.1:18089 (the port the shipped settings name),
 * the app started as Android starts it (application and launcher from the manifest), and every
 * message the SDK sends to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendStub server;
    private static String defaultConfig;
    /** Every GmListener message sent to the game, in order. */
    protected final List<Message> messages = new CopyOnWriteArrayList<>();
    private ConfigInfo configBefore;
    /** The launcher activity startApp started. */
    protected ActivityController<OverSeaFaceActivity> launcher;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendStub.start(18089, null);
            defaultConfig = server.config().toString();
        }
        // GM initialises once per process; each test is a new start of the app.
        setStatic(GM.class, "mFlagHasInit", false);
    }

    @After
    public void restoreConfig() {
        JsonObject config = server.config();
        for (String key : config.deepCopy().keySet()) config.remove(key);
        com.google.gson.JsonParser.parseString(defaultConfig).getAsJsonObject().entrySet()
                .forEach(e -> config.add(e.getKey(), e.getValue()));
    }

    /** Starts the launcher activity and records the messages sent to the game from then on. */
    protected OverSeaFaceActivity startApp() {
        MasterAPI.getInstance().setConfigInfo(configBefore = new ConfigInfo());
        OverSeaFaceActivity activity = (launcher = Robolectric.buildActivity(OverSeaFaceActivity.class).setup()).get();
        record();
        return activity;
    }

    /** Wraps the game's current listener so that its messages are recorded too. */
    protected void record() {
        try {
            Field f = GM.class.getDeclaredField("mGameListener");
            f.setAccessible(true);
            GmListener game = (GmListener) f.get(null);
            GM.setListener(new GmListener() {
                @Override
                public void onCallBack(Message msg) {
                    Message copy = new Message();
                    copy.copyFrom(msg);
                    messages.add(copy);
                    if (game != null) game.onCallBack(msg);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first message with this code, waiting for it. */
    protected Message message(int what) {
        waitFor(() -> messages.stream().anyMatch(m -> m.what == what));
        return messages.stream().filter(m -> m.what == what).findFirst().get();
    }

    /** Runs the main looper and polls until cond holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts one sp action to the back end, as a web page or another app of the player would. */
    protected static okhttp3.Response post(String data) throws java.io.IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://127.0.0.1:18089/sdk/api")
                .post(new okhttp3.FormBody.Builder().add("data", data).build()).build();
        return new okhttp3.OkHttpClient().newCall(request).execute();
    }

    /** Registers an account on the back end, as another device of the player would. */
    protected static void register(String user, String password) throws java.io.IOException {
        post("{\"action\":\"register\",\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").close();
    }

    /** The sp login dialog showing now, once it is another than this one. */
    protected SPLogin loginDialog(SPLogin other) {
        // the launcher's login shows at once; the config answer comes on OkHttp's thread, before or after it
        waitFor(() -> MasterAPI.getInstance().getConfigInfo() != configBefore
                && MasterAPI.getInstance().getLoginDialog() != other && MasterAPI.getInstance().getLoginDialog().isShowing());
        return MasterAPI.getInstance().getLoginDialog();
    }

    /** Logs in through the sp login dialog the launcher opened, and starts the game screen on 200. */
    protected OverSeaGameActivity login(OverSeaFaceActivity face, String user, String password) {
        SPLogin dialog = loginDialog(null);
        ((EditText) dialog.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_login_password)).setText(password);
        dialog.findViewById(R.id.btn_login_login).performClick();
        message(200);
        Intent next = shadowOf(face).getNextStartedActivity();
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class, next).setup().get();
        record();
        return game;
    }

    /** The showing MainDialog (the SDK's tip dialog) with this text, or null. */
    protected static Dialog mainDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MainDialog && d.isShowing()
                    && text.contentEquals(((TextView) d.findViewById(R.id.tip_text)).getText())) return d;
        }
        return null;
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
