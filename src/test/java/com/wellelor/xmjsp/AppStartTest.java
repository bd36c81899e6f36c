/*
 * Starts the app as Android would and checks that the application from the manifest is
 * GameApplication and that the launcher becomes the face activity. It also checks that the game
 * and SDK base configs are loaded into MainSDK, Constant and MasterAPI's game params. Last, it
 * waits for the sp login dialog the launcher opens once init answers.
 */
package com.wellelor.xmjsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void appStartsFromItsManifestLoadsBothConfigsAndInitReachesTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        OverSeaFaceActivity activity = startApp();
        assertTrue(BaseActivity.getFaceActivity() == activity);
        assertEquals("1001", MainSDK.getGameConfig().get("game_id"));
        // The SDK's base URL constant must match the base config's SDK_BASE_URL.
        assertEquals(MainSDK.getSdkBaseConfig().get("SDK_BASE_URL"), Constant.BASE_URL);
        assertEquals("1001", MasterAPI.getInstance().getGameParams().getGameId());
        assertEquals("sp_official", MasterAPI.getInstance().getGameParams().getReferer());
        // init answered 100, on which the launcher opens the sp login
        waitFor(() -> MasterAPI.getInstance().getLoginDialog() != null
                && MasterAPI.getInstance().getLoginDialog().isShowing());
    }
}
