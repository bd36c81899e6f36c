/*
 * Drives the sp login dialog and the account dialogs it opens, as a player would, on Robolectric.
 * Each test registers accounts on the back end through the shared harness and calls startApp. It
 * takes the dialog from loginDialog, fills fields and clicks buttons, then waits for a toast or
 * for message 200 sent to the game. Small helpers wrap these steps: shown waits for a dialog of a
 * given class, clickAndToast clears the toast record before clicking, and logins counts 200
 * messages for tests that log in twice. The anti-addiction test changes MasterAPI's date and
 * holiday flag on the shared singleton, so it puts them back in a finally block.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gm88.gmcore.GM;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sp account login dialog and the account dialogs it opens, from the app's start. */
public class LoginDialogTest extends AppTest {

    /**
     * Polls through waitFor until the latest dialog Robolectric recorded is both of the given
     * class and showing, then returns it. The cast is unchecked, but it comes right after the same
     * isInstance test passed inside the wait.
     */
    @SuppressWarnings("unchecked")
    private <T extends Dialog> T shown(Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text directly, with no key events or input method involved. An id that is not in
     * this dialog makes findViewById return null and the call throw.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Reads what the view displays. For a password field filled from a saved account this is the
     * seven-asterisk mask the tests compare with, whatever the real password's length, such as six
     * for right1 or three for pw6.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void clickAndToast(Dialog d, int id, String toast) {
        // Clearing the toast record first means a toast left over from an earlier step cannot
        // satisfy the wait below.
        ShadowToast.reset();
        d.findViewById(id).performClick();
        // A prefix match is enough, so longer toast texts such as the one starting 为了您的账号安全 still
        // match. If no such toast comes, waitFor fails after 10 s.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    private long logins() {
        // Counts every 200 message recorded since startApp. message(200) only ever returns the
        // first one, so tests that expect a second login wait on this count.
        return messages.stream().filter(m -> m.what == 200).count();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due. This lets timed
        // steps such as the 3 s auto login fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Writes an account into the local store as an earlier login on this device would have. It
     * runs before startApp, so it opens the DAO session itself. The timestamp orders the
     * saved-accounts list newest first: 2000 comes ahead of 1000 in the list test.
     */
    private static void saveAccount(String user, String password, long time) {
        CommonUtil.initDaoSession(RuntimeEnvironment.getApplication());
        Account a = new Account();
        a.setUserName(user);
        a.setPassword(password);
        a.setStatus(1);
        a.setTimesTamp(time);
        CommonUtil.saveLoginAccount(a);
    }

    /**
     * The clicks are refused in turn for an empty name, an empty password and a wrong password,
     * each with its own toast. The wrong password also clears both the field and the password
     * stored for that account.
     */
    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPasswordThenFillsTheSavedOne() throws Exception {
        register("t5acc", "right1");
        startApp();
        SPLogin d = loginDialog(null);
        d.findViewById(R.id.cb_auto_login).performClick();   // keep the saved account from logging in by itself
        clickAndToast(d, R.id.btn_login_login, "请输入账号");
        type(d, R.id.et_login_username, "t5acc");
        clickAndToast(d, R.id.btn_login_login, "请输入密码");
        type(d, R.id.et_login_password, "wrong");
        clickAndToast(d, R.id.btn_login_login, "密码错误");
        assertEquals("", text(d, R.id.et_login_password));
        assertEquals("", CommonUtil.getLoginAccount("t5acc").getPassword());
        type(d, R.id.et_login_password, "right1");
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
        assertFalse(d.isShowing());

        GM.login();   // the game asks again: the saved account and its password are filled in
        // Passing the first dialog makes the wait hold out for the new dialog that GM.login opens,
        // rather than the dismissed one.
        SPLogin again = loginDialog(d);
        assertEquals("t5acc", text(again, R.id.et_login_username));
        assertEquals("*******", text(again, R.id.et_login_password));
    }

    @Test
    public void phoneLoginWithSmsCodeRefusesAWrongCode() {
        startApp();
        SPLogin d = loginDialog(null);
        // Switches the dialog to its phone-and-code module, which the next assertion checks is
        // visible.
        d.findViewById(R.id.txt_login_phone).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.phone_login_module).getVisibility());
        clickAndToast(d, R.id.bt_send_verification_code, "请输入手机号");
        type(d, R.id.et_login_phone, "13905000002");
        d.findViewById(R.id.bt_send_verification_code).performClick();
        waitFor(() -> !d.findViewById(R.id.bt_send_verification_code).isEnabled());   // the 60 s countdown
        // Reads the code the back end issued for this number, so the test can type both a wrong
        // code and the right one.
        String code = server.lastSmsCode("13905000002");
        // Picks a code that is sure to differ from the issued one: if the issued code is 000000 it
        // types 111111, otherwise 000000.
        type(d, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        clickAndToast(d, R.id.btn_login_phone, "验证码错误");
        type(d, R.id.et_verification_code, code);
        d.findViewById(R.id.btn_login_phone).performClick();
        message(200);
        assertEquals("13905000002", MasterAPI.getInstance().getUsername());
        assertFalse(d.isShowing());
    }

    @Test
    public void quickRegistrationFillsTheNewAccountWhichThenLogsIn() {
        startApp();
        SPLogin d = loginDialog(null);
        clickAndToast(d, R.id.quick_register, "注册成功");
        String name = text(d, R.id.et_login_username);
        // The quick account's name comes from the back end; the test only checks its sp prefix.
        assertTrue(name, name.startsWith("sp"));
        assertEquals("*******", text(d, R.id.et_login_password));
        clickAndToast(d, R.id.quick_register, "您已有账号");   // one quick account per device
        // Logs in with the name and the masked password that quick registration filled in.
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
        assertEquals(name, MasterAPI.getInstance().getUsername());
    }

    @Test
    public void accountRegistrationRefusesBadInputThenLogsIn() throws Exception {
        register("t5taken", "x");
        startApp();
        SPLogin d = loginDialog(null);
        d.findViewById(R.id.txt_register).performClick();
        SPRegister r = shown(SPRegister.class);
        // While the register dialog is open, the login dialog is hidden through its decor view
        // rather than dismissed, so the same instance comes back afterwards.
        assertEquals(View.GONE, d.getWindow().getDecorView().getVisibility());
        type(r, R.id.et_register_username, "t5taken");
        type(r, R.id.et_register_password, "pw4");
        type(r, R.id.et_password_again, "pw5");
        // The mismatch is refused first. Only once both passwords match does the name t5taken,
        // registered on the back end above, get refused.
        clickAndToast(r, R.id.btn_register_register, "两次输入的密码不一致");
        type(r, R.id.et_password_again, "pw4");
        clickAndToast(r, R.id.btn_register_register, "该用户名已被注册");
        type(r, R.id.et_register_username, "t5reg");
        r.findViewById(R.id.btn_register_register).performClick();
        // A successful registration closes the register dialog, shows the login dialog again and
        // fills in the new name.
        waitFor(() -> !r.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        assertEquals("t5reg", text(d, R.id.et_login_username));
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
        assertEquals("t5reg", MasterAPI.getInstance().getUsername());
    }

    @Test
    public void lastAccountLogsInAfterThreeSecondsUnlessTheUserChangesAccount() throws Exception {
        register("t5auto", "pw5");
        // A saved account with timestamp 1000 is older than any real login time, which matters for
        // the QQ step below.
        saveAccount("t5auto", "pw5", 1000L);
        startApp();
        SPLogin d = loginDialog(null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_auto_login).getVisibility());
        assertTrue(text(d, R.id.tv_auto_login_username).startsWith("t5auto"));
        // At 2900 ms, 100 ms before the 3 s delay, nothing has been sent. The next 200 ms takes
        // the clock to 3100 ms, past the delay, and the login fires.
        idle(2900);
        assertSame(d, ShadowDialog.getLatestDialog());   // no request (with its loading dialog) yet
        idle(200);
        message(200);

        // then a QQ login, later than the saved account's: the auto login is that one's
        XPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "LAST_LOGIN_USERNAME", "t5qqlast");
        // One millisecond past now is later than the saved account's 1000, so this remembered name
        // wins the comparison.
        XPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis() + 1);
        GM.login();
        SPLogin again = loginDialog(d);
        // Changing account switches to manual login. The idle of 4000 ms, longer than the 3 s
        // delay, then shows that no auto login happens.
        again.findViewById(R.id.tv_change_account).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_manual_login).getVisibility());
        idle(4000);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_login_login).performClick();   // the shown account, with its saved password
        // Waits for a second 200, because message(200) would just return the first login's
        // message.
        waitFor(() -> logins() == 2);
    }

    @Test
    public void savedAccountsListFillsTheFieldsAndDeletes() throws Exception {
        register("t5old", "pw6");
        saveAccount("t5old", "pw6", 1000L);
        // A second saved account with an empty password and the newer timestamp, so it heads the
        // list.
        saveAccount("t5new", "", 2000L);
        // Turns auto login off, so the dialog opens in its manual form with the more button
        // reachable.
        XPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "account_auto_login", false);
        startApp();
        SPLogin d = loginDialog(null);
        d.findViewById(R.id.img_login_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.cs_lv_miltiaccount);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("t5new", ((Account) list.getAdapter().getItem(0)).getUserName());
        // Position 1 is t5old. Picking it closes the popup and fills its name and masked password.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("t5old", text(d, R.id.et_login_username));
        assertEquals("*******", text(d, R.id.et_login_password));

        d.findViewById(R.id.img_login_more).performClick();
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cs_lv_miltiaccount);
        // Builds the row view for position 0 (t5new) and clicks its delete icon. This removes the
        // account from both the local store and the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_multiaccount_delete).performClick();
        assertNull(CommonUtil.getLoginAccount("t5new"));
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, t5old has moved to position 0.
        list.performItemClick(null, 0, 0);
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
        assertEquals("t5old", MasterAPI.getInstance().getUsername());
    }

    @Test
    public void loginPreCheckRefusesAUserWhosePlayTimeIsUsedUp() throws Exception {
        register("t5tired", "pw8");
        // Sets adult_verify_skip to 1 in the back end config.
        server.config().addProperty("adult_verify_skip", 1);
        startApp();
        SPLogin d = loginDialog(null);
        MasterAPI api = MasterAPI.getInstance();
        // The current date and holiday flag are saved so the finally block can put them back on
        // the shared MasterAPI instance.
        String date = api.getCurrentDate();
        int holiday = api.getIsHoliday();
        try {
            api.setCurrent_date("2024-05-01");   // the back end's date, so that the day never changes here
            api.setIs_holiday(0);
            // Records 90 * 60 = 5400 s, or 1.5 h, played today. With the holiday flag at 0 that is
            // enough to refuse the login; with the flag at 1 it is under the 3 h allowance.
            CommonUtil.saveAntiAddiction(new AntiAddiction(null, "t5tired", "2024-05-01", 90 * 60L, false));
            type(d, R.id.et_login_username, "t5tired");
            type(d, R.id.et_login_password, "pw8");
            clickAndToast(d, R.id.btn_login_login, "今日游戏时长已耗尽");
            // The refusal opens no other dialog: the login dialog is still the latest one.
            assertSame(d, ShadowDialog.getLatestDialog());
            api.setIs_holiday(1);   // 3 h on holidays
            d.findViewById(R.id.btn_login_login).performClick();
            message(200);
        } finally {
            api.setCurrent_date(date);
            api.setIs_holiday(holiday);
        }
    }

    @Test
    public void qqWeChatButtonsStartTheHelperAppWhoseResultLogsIn() throws Exception {
        // Turns on the oauth login switch in the back end config.
        server.config().addProperty("oauth_login_switch", 1);
        OverSeaFaceActivity face = startApp();
        SPLogin first = loginDialog(null);
        GM.login();   // the launcher's login may come before the config answer; the game's next one follows it
        SPLogin d = loginDialog(first);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_tencent_login_module).getVisibility());
        d.findViewById(R.id.rl_qq_login).performClick();   // no helper app yet: its package is offered for install
        // The install request is ACTION_VIEW with the package-archive type, pointing at a
        // FileProvider URI for the copy in Download.
        Intent install = shadowOf(face).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File copied = new File(Environment.getExternalStorageDirectory(), "Download/sphelper.apk");
        assertEquals("content://com.wellelor.xmjsp.fileprovider/external/Download/sphelper.apk", install.getData().toString());
        // The file in Download must match the bundled asset byte for byte.
        try (InputStream asset = face.getAssets().open("sphelper.apk")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }
        // Registers com.sp.helper with the shadow package manager, so the next button click finds
        // the helper app installed.
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.sp.helper";
        helper.applicationInfo = new ApplicationInfo();
        helper.applicationInfo.packageName = "com.sp.helper";
        shadowOf(face.getPackageManager()).installPackage(helper);
        d.findViewById(R.id.rl_wx_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(face).getNextStartedActivityForResult();
        // The WeChat button starts the helper for a result with type 2, and its msg extra carries
        // the harness server's address.
        assertEquals(SPLogin.REQUEST_CODE_WX_QQ, started.requestCode);
        assertEquals("com.sp.helper", started.intent.getComponent().getPackageName());
        assertEquals(2, started.intent.getIntExtra("type", 0));
        assertTrue(started.intent.getStringExtra("msg").contains("127.0.0.1:18089"));

        // the helper app answers: first a refused authorisation, then a login made on this device
        shadowOf(face).receiveResult(started.intent, 2, new Intent().putExtra("LoginResult", "{\"status\":1,\"msg\":\"授权失败\"}"));
        // The refused authorisation only shows its message as a toast; the dialog stays open.
        waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        String data = new JSONObject().put("action", "oauth_login").put("type", 2).put("username", "t5wx")
                .put("device_id", XDeviceManager.getInstance().getImei(face)).toString();   // the same device
        String answer;
        // The back end's answer to a real oauth_login action becomes the LoginResult the helper
        // returns. The try block closes the response.
        try (okhttp3.Response response = post(data)) {
            answer = response.body().string();
        }
        shadowOf(face).receiveResult(started.intent, 2, new Intent().putExtra("LoginResult", answer));
        message(200);
        assertFalse(d.isShowing());
        assertEquals("t5wx", MasterAPI.getInstance().getUsername());
        // A WeChat login is remembered under its own preference key.
        assertEquals("t5wx", XPreferenceUtil.getPreference(face, "WX_LAST_LOGIN_USERNAME", ""));
    }

    @Test
    public void rememberedQqAccountLogsInByNameAndThenByItself() throws Exception {
        register("t5qq", "pw10");
        // Remembers a QQ account, as an earlier QQ login would have.
        XPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "QQ_LAST_LOGIN_USERNAME", "t5qq");
        startApp();
        SPLogin d = loginDialog(null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_tencent_login_module).getVisibility());
        clickAndToast(d, R.id.rl_wx_login, "暂时无法登录");   // no WeChat account remembered
        // With a remembered QQ name, the QQ button logs in by that name. No helper app is
        // installed in this test.
        d.findViewById(R.id.rl_qq_login).performClick();
        message(200);
        assertEquals("t5qq", MasterAPI.getInstance().getUsername());
        assertFalse(d.isShowing());

        GM.login();   // next time the remembered account logs in by itself
        SPLogin again = loginDialog(d);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_auto_login).getVisibility());
        // 3000 ms of looper time reaches the auto-login delay, and the second 200 follows.
        idle(3000);
        waitFor(() -> logins() == 2);
    }

    @Test
    public void idVerifyAtLoginOpensTheCertificationBeforeTheGame() throws Exception {
        register("t5id", "pw11");
        startApp();
        SPLogin d = loginDialog(null);
        MasterAPI.getInstance().mIsIdcardVerify = 1;   // SDK_IDCARD_VERIFY=1
        type(d, R.id.et_login_username, "t5id");
        type(d, R.id.et_login_password, "pw11");
        // With verification required, the login is held back and the certification dialog opens
        // instead.
        clickAndToast(d, R.id.btn_login_login, "必须实名认证");
        AccSecurityDialog cert = shown(AccSecurityDialog.class);
        // An empty name is refused before anything else.
        clickAndToast(cert, R.id.btn_identity_verification, "请输入真实姓名");
        type(cert, R.id.et_name, "张三");
        type(cert, R.id.et_id_card, "110101199001011234");
        clickAndToast(cert, R.id.btn_identity_verification, "实名认证成功");
        assertFalse(cert.isShowing());
        // The game has been sent no login message yet. Login only goes ahead on the next click,
        // after certification.
        assertEquals(0, logins());
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
        assertTrue(MasterAPI.getInstance().is_real_auth);
    }

    @Test
    public void nightRuleDialogLetsAnUnverifiedUserInLaterWhenAllowed() throws Exception {
        server.config().addProperty("login_time_limit", 1);   // the back end's 22:00-8:00 rule in force
        register("t5late", "pw12");
        startApp();
        SPLogin d = loginDialog(null);
        type(d, R.id.et_login_username, "t5late");
        type(d, R.id.et_login_password, "pw12");
        d.findViewById(R.id.btn_login_login).performClick();
        // The night rule shows a tip dialog whose text names 22:00.
        MainDialog tip = shown(MainDialog.class);
        assertTrue(text(tip, R.id.tip_text).contains("22:00"));
        tip.findViewById(R.id.other).performClick();   // 稍后认证
        message(200);
        // The player got in through the later button without certifying.
        assertFalse(MasterAPI.getInstance().is_real_auth);
    }

    @Test
    public void nightRuleDialogRequiresCertificationWhenSkipIsOff() throws Exception {
        server.config().addProperty("login_time_limit", 1);
        // With adult_verify_skip also set to 1, the later button is hidden.
        server.config().addProperty("adult_verify_skip", 1);
        register("t5night", "pw13");
        startApp();
        SPLogin d = loginDialog(null);
        type(d, R.id.et_login_username, "t5night");
        type(d, R.id.et_login_password, "pw13");
        d.findViewById(R.id.btn_login_login).performClick();
        MainDialog tip = shown(MainDialog.class);
        assertEquals(View.GONE, tip.findViewById(R.id.other).getVisibility());
        // A full back key press, down then up, does not close the tip.
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tip.isShowing());
        // Confirming opens certification, and completing it lets the login finish.
        tip.findViewById(R.id.sure).performClick();
        AccSecurityDialog cert = shown(AccSecurityDialog.class);
        type(cert, R.id.et_name, "李四");
        type(cert, R.id.et_id_card, "110101200001011234");
        cert.findViewById(R.id.btn_identity_verification).performClick();
        message(200);
        assertTrue(MasterAPI.getInstance().is_real_auth);
    }

    @Test
    public void gameShowsCertificationWhichAnswers404Then1() throws Exception {
        register("t5cert", "pw14");
        OverSeaFaceActivity face = startApp();
        login(face, "t5cert", "pw14");
        List<Integer> results = new CopyOnWriteArrayList<>();
        // Codes are collected in a CopyOnWriteArrayList, so waitFor can read the list while
        // callbacks add to it.
        MasterAPI.getInstance().showCertification((code, msg) -> results.add(code));
        AccSecurityDialog cert = shown(AccSecurityDialog.class);
        type(cert, R.id.et_name, "王五");
        // This id has 17 digits, one short of the 18-digit id used after it. The callback gets 404
        // and the dialog stays open.
        type(cert, R.id.et_id_card, "11010119900101123");
        cert.findViewById(R.id.btn_identity_verification).performClick();
        waitFor(() -> results.contains(404));
        type(cert, R.id.et_id_card, "110101199001011234");
        cert.findViewById(R.id.btn_identity_verification).performClick();
        waitFor(() -> results.contains(1));
        assertFalse(cert.isShowing());
        assertTrue(MasterAPI.getInstance().is_real_auth);
        ShadowToast.reset();
        // Once verified, asking again only gives the already-verified toast.
        MasterAPI.getInstance().showCertification((code, msg) -> results.add(code));
        waitFor(() -> "您已实名认证!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindPhoneAtLoginBeforeTheGame() throws Exception {
        // The bind_cellphone switch is set as the string "1".
        server.config().addProperty("bind_cellphone", "1");
        register("t5bind", "pw15");
        startApp();
        SPLogin d = loginDialog(null);
        type(d, R.id.et_login_username, "t5bind");
        type(d, R.id.et_login_password, "pw15");
        clickAndToast(d, R.id.btn_login_login, "为了您的账号安全");
        BindMobileDialog bind = shown(BindMobileDialog.class);
        type(bind, R.id.et_phone, "13905000015");
        bind.findViewById(R.id.btn_code).performClick();
        waitFor(() -> !bind.findViewById(R.id.btn_code).isEnabled());
        String code = server.lastSmsCode("13905000015");
        // Same trick as the phone login: type a code that is sure to differ from the issued one.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        clickAndToast(bind, R.id.btn_binding_phone, "验证码错误");
        type(bind, R.id.et_code, code);
        clickAndToast(bind, R.id.btn_binding_phone, "绑定成功");
        assertFalse(bind.isShowing());
        d.findViewById(R.id.btn_login_login).performClick();
        message(200);
    }
}
