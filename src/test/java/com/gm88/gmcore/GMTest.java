/*
 * Tests the GM facade against the local back end, using the inherited register, startApp, login
 * and message helpers. It covers the ids before and after login, the server list delivered as
 * message 150, and crash reports tagged by submitRoleInfo. It also checks that each user feature
 * opens its dialog, toast, chooser or statistics log entry. Two private helpers support these
 * tests: crash makes a thread die and returns the newly written report file, and setUserInfo
 * writes SDKUser's private mUserInfo by reflection.
 */
package com.gm88.gmcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gm88.gmutils.CrashHandler;
import com.gm88.thirdskeleton.SDKUser;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.BindMobileDialog;
import com.sp.sdk.view.UserCenterDialog;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.OverSeaGameActivity;
import com.wellelor.xmjsp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The GM facade's account data, server list, role info and user features. */
public class GMTest extends AppTest {

    @Test
    public void idsAreEmptyBeforeLoginAndTheServerListComesWith150() throws Exception {
        // Clearing mUserInfo makes the ids below read as empty strings rather than as values left
        // over from an earlier test.
        setUserInfo(null);   // a new process: nobody logged in
        register("t7ids", "secret1");
        OverSeaFaceActivity face = startApp();
        assertEquals("", GM.getUserId());
        assertEquals("", GM.getSesssionId());
        // The server list arrives asynchronously as message 150, whose obj is a String that names
        // the servers.
        GM.getServerList();
        assertTrue(((String) message(150).obj).contains("一区"));
        login(face, "t7ids", "secret1");
        assertEquals("t7ids", GM.getUserId());
        assertFalse(GM.getSesssionId().isEmpty());
    }

    @Test
    public void submitRoleInfoTagsCrashReports() throws Exception {
        register("t7role", "secret1");
        login(startApp(), "t7role", "secret1");
        // By this point the crash handler installed at app start must already be the JVM-wide
        // default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());   // set up at app start
        // the handler it hands on to stands for Bugly's, which would end this JVM
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // initApplication runs again after the collector is installed, and the test expects each
        // crash report to then be handed on to that collector.
        GM.initApplication(RuntimeEnvironment.getApplication());

        GM.submitRoleInfo(Map.of("roleId", "r1", "zoneId", "z1"));
        // A Map argument produces role_id and zone_id tags in that order, one per line, in the
        // next crash report.
        assertTrue(crash().contains("role_id=r1\nzone_id=z1"));
        GM.submitRoleInfo("{\"roleId\":\"r2\",\"zoneId\":\"z2\"}");
        // A malformed JSON string must not clear the r2/z2 tags set by the call before it, as the
        // report checked below shows.
        GM.submitRoleInfo("{roleId:");   // malformed: no tags, still forwarded
        String report = crash();
        // The report lists user_id and session_id ahead of the role tags, with the session id
        // matching GM's current one.
        assertTrue(report, report.contains("user_id=t7role\nsession_id=" + GM.getSesssionId() + "\nrole_id=r2\nzone_id=z2"));
        assertTrue(report.contains("t7 crash"));
        // There were two crashes, one per call to crash(), and each was handed on exactly once.
        assertEquals(2, handedOn.size());
    }

    @Test
    public void userFeaturesOpenTheirScreens() throws Exception {
        register("t7user", "secret1");
        OverSeaGameActivity game = login(startApp(), "t7user", "secret1");
        GM.bindVisitor();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindMobileDialog);
        GM.registRealName();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccSecurityDialog);
        // The anti-addiction answer comes asynchronously, so the test waits for its toast instead
        // of reading it at once.
        GM.antiAddiction();
        waitFor(() -> "已成年".equals(ShadowToast.getTextOfLatestToast()));

        GM.showUserCenter();   // the float icon's tap opens the same one (UserCenterTest)
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserCenterDialog && dialog.isShowing());
        assertEquals("t7user", ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());

        // Sharing starts a chooser intent: the title goes in EXTRA_TITLE and the text is carried
        // inside the wrapped EXTRA_INTENT.
        GM.showShare("分享标题", "分享内容");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享标题", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("分享内容", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        GM.creatRole("7", "r", "s1", "一区");
        GM.overBeginnerGuide();
        // Each event is waited for separately, because the log line for it may appear only after
        // the call returns.
        for (String event : new String[] {"SDK_CREATE_ROLE", "SDK_OVER_BEGINNER_GUIDE"}) {
            waitFor(() -> ShadowLog.getLogsForTag(GmStatistics.class.getName()).stream()
                    .anyMatch(l -> l.msg.equals("event " + event + ": {\"status\":0}")));
        }
    }

    /** Crashes a thread; the crash report the handler wrote for it. */
    private static String crash() throws Exception {
        // The names already in the folder are taken first, so the new report can be found by
        // difference; before the first crash the folder may not exist.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
        List<String> before = dir.exists() ? List.of(dir.list()) : Collections.emptyList();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("t7 crash");
        });
        // join returns only after the dying thread has run the default uncaught-exception handler,
        // so a report written synchronously is on disk by then.
        thread.start();
        thread.join();
        for (File f : dir.listFiles()) {
            if (!before.contains(f.getName())) return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        }
        // The thread died without any new file appearing in the crash folder.
        throw new AssertionError("no crash report");
    }

    private static void setUserInfo(SDKUserInfo info) throws Exception {
        // The field is private, so it is reached by reflection and setAccessible.
        java.lang.reflect.Field f = SDKUser.class.getDeclaredField("mUserInfo");
        f.setAccessible(true);
        f.set(SDKUser.getInstance(), info);
    }
}
