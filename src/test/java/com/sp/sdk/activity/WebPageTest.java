package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.gm88.gmcore.GM;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import okhttp3.Response;

/** The H5 login (SPWebViewDialog); the third-party pay page (SPWebviewActivity) is in PayTest. */
public class WebPageTest extends AppTest {

    @After
    public void nativeLoginAgain() {
        MasterAPI.getInstance().nativeStatus = 1;   // the singleton outlives the test
    }

    @Test
    public void h5LoginOpensAsWebDialogCancelsWithBackAndLogsInThroughThePage() throws Exception {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(webView);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the WebView check ends before the config answers
        server.config().addProperty("native", "0");
        startApp();
        // the launcher's login may come before the config answer; the game's next one follows it
        waitFor(() -> MasterAPI.getInstance().getNativeStatus() == 0);
        GM.login();
        Dialog h5 = ShadowDialog.getLatestDialog();
        assertTrue(h5 instanceof SPWebViewDialog && h5.isShowing());
        WebView web = h5.findViewById(R.id.game_server_webview);
        assertEquals(Constant.LOGIN_H5, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("spsdk") instanceof JSMethod);

        h5.onBackPressed();
        assertFalse(h5.isShowing());
        assertEquals("LOGIN_FAILED", message(201).obj);   // the sp 202 reaches the game as a failed login

        // the page logs in (its request and cookie are the WebView's) and hands the answer to JSMethod
        register("h5user01", "secret1");
        GM.login();
        Dialog page = ShadowDialog.getLatestDialog();
        Response answer = post("{\"action\":\"login\",\"username\":\"h5user01\",\"password\":\"secret1\"}");
        CookieManager.getInstance().setCookie(Constant.BASE_URL, answer.header("Set-Cookie"));
        ((JSMethod) shadowOf((WebView) page.findViewById(R.id.game_server_webview)).getJavascriptInterface("spsdk"))
                .loginResult(answer.body().string());
        assertTrue(((String) message(200).obj).contains("accessToken="));
        assertEquals("h5user01", MasterAPI.getInstance().getUsername());
        assertFalse(page.isShowing());
    }
}
