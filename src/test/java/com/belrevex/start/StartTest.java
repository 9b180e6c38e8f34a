package com.belrevex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.belrevex.ft.AppRun;
import com.belrevex.ft.GameApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class StartTest {

    /** The app boots as on a device, and the game's init call gets the channel's init result. */
    @Test
    public void bootsAndInitReachesUnity() {
        AppRun run = AppRun.boot();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(run.main, UnityPlayer.currentActivity);
        // Init is reported to Unity only after both the channel init and the fusion init have
        // reached the server.
        assertTrue(run.until(() -> run.server.count("init/init") > 0 && run.server.count("Api/init") > 0));
        run.init();
        // resultCode 2 is the success value, and data is itself a JSON string, hence the doubled
        // escapes.
        assertEquals("{\"resultCode\":2,\"data\":\"{\\\"biChannel\\\":\\\"\\\",\\\"channel\\\":\\\"luzhu\\\"}\"}",
                run.sent("onInit").get(0));
    }

    /** Lines typed at the start reach MainActivity as Unity's calls do: JSON whole, a Context as the activity. */
    @Test
    public void typedJsonAndContextArgumentsReachTheGame() {
        StartSession start = new StartSession();
        start.boot(AppRun.server());
        // The first line names the Unity object and its callbacks. The JSON line keeps its escaped
        // quotes. A quoted argument with a space stays one argument, and x fills the Context slot.
        for (String line : new String[]{"doInit SDKListening onInit onLogin onPay onMaint onQQ", "doLogin x", "click sp_btn_guest",
                "setMKExtData {\"dataType\":2,\"roleId\":\"r9\",\"roleName\":\"Ann \\\"A\\\" Lee\",\"serverId\":\"s1\"}",
                "CopyLabelText \"hello there\" x"}) {
            start.line(line);
        }
        ServerStandIn server = AppRun.server();
        // The role report from setMKExtData arrives asynchronously, so the test waits for it with
        // a bound.
        assertTrue(start.device.pumpUntil(() -> !server.roleReports().isEmpty(), 10000));
        assertEquals("Ann \"A\" Lee", server.roleReports().get(0).get("role_name").getAsString());
        ClipboardManager clipboard = (ClipboardManager) start.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
