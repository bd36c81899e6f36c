package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gm88.gmcore.GM;
import com.sp.sdk.activity.SPWebviewActivity;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaGameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** doPay / GM.pay: login check, the gm88 order, then the sp pay page. */
public class SDKPayTest extends AppTest {
    private static final String ROLE = "{\"spotType\":\"1\",\"extra\":\"{\\\"roleName\\\":\\\"r\\\",\\\"roleServer\\\":\\\"s1\\\","
            + "\\\"roleLevel\\\":\\\"1\\\",\\\"roleId\\\":\\\"7\\\"}\"}";

    @Test
    public void doPayCreatesTheGm88OrderAndOpensTheSpPayPage() throws Exception {
        register("t7pay", "secret1");
        OverSeaGameActivity game = login(startApp(), "t7pay", "secret1");
        EgretNativeAndroid engine = EgretNativeAndroid.getLastCreated();
        engine.getExternalInterface("doSpot").callback(ROLE);
        engine.getExternalInterface("doPay").callback("{\"productId\":\"p60\",\"productName\":\"灵玉60\",\"price\":\"6\","
                + "\"roleId\":\"7\",\"roleName\":\"r\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"extra\":\"x\"}");
        JSONObject order = payPage(game);
        assertEquals("6", order.getString("amount"));
        assertEquals("灵玉60", order.getString("product"));
        assertTrue(order.getString("extra").startsWith("GM"));   // the gm88 order id

        GM.pay("{\"productId\":\"p120\",\"productName\":\"灵玉120\",\"productPrice\":\"12\",\"roleId\":\"7\",\"zoneId\":\"s1\"}");
        assertEquals("灵玉120", payPage(game).getString("product"));
    }

    @Test
    public void badPriceGives401AndLoggedOutOnlyAToast() throws Exception {
        register("t7nopay", "secret1");
        login(startApp(), "t7nopay", "secret1");
        EgretNativeAndroid.getLastCreated().getExternalInterface("doPay").callback("{\"productId\":\"p0\",\"productName\":\"灵玉\","
                + "\"price\":\"0\",\"roleId\":\"7\",\"roleName\":\"r\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"extra\":\"x\"}");
        assertTrue(((String) message(401).obj).contains("order_id is 0"));

        GM.logout();
        message(300);
        messages.clear();
        GM.pay("{\"productId\":\"p60\",\"productName\":\"灵玉60\",\"productPrice\":\"6\"}");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertTrue(messages.isEmpty());
    }

    /** The pay order the sp pay page was opened with. */
    private JSONObject payPage(OverSeaGameActivity game) throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        return new JSONObject(new JSONObject(page.getStringExtra("data")).getString("data"));
    }
}
