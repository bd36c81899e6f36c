/*
 * Tests the per-user, per-day play-time record kept for anti-addiction. The timer task is run by
 * hand instead of waiting 30 s per tick. row writes a stored record through CommonUtil, and
 * assertRow reads one back. limitPrompt returns the text of the limit dialog while it is showing.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.utils.CommonUtil;
import com.wellelor.xmjsp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimerTask;

public class AntiAddictionTest extends GameScreenCase {

    /** Starts the play-time count the way the game does: role data, then the certification answer. */
    private TimerTask firstTick() {
        spot("1", "S1", "5");
        // The certification answer is what schedules the task, so the test waits for exactly one
        // task.
        waitFor(() -> tasks().size() == 1);
        TimerTask tick = tasks().get(0);
        // Cancelling the Timer stops it from running ticks on its own; the TimerTask object can
        // still be run directly.
        MasterAPI.getInstance().mTimer.cancel();   // the test runs each tick itself
        return tick;
    }

    private static AntiAddiction row(String user, String date, long seconds, boolean tipped) {
        AntiAddiction row = CommonUtil.getAntiAddiction(user);
        // With no stored row for the user, a fresh one is built; the fields set below are the only
        // ones these tests check.
        if (row == null) row = new AntiAddiction(null, user, null, null, false);
        row.setOnline_date(date);
        row.setOnline_time(seconds);
        row.setIs_tip(tipped);
        CommonUtil.saveAntiAddiction(row);
        return row;
    }

    private static void assertRow(String user, String date, long seconds, boolean tipped) {
        AntiAddiction row = CommonUtil.getAntiAddiction(user);
        assertEquals(date, row.getOnline_date());
        assertEquals(seconds, (long) row.getOnline_time());
        assertEquals(tipped, row.isIs_tip());
    }

    private static String limitPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null unless the latest dialog is a MainDialog that is showing.
        return dialog instanceof MainDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tip_text)).getText().toString() : null;
    }

    @Test
    public void playTimeIsCountedPerUserAndDayAndPromptsOnceAtNinetyMinutes() throws Exception {
        play("anti01", idCard(12));            // a minor: certification code 10
        // Another user's old row must come out unchanged, as the last assertion of the test
        // checks.
        row("other01", "2000-01-01", 600, false);
        TimerTask tick = firstTick();
        String today = MasterAPI.getInstance().getCurrentDate();
        // Each tick adds 30 s: 30 after the first run, 60 after the second.
        tick.run();
        assertRow("anti01", today, 30, false);
        tick.run();
        assertRow("anti01", today, 60, false);

        row("anti01", "2000-01-01", 9000, true);   // yesterday's count does not carry over
        tick.run();
        assertRow("anti01", today, 60, false);     // restarts at 30 s, plus this tick

        // Trace: 5370 + 30 = 5400 gives no prompt; the next tick reaches 5430, shows the prompt
        // and sets is_tip.
        row("anti01", today, 5370, false);
        tick.run();
        assertEquals(null, limitPrompt());
        tick.run();                              // 5400 s played
        assertEquals("根据国家相关规定，未成年用户每日游戏时间不得超过1.5小时", limitPrompt());
        assertRow("anti01", today, 5430, true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.dismiss();
        // Because is_tip is now true, this tick opens no new dialog, so the latest dialog is still
        // the dismissed one.
        tick.run();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertRow("other01", "2000-01-01", 600, false);
    }

    @Test
    public void onHolidaysTheLimitIsThreeHours() throws Exception {
        server.config().addProperty("is_holiday", 1);
        play("anti02", null);                   // not verified: certification code 9
        TimerTask tick = firstTick();
        String today = MasterAPI.getInstance().getCurrentDate();
        // With is_holiday set, 5400 s (the weekday limit for minors) is below the limit and gives
        // no prompt.
        row("anti02", today, 5400, false);
        tick.run();
        assertEquals(null, limitPrompt());
        // At 10800 s the next tick reaches 10830, past three hours, and the unverified player's
        // prompt shows.
        row("anti02", today, 10800, false);
        tick.run();
        assertEquals("根据国家相关规定，未实名用户每日游戏时间不得超过3小时", limitPrompt());
    }
}
