/*
 * Tests doPay and SPGameController.pay. With third_pay on, doPay opens SPWebviewActivity with a
 * pay_submit request. With it off, a channel order is placed, whose status is polled until 7. Each
 * missing precondition (server, channel login, game params) is refused with its own error code.
 * Under anti_addiction, an unverified player is asked for real-name certification first. doPay
 * sends the same fixed order every time.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gm88.gmcore.GM;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.wellelor.xmjsp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameScreenCase {

    /** The game asks to buy "礼包" (product p1) for 6. */
    private void doPay() {
        game("doPay", "{\"productId\":\"p1\",\"productName\":\"礼包\",\"price\":\"6\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"serverId\":\"S2\",\"serverName\":\"一区\",\"extra\":\"x1\"}");
    }

    private Intent nextStarted() {
        // The application's shadow records activities started from any context, including the game
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void payOpensThePayPageOrPlacesTheChannelOrder() throws Exception {
        play("pay01", null);
        spot("1", "S2", "10");
        while (nextStarted() != null) ;
        // Before this call, the loop above drains every intent started so far, so the next one
        // found belongs to this payment.
        doPay();                                   // the back end's switch third_pay is on
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = nextStarted()) != null);
        assertEquals(SPWebviewActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(Constant.BASE_URL + "/sdk/api", page[0].getStringExtra("url"));
        // The data extra is JSON whose "data" field is a JSON string holding the pay_submit
        // request, so it is parsed twice.
        JSONObject submit = new JSONObject(new JSONObject(page[0].getStringExtra("data")).getString("data"));
        assertEquals("pay_submit", submit.getString("action"));
        assertEquals("pay01", submit.getString("username"));
        assertEquals("S2", submit.getString("_sid"));
        assertEquals("6", submit.getString("amount"));
        assertEquals("礼包", submit.getString("product"));
        // The extra field carries the gm88 order id, which starts with "GM".
        assertTrue(submit.getString("extra").startsWith("GM"));   // the gm88 order id
        // The pay page is built from the captured intent to check its JavaScript interface and
        // back button.
        SPWebviewActivity web = Robolectric.buildActivity(SPWebviewActivity.class, page[0]).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.game_server_webview)).getJavascriptInterface("spsdk") instanceof JSMethod);
        web.findViewById(R.id.back).performClick();   // no page to go back to: closes
        assertTrue(web.isFinishing());

        // With third_pay off and the previous order cleared, the order read below is this
        // payment's channel order.
        server.config().addProperty("third_pay", false);
        MasterAPI.getInstance().setPayOrder(null);
        doPay();
        // The order is polled until its status reaches 7, then checked for an SP order id and the
        // product fields.
        waitFor(() -> MasterAPI.getInstance().getPayOrder().getStatus() == 7);
        String order = MasterAPI.getInstance().getPayOrder().toString();
        assertTrue(order, order.contains("orderid=SP") && order.contains("productid=p1") && order.contains("productname=礼包"));
        // The channel path starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void paySysNeedsTheServerTheChannelLoginAndTheGameParams() throws Exception {
        play("pay02", null);
        doPay();                                   // before any role data
        // Paying before any role data fails with code 1001, because no server is known yet.
        waitFor(() -> "[错误码: 1001]无法获取服务器信息,请重新登陆游戏".equals(ShadowToast.getTextOfLatestToast()));

        spot("1", "S2", "10");
        GM.logout();
        message(300);
        // After logout, the controller finds no channel login and shows code 1004.
        SPGameController.getInstance().pay("6", "GM1", "p1", "礼包", null);
        assertEquals("[错误码: 1004]无法获取渠道信息,请确认是否登陆", ShadowToast.getTextOfLatestToast());

        com.sp.sdk.entity.GameParams params = MasterAPI.getInstance().getGameParams();
        MasterAPI.getInstance().setGameParams(null);
        try {
            // With no game params, pay shows code 1002 and also throws; the params are put back
            // afterwards for the steps that follow.
            SPGameController.getInstance().pay("6", "GM1", "p1", "礼包", null);
            fail("paid without game params");
        } catch (RuntimeException e) {
            assertEquals("请初始化SDK", e.getMessage());
        }
        assertEquals("[错误码: 1002]游戏未能正常初始化,请重启游戏", ShadowToast.getTextOfLatestToast());
        MasterAPI.getInstance().setGameParams(params);
        // None of these refusals reached the game as a pay result, 400 or 401.
        assertTrue(messages.stream().noneMatch(m -> m.what == 400 || m.what == 401));
    }

    @Test
    public void underAntiAddictionAnUnverifiedPlayerIsAskedForRealNameFirst() throws Exception {
        // With anti_addiction on, an unverified player's payment is held behind a real-name
        // prompt.
        server.config().addProperty("anti_addiction", 1);
        play("pay03", null);
        spot("1", "S2", "10");
        while (nextStarted() != null) ;
        doPay();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("根据国家相关规定,不可向未实名用户提供付费服务", ((TextView) ask.findViewById(R.id.tip_text)).getText().toString());
        assertNull(nextStarted());
        // The "later" button continues the payment, because the config's adult_verify_skip is 0.
        ask.findViewById(R.id.other).performClick();     // "稍后认证": adult_verify_skip 0 lets the payment go on
        assertEquals(SPWebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
