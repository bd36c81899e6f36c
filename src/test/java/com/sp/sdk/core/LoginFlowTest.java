/*
 * Tests login through the channel: a successful login yields message 200 with the game URL and
 * sets the username. After logout, the username is empty, and choosing the other login gets
 * refused with message 201.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gm88.gmcore.GM;
import com.wellelor.xmjsp.R;

import com.wellelor.xmjsp.AppTest;

import org.junit.Test;

public class LoginFlowTest extends AppTest {

    @Test
    public void spLoginIsCheckedByTheChannelAndGivesTheGameUrl() throws Exception {
        register("flow01", "secret1");
        login(startApp(), "flow01", "secret1");
        // Message 200 carries the game URL with the session's accessToken appended.
        String url = (String) message(200).obj;
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/game/index.html?accessToken="));
        assertEquals("flow01", MasterAPI.getInstance().getUsername());
    }

    @Test
    public void logoutClearsTheSessionSoTheChannelCheckRefuses() throws Exception {
        register("flow02", "secret2");
        login(startApp(), "flow02", "secret2");
        GM.logout();
        // Message 300 confirms the logout before the state checks.
        message(300);
        assertEquals("", MasterAPI.getInstance().getUsername());
        assertFalse(GM.isLogin());

        // the player picks "other login": the channel checks the sp session, which logout ended
        GM.login();
        // The login dialog opens asynchronously, so the test waits until it is showing before
        // clicking.
        waitFor(() -> MasterAPI.getInstance().getLoginDialog().isShowing());
        MasterAPI.getInstance().getLoginDialog().findViewById(R.id.tv_ohter_login).performClick();
        // The channel's check of the ended session fails with error code -1.
        assertEquals("登录已失效,请重新登录[错误码: -1]", message(201).obj);
        assertEquals("", MasterAPI.getInstance().getUsername());
    }
}
