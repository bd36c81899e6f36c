/*
 * Checks the notice the SDK fetches after a login. loginWithNotice writes the notice into the back
 * end config before startApp and login, and the harness resets that config after each test. A type
 * 1 notice is looked for as a view in the activity's window manager, and a type 2 notice as a tip
 * MainDialog. Both lead to SPWebviewActivity loading the notice link, which assertDetailsPage
 * builds from the started intent and checks. A notice whose time window has passed must produce
 * neither, and the test waits until OkHttp has no running calls before checking.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.http.OkHttp;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;

/** Notices, fetched after a verified login: type 1 a scrolling banner, type 2 a dialog. */
public class NoticeTest extends AppTest {
    /**
     * The details page is served by the harness server on the same address.
     */
    private static final String LINK = "http://127.0.0.1:18089/h5/notice";
    /**
     * Seconds since the epoch, the unit written into start_time and end_time.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private OverSeaFaceActivity loginWithNotice(String user, int type, long start, long end) throws Exception {
        JsonObject notice = server.config().getAsJsonObject("notice");
        notice.addProperty("status", 1);
        notice.addProperty("type", type);
        notice.addProperty("notice", user + " 公告");
        notice.addProperty("start_time", start);
        notice.addProperty("end_time", end);
        register(user, "secret1");
        OverSeaFaceActivity face = startApp();
        login(face, user, "secret1");
        return face;
    }

    private static View banner(Activity activity, String text) {
        // The banner is added straight to the window manager, not shown as a dialog. So this scans
        // the window manager's views for one whose scrolling text matches.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            TextView t = v.findViewById(R.id.auto_scroll_text);
            if (t != null && text.contentEquals(t.getText())) return v;
        }
        return null;
    }

    /** The details page: SPWebviewActivity titled 公告 loading the notice link, closed by its close button. */
    private static void assertDetailsPage(Intent page) {
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the page is built from the
        // intent and taken through setup here.
        SPWebviewActivity web = Robolectric.buildActivity(SPWebviewActivity.class, page).setup().get();
        assertEquals("公告", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.game_server_webview)).getLastLoadedUrl());
        web.findViewById(R.id.txt_community_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void marqueeNoticeScrollsInABannerThatOpensItsPage() throws Exception {
        OverSeaFaceActivity face = loginWithNotice("notice01", 1, now - 60, now + 3600);
        // A one-slot array lets the lambda hand the found view back.
        View[] banner = new View[1];
        waitFor(() -> (banner[0] = banner(face, "notice01 公告")) != null);
        View link = banner[0].findViewById(R.id.goto_webview);
        link.performClick();
        assertDetailsPage(shadowOf(face).getNextStartedActivity());
        // after its five rounds the text stops and the link goes; the close button removes the banner
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.GONE, link.getVisibility());
        banner[0].findViewById(R.id.close_marquee).performClick();
        assertNull(banner(face, "notice01 公告"));
    }

    @Test
    public void dialogNoticeOpensItsPage() throws Exception {
        OverSeaFaceActivity face = loginWithNotice("notice02", 2, now - 60, now + 3600);
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = mainDialog("notice02 公告")) != null);
        dialog[0].findViewById(R.id.sure).performClick();
        assertTrue(!dialog[0].isShowing());
        assertDetailsPage(shadowOf(face).getNextStartedActivity());
    }

    @Test
    public void noticeOutsideItsTimeWindowIsNotShown() throws Exception {
        OverSeaFaceActivity face = loginWithNotice("notice03", 1, now - 7200, now - 60);
        // The private OkHttpClient is read by reflection, because a notice that never appears
        // cannot be waited for directly.
        Field f = OkHttp.class.getDeclaredField("mClient");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(OkHttp.getInstance(face));
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);   // the notice has been answered
        // Runs whatever the answer posted to the main thread before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(banner(face, "notice03 公告"));
        assertNull(mainDialog("notice03 公告"));
    }
}
