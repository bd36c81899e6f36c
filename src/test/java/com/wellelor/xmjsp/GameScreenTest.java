/*
 * Drives the app under Robolectric from the front screen into OverSeaGameActivity and checks each
 * phase by what the user and the game page would see: toasts, the login button's visibility,
 * dialogs, the address the engine loads and the messages sent to it. The three tests that log in
 * first register an account under a name of their own, so their logins never share an account.
 * Results are read as numbered messages: 200 after a login, 300 after a logout or switch, 201
 * after a cancelled login and 500 on quit. The main looper is idled after calls whose effects the
 * following checks read.
 */
package com.wellelor.xmjsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gm88.gmcore.GM;
import com.gm88.thirdskeleton.SDKUser;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.view.SPLogin;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.AbstractMap.SimpleEntry;

/** The front screen and the game screen: init, login, loading, token, logout, exit. */
public class GameScreenTest extends AppTest {

    @Test
    public void initFailureOpensNoLoginAndTheLoginButtonWaits() {
        MainSDK.getSdkBaseConfig().remove("SDK_IDCARD_VERIFY");   // MasterAPI.init throws: 404 -> 101
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        assertEquals("初始化失败，请重新打开游戏进行授权~", ShadowToast.getTextOfLatestToast());
        View button = game.findViewById(R.id.iv_game_login);
        // With init failed, a click must leave the button visible and open no dialog. The looper
        // is idled first, so anything the click posted has also run before the checks.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginLoadsTheGameBehindTheProgressDialogAndAnswersTheToken() throws Exception {
        register("t7load", "secret1");
        login(startApp(), "t7load", "secret1");
        // The game address is the one delivered with message 200, plus &logo=false. It is checked
        // through waitFor rather than directly, so the engine may receive the address later than
        // the message arrives.
        String url = message(200).obj + "&logo=false";
        EgretNativeAndroid engine = EgretNativeAndroid.getLastCreated();
        waitFor(() -> url.equals(engine.getUrl()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomProgressDialog && dialog.isShowing());
        TextView percent = dialog.findViewById(R.id.loadingTv);
        // Waits until the text, such as "37%" read as 37, shows at least 5, so the restart below
        // has progress to reset.
        waitFor(() -> Integer.parseInt(percent.getText().toString().replace("%", "")) >= 5);
        // Restart must reset the text to 0% at once and build a new engine, a different
        // last-created instance, that loads the same address.
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        assertEquals("0%", percent.getText().toString());
        EgretNativeAndroid reloaded = EgretNativeAndroid.getLastCreated();
        assertNotSame(engine, reloaded);
        waitFor(() -> url.equals(reloaded.getUrl()));

        // Plays the game's call to doGetToken. The reply must be the first message sent to the
        // reloaded engine and carry the SDK user's token.
        reloaded.getExternalInterface("doGetToken").callback("");
        assertEquals(new SimpleEntry<>("doGetTokenDone", SDKUser.getInstance().getUserInfo().getToken()),
                reloaded.getSentMessages().get(0));
        // After doCancelLoading the dialog is still showing and closes only once the looper has
        // run one second further, so its dismissal is delayed, but by no more than a second.
        reloaded.getExternalInterface("doCancelLoading").callback("");
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutCancelAndSwitchShowTheLoginButtonAndLogInAgain() throws Exception {
        register("t7again", "secret1");
        OverSeaGameActivity game = login(startApp(), "t7again", "secret1");
        // A logout must arrive as message 300 and clear the login state.
        GM.logout();
        message(300);
        assertFalse(GM.isLogin());
        View button = game.findViewById(R.id.iv_game_login);   // the fresh engine screen with its login button
        button.performClick();
        // The button is hidden while the login dialog is open and must be visible again once that
        // login is cancelled.
        assertEquals(View.GONE, button.getVisibility());
        SPLogin login = loginDialog(null);
        login.onBackPressed();                                 // cancelled: 202 -> 201
        message(201);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Clearing the recorded messages keeps the logout's 300 out of the messages the switch is
        // checked against.
        messages.clear();
        GM.loginSwitch();
        message(300);
        SPLogin again = loginDialog(login);
        ((EditText) again.findViewById(R.id.et_login_username)).setText("t7again");
        ((EditText) again.findViewById(R.id.et_login_password)).setText("secret1");
        // Logging in again through the new dialog must give a new 200, an engine loading its
        // address, and the login state back.
        again.findViewById(R.id.btn_login_login).performClick();
        String url = message(200).obj + "&logo=false";
        waitFor(() -> url.equals(EgretNativeAndroid.getLastCreated().getUrl()));
        assertTrue(GM.isLogin());

        launcher.pause().resume();                             // the launcher on top again closes the game on logout
        record();
        messages.clear();
        GM.logout();
        message(300);
        // With the launcher resumed on top, the logout must finish the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyAndQuitAskFirst() throws Exception {
        register("t7quit", "secret1");
        OverSeaGameActivity game = login(startApp(), "t7quit", "secret1");
        // The back key is consumed (onKeyDown returns true) and opens the exit MainDialog.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        MainDialog exit = (MainDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.other).performClick();          // 继续游玩
        // The continue button only closes the dialog; the game activity keeps running.
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        new MainDialog(game, true, null).setTipText("继续游玩?");  // the cancelable form has the same views

        // The looper is idled after each GM call and click, so posted work has run before the
        // latest alert dialog is read or the next call is made.
        GM.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GM.quit();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the back press and then confirming quit must give exactly one 500 between
        // them, and the activity must be finishing.
        assertEquals(1, messages.stream().filter(m -> m.what == 500).count());
        assertTrue(game.isFinishing());
    }
}
