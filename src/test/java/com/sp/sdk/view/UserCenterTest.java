/*
 * Checks the float icon that GM.showToolBar and GM.hideToolBar add and remove, and the user centre
 * dialog its tap opens. floatIcon finds the icon among the activity's window manager views by its
 * text. After a harness login, the test toggles the icon and opens the centre. There it reaches
 * certification, closes the centre while staying logged in, then reopens it and logs out. Logging
 * out sends message 300, empties the username and removes the icon.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gm88.gmcore.GM;
import com.sp.sdk.core.MasterAPI;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float icon (GM.showToolBar/hideToolBar) and the user centre its tap opens. */
public class UserCenterTest extends AppTest {

    /**
     * The icon is a window-manager view, not a dialog, so it is found by its 用户中心 text.
     */
    private static View floatIcon(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof TextView && "用户中心".contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    @Test
    public void floatIconOpensTheUserCentreWhichLogsOut() throws Exception {
        register("centre01", "secret1");
        OverSeaFaceActivity face = startApp();
        login(face, "centre01", "secret1");
        // Show, hide, show: both directions are checked, and the icon is left up for the taps
        // below.
        GM.showToolBar();
        waitFor(() -> floatIcon(face) != null);
        GM.hideToolBar();
        waitFor(() -> floatIcon(face) == null);
        GM.showToolBar();
        waitFor(() -> floatIcon(face) != null);

        floatIcon(face).performClick();
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof UserCenterDialog && centre.isShowing());
        assertEquals("centre01", ((TextView) centre.findViewById(R.id.tv_username)).getText().toString());
        centre.findViewById(R.id.btn_identity_verification).performClick();   // not real-named yet
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccSecurityDialog);
        // The certification dialog is closed so the centre is the one acted on next.
        ShadowDialog.getLatestDialog().dismiss();
        centre.findViewById(R.id.txt_community_close).performClick();
        assertFalse(centre.isShowing());
        assertEquals("centre01", MasterAPI.getInstance().getUsername());

        floatIcon(face).performClick();
        centre = ShadowDialog.getLatestDialog();
        centre.findViewById(R.id.txt_exit).performClick();
        // Logging out reaches the game as message 300.
        message(300);
        assertFalse(centre.isShowing());
        assertEquals("", MasterAPI.getInstance().getUsername());
        assertNull(floatIcon(face));
    }
}
