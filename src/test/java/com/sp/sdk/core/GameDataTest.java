/*
 * Tests how role data from the game is reported and timed. The back end runs in this JVM and logs
 * "enter game ..." lines to System.out, so teeOut copies everything printed into backendLog while
 * still printing it. reported waits for a line to appear there. restoreOut puts the original
 * stream back after each test.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.wellelor.xmjsp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class GameDataTest extends GameScreenCase {
    /**
     * The original stream is kept so output still reaches it and can be restored later.
     */
    private final PrintStream out = System.out;
    /** What the back end logs of the requests it answers (it runs in this JVM). */
    private final ByteArrayOutputStream backendLog = new ByteArrayOutputStream();

    @Before
    public void teeOut() {
        // Both write overloads are overridden so that bulk writes reach the buffer and the console
        // in one call, not byte by byte. Autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                backendLog.write(b);
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                backendLog.write(b, off, len);
                out.write(b, off, len);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        // Without this, later tests would keep writing into this test's buffer.
        System.setOut(out);
    }

    private void reported(String enterGame) {
        waitFor(() -> backendLog.toString().contains("enter game " + enterGame));
    }

    @Test
    public void roleDataReportsEnterGameAndTimesAnUnverifiedPlayer() throws Exception {
        play("spot01", null);
        spot("1", "S7", "12");
        // The login report (type 1) carries level 0, even though the role data said level 12.
        reported("spot01 server S7 role Hero level 0");
        assertEquals("S7", MasterAPI.getInstance().getGameParams().get_server());
        waitFor(() -> tasks().size() == 1);     // certification code 9
        assertFalse(MasterAPI.getInstance().is_real_auth);
        // Clearing the date means that when it is set again, the certification answer for the
        // level-up has arrived.
        MasterAPI.getInstance().setCurrent_date(null);
        spot("4", "S7", "13");                   // a level up keeps the one count going
        waitFor(() -> MasterAPI.getInstance().getCurrentDate() != null);
        Thread.sleep(200);
        // The sleep and then the main-looper idle let the answer's posted work run; it must not
        // add a second task.
        shadowOf(Looper.getMainLooper()).idle();   // the certification answer's start of the count
        assertEquals(1, tasks().size());
    }

    @Test
    public void levelUpIsReportedCreateRoleIsNotAndAnAdultIsNotTimed() throws Exception {
        play("spot02", idCard(30));
        MasterAPI.getInstance().setCurrent_date(null);
        // Create role (type 3) is sent but is expected not to produce an "enter game" line; only
        // the level-up (type 4) does.
        spot("3", "S1", "1");
        spot("4", "S1", "30");
        reported("spot02 server S1 role Hero level 30");
        waitFor(() -> MasterAPI.getInstance().getCurrentDate() != null);   // the certification answer (11)
        Thread.sleep(200);
        // An adult gets no timer task and is marked as verified.
        waitFor(() -> tasks().isEmpty() && MasterAPI.getInstance().is_real_auth);
        assertFalse(backendLog.toString().contains("enter game spot02 server S1 role Hero level 1"));
    }

    @Test
    public void aMinorUnderTheLoginTimeLimitIsToldTheNightRuleAndTimed() throws Exception {
        // With login_time_limit on, a minor gets the night-time rule notice and is still timed.
        server.config().addProperty("login_time_limit", 1);
        play("spot03", idCard(12));
        spot("1", "S1", "3");
        waitFor(() -> tasks().size() == 1);     // certification code 10
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MainDialog && notice.isShowing());
        assertEquals("根据国家相关规定,每日22:00至次日8:00未成年的用户不可登录游戏",
                ((TextView) notice.findViewById(R.id.tip_text)).getText().toString());
    }
}
