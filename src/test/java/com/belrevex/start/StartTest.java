package com.belrevex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrevex.ft.AppRun;
import com.belrevex.ft.GameApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class StartTest {

    /** The app boots as on a device, and the game's init call gets the channel's init result. */
    @Test
    public void bootsAndInitReachesUnity() {
        AppRun run = AppRun.boot();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(run.main, UnityPlayer.currentActivity);
        assertTrue(run.until(() -> run.server.count("init/init") > 0 && run.server.count("Api/init") > 0));
        run.init();
        assertEquals("{\"resultCode\":2,\"data\":\"{\\\"biChannel\\\":\\\"\\\",\\\"channel\\\":\\\"luzhu\\\"}\"}",
                run.sent("onInit").get(0));
    }
}
