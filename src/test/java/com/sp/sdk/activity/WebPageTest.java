package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.gm88.gmcore.GM;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;
import com.wellelor.xmjsp.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The sp web pages: the third-party pay page (SPWebviewActivity) and the H5 login (SPWebViewDialog). */
public class WebPageTest extends AppTest {

    @After
    public void nativeLoginAgain() {
        MasterAPI.getInstance().nativeStatus = 1;   // the singleton outlives the test
    }

    @Test
    public void thirdPartyPayOpensThePayPageWithItsPostData() throws Exception {
        register("webpay01", "secret1");
        OverSeaFaceActivity face = startApp();
        login(face, "webpay01", "secret1");
        EgretNativeAndroid engine = EgretNativeAndroid.getLastCreated();
        engine.getExternalInterface("doSpot").callback("{\"spotType\":\"1\",\"extra\":\"{\\\"roleName\\\":\\\"r1\\\","
                + "\\\"roleServer\\\":\\\"1\\\",\\\"roleLevel\\\":\\\"1\\\",\\\"roleId\\\":\\\"9\\\"}\"}");
        INativePlayer.INativeInterface doPay = engine.getExternalInterface("doPay");
        String pay = "{\"productId\":\"p6\",\"productName\":\"灵玉\",\"price\":\"6\",\"roleId\":\"9\",\"roleName\":\"r1\","
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"extra\":\"x\"}";

        // the pay switch says channel pay: an sp order, no page
        server.config().addProperty("third_pay", false);
        MasterAPI.getInstance().setPayOrder(null);
        doPay.callback(pay);
        waitFor(() -> MasterAPI.getInstance().getPayOrder().getStatus() == 7);
        assertNull(shadowOf(face).getNextStartedActivity());

        server.config().addProperty("third_pay", true);
        doPay.callback(pay);
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(face).getNextStartedActivity()) != null);
        assertEquals(SPWebviewActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/sdk/api", page[0].getStringExtra("url"));
        JSONObject data = new JSONObject(new JSONObject(page[0].getStringExtra("data")).getString("data"));
        assertEquals("pay_submit", data.getString("action"));
        assertEquals("webpay01", data.getString("username"));
        assertEquals("6", data.getString("amount"));
        SPWebviewActivity web = Robolectric.buildActivity(SPWebviewActivity.class, page[0]).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.game_server_webview)).getJavascriptInterface("spsdk") instanceof JSMethod);
        web.findViewById(R.id.back).performClick();   // no page to go back to: closes
        assertTrue(web.isFinishing());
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
        Response answer = new OkHttpClient().newCall(new Request.Builder().url(Constant.BASE_URL + "/sdk/api").post(new FormBody.Builder()
                .add("data", "{\"action\":\"login\",\"username\":\"h5user01\",\"password\":\"secret1\"}").build()).build()).execute();
        CookieManager.getInstance().setCookie(Constant.BASE_URL, answer.header("Set-Cookie"));
        ((JSMethod) shadowOf((WebView) page.findViewById(R.id.game_server_webview)).getJavascriptInterface("spsdk"))
                .loginResult(answer.body().string());
        assertTrue(((String) message(200).obj).contains("accessToken="));
        assertEquals("h5user01", MasterAPI.getInstance().getUsername());
        assertFalse(page.isShowing());
    }
}
