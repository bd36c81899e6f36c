package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.gm88.gmcore.GM;
import com.sp.channel.SPChannelAPI;
import com.sp.sdk.logic.Constant;
import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaFaceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SdkInitTest extends AppTest {

    @Test
    public void appStartLoadsBothConfigsAndInitReaches100() throws Exception {
        OverSeaFaceActivity face = startApp();
        assertEquals("1001", MainSDK.getGameConfig().get("game_id"));
        assertEquals(MainSDK.getSdkBaseConfig().get("SDK_BASE_URL"), Constant.BASE_URL);
        assertEquals("1001", MasterAPI.getInstance().getGameParams().getGameId());
        assertEquals("sp_official", MasterAPI.getInstance().getGameParams().getReferer());
        // the game starts the SDK again (a new start of its process)
        setStatic(GM.class, "mFlagHasInit", false);
        GM.init(face);
        assertEquals("INIT_SUCCESS", message(100).obj);
    }

    @Test
    public void aMissingPropertyFileStopsStartAndInitAnswers101() throws Exception {
        OverSeaFaceActivity face = startApp();
        // an app built without the SDK's assets
        ContextWrapper bare = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            MainSDK.init(bare, new SPChannelAPI(), false);
            fail("init went on without plugin_config.properties");
        } catch (RuntimeException e) {
            assertEquals("文件'plugin_config.properties'未找到,请添加该文件至Assets目录下", e.getMessage());
        }
        assertNull(MainSDK.getSdkBaseConfig());
        setStatic(GM.class, "mFlagHasInit", false);
        GM.init(face);
        assertEquals("INIT_FALIED", message(101).obj);
        assertTrue(messages.stream().noneMatch(m -> m.what == 100));
    }
}
