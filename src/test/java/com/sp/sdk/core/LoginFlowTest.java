package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.gm88.gmcore.GM;
import com.wellelor.xmjsp.R;

import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowTest extends AppTest {

    @Test
    public void spLoginIsCheckedByTheChannelAndGivesTheGameUrl() throws Exception {
        register("flow01", "secret1");
        OverSeaFaceActivity face = startApp();
        login(face, "flow01", "secret1");
        String url = (String) message(200).obj;
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/game/index.html?accessToken="));
        waitFor(() -> EgretNativeAndroid.getLastCreated() != null
                && (url + "&logo=false").equals(EgretNativeAndroid.getLastCreated().getUrl()));
        assertEquals("flow01", MasterAPI.getInstance().getUsername());
    }

    @Test
    public void logoutClearsTheSessionAndTheFloatViewSoTheChannelCheckRefuses() throws Exception {
        register("flow02", "secret2");
        login(startApp(), "flow02", "secret2");
        List<View> before = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        GM.showToolBar();
        waitFor(() -> WindowManagerGlobal.getInstance().getWindowViews().size() > before.size());
        List<View> floatView = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        floatView.removeAll(before);

        GM.logout();
        message(300);
        assertEquals("", MasterAPI.getInstance().getUsername());
        assertFalse(GM.isLogin());
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(floatView.get(0)));

        // the player picks "other login": the channel checks the sp session, which logout ended
        GM.login();
        waitFor(() -> MasterAPI.getInstance().getLoginDialog().isShowing());
        MasterAPI.getInstance().getLoginDialog().findViewById(R.id.tv_ohter_login).performClick();
        assertEquals("登录已失效,请重新登录[错误码: -1]", message(201).obj);
        assertEquals("", MasterAPI.getInstance().getUsername());
    }
}
