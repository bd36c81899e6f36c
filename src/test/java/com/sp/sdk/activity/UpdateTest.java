/*
 * Tests the update prompt raised when the config's version_control is newer than the game. A
 * confirm helper clicks through the two confirmation dialogs. The first start's download gets a
 * 404 and shows a failure toast; a second start serves the file with 206. That download is saved
 * to the cache folder, published to Downloads, and opened with an install intent.
 */
package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.gm88.gmcore.GM;
import com.google.gson.JsonObject;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** The update offered by the config (version_control newer than game_version): download with Range, install. */
public class UpdateTest extends AppTest {

    /** Confirms the showing MainDialog with this text. */
    private void confirm(String tip) {
        // A one-element array lets the waitFor lambda store the dialog it found.
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = mainDialog(tip)) != null);
        dialog[0].findViewById(R.id.sure).performClick();
        // A confirmed dialog must close after the sure button is clicked.
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void newerVersionIsDownloadedWithRangeAndInstalled() throws Exception {
        // Changing the back end's config object changes what the app receives the next time it
        // loads its config.
        JsonObject version = server.config().getAsJsonObject("version_control");
        version.addProperty("latest_version", "2");
        version.addProperty("download_url", "http://127.0.0.1:18089/sdk/gone.apk");   // answers 404
        startApp();
        confirm("发现新版本,是否安装?");
        confirm("当前为使用数据流量,是否安装?");   // Robolectric's network is mobile data
        // The 404 ends the attempt with this toast; no install intent is started.
        waitFor(() -> "下载失败[请检查网络后重试或联系客服]".equals(ShadowToast.getTextOfLatestToast()));

        // the next start offers it again, now served with 206
        version.addProperty("download_url", "http://127.0.0.1:18089/sdk/update.apk");
        // Resetting GM's mFlagHasInit lets the second startApp run init again and fetch the
        // changed config.
        setStatic(GM.class, "mFlagHasInit", false);
        OverSeaFaceActivity face = startApp();
        confirm("发现新版本,是否安装?");
        confirm("当前为使用数据流量,是否安装?");
        Intent[] install = new Intent[1];
        // The install intent is started asynchronously once the download finishes, so the test
        // waits for it.
        waitFor(() -> (install[0] = shadowOf(face).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file in the cache folder holds all 4096 bytes the server sent.
        assertEquals(4096, new File(face.getCacheDir(), "update.apk").length());
        // the copy published to Download is the one to install
        assertTrue(install[0].getData().toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
        // The content URI must open through the resolver and yield the same 4096 bytes.
        try (InputStream in = face.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals(4096, in.readAllBytes().length);
        }
    }
}
