package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;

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
}
