/*
 * Tests GM.pay with JSON input. A valid order opens SPWebviewActivity carrying the order as nested
 * JSON. A zero-price doPay and an expired login token each come back to the game as message 401
 * with their text. After logout, pay gives only a toast.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.SDKUserInfo;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.GameScreenCase;
import com.wellelor.xmjsp.OverSeaGameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** GM.pay's own rules: the JSON form, a refused gm88 order, pay while logged out (doPay to the pay page: PayTest). */
public class SDKPayTest extends GameScreenCase {

    @Test
    public void jsonPayOpensThePayPageARefusedOrderGives401AndLoggedOutOnlyAToast() throws Exception {
        OverSeaGameActivity game = play("t7pay", null);
        // Role data with login type 1 on server s1 comes before the payment, as it would in the
        // game.
        spot("1", "s1", "1");
        GM.pay("{\"productId\":\"p120\",\"productName\":\"灵玉120\",\"productPrice\":\"12\",\"roleId\":\"7\",\"zoneId\":\"s1\"}");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The intent's data extra holds JSON whose "data" field is itself a JSON string, so it is
        // parsed twice.
        JSONObject order = new JSONObject(new JSONObject(page.getStringExtra("data")).getString("data"));
        assertEquals("灵玉120", order.getString("product"));
        assertEquals("12", order.getString("amount"));

        // A price of "0" makes the gm88 order request fail, and that failure reaches the game as
        // 401.
        game("doPay", "{\"productId\":\"p0\",\"productName\":\"灵玉\",\"price\":\"0\",\"roleId\":\"7\",\"roleName\":\"r\","
                + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"extra\":\"x\"}");
        assertTrue(((String) message(401).obj).contains("order_id is 0"));
        // The queue is cleared so that the next message(401) reads the expired-token answer, not
        // this one.
        messages.clear();
        Field info = SDKUser.class.getDeclaredField("mUserInfo");   // a login token the back end has dropped
        info.setAccessible(true);
        // A user whose token is "expired" stays logged in locally, so pay goes as far as the back
        // end and fails there.
        info.set(SDKUser.getInstance(), new SDKUserInfo("t7pay", "expired", ""));
        GM.pay("{\"productId\":\"p60\",\"productName\":\"灵玉60\",\"productPrice\":\"6\"}");
        assertEquals("登录已失效,请重新登录", message(401).obj);

        GM.logout();
        // Logout is confirmed by message 300 before the pay attempt.
        message(300);
        messages.clear();
        GM.pay("{\"productId\":\"p60\",\"productName\":\"灵玉60\",\"productPrice\":\"6\"}");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The half-second wait gives any late message time to arrive, so the empty queue shows
        // that pay really sent nothing.
        Thread.sleep(500);
        assertTrue(messages.isEmpty());
    }
}
