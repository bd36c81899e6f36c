package com.wellelor.xmjsp;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sp.sdk.core.GameApplication;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void appStartsFromItsManifestAndInitReachesTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        OverSeaFaceActivity activity = startApp();
        assertTrue(BaseActivity.getFaceActivity() == activity);
        // init answered 100, on which the launcher opens the sp login
        waitFor(() -> com.sp.sdk.core.MasterAPI.getInstance().getLoginDialog() != null
                && com.sp.sdk.core.MasterAPI.getInstance().getLoginDialog().isShowing());
    }
}
