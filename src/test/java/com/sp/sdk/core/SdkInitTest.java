/*
 * Tests that MainSDK.init stops with a RuntimeException naming plugin_config.properties when that
 * asset is absent. The SDK base config is left unset.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sp.channel.SPChannelAPI;
import com.wellelor.xmjsp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Config loading's error path (the configs loaded and init's 100: AppStartTest; its 101: GameScreenTest). */
public class SdkInitTest extends AppTest {

    @Test
    public void aMissingPropertyFileStopsTheStartWithItsMessage() throws Exception {
        // an app built without the SDK's assets
        ContextWrapper bare = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Returning the system's assets hides the app's own asset files from init.
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            // False is passed as the last argument, and the SPChannelAPI instance is a new one.
            MainSDK.init(bare, new SPChannelAPI(), false);
            fail("init went on without plugin_config.properties");
        } catch (RuntimeException e) {
            assertEquals("文件'plugin_config.properties'未找到,请添加该文件至Assets目录下", e.getMessage());
        }
        // The failed init must leave the base config null.
        assertNull(MainSDK.getSdkBaseConfig());
    }
}
