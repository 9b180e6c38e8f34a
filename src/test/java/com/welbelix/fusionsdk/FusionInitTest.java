package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.welbelix.fusionsdk.adapter.utils.SdkConstant;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** The fusion init reply (/Api/init) as the game's init call sees it: Unity resultCode 2 or 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FusionInitTest {

    private static final String FAILED = "{\"resultCode\":1}";
    private AppRun run;
    private Map<String, Object> fields;

    /** Boots, waits for the boot's own fusion init, then registers Unity's callbacks (the result is replayed). */
    @Before
    public void boot() {
        fields = new LinkedHashMap<>(AppRun.server().fusionFields);
        int before = AppRun.server().count("Api/init");
        run = AppRun.boot();
        assertTrue(run.until(() -> run.server.count("Api/init") > before));
        run.device.pump();
        run.init();
    }

    @After
    public void restore() {
        run.server.fusionFields.putAll(fields);
        SdkConstant.SDK_FS_URL = run.server.url();
    }

    /** The game's init, run again after the boot (MainActivity.initSDK), and the init result Unity gets. */
    private String reinit() {
        run.main.initSDK();
        return run.await("onInit");
    }

    @Test
    public void initAsksWithGameIdsAndChannelAndKeepsChannelName() {
        List<ServerStandIn.Received> sent = run.server.fusionRequests();
        JsonObject f = sent.get(sent.size() - 1).params;
        assertEquals("1001", f.get("game_id").getAsString());
        assertEquals("100101", f.get("sub_game_id").getAsString());
        assertEquals("luzhu", f.get("channel").getAsString());
        assertTrue(f.has("gaid"));
        assertEquals("luzhu", UsLocalSaveHelper.getInstance().getChannelName());
    }

    @Test
    public void serverRefusalFailsInit() {
        run.server.fusionFields.put("sub_game_id", "999999");
        assertEquals(FAILED, reinit());
    }

    @Test
    public void unknownVersionStatusFailsInit() {
        run.server.fusionFields.put("versionStatus", 2);
        assertEquals(FAILED, reinit());
    }

    @Test
    public void versionStatusOneAsksForUpdateInsteadOfResult() {
        run.server.fusionFields.put("versionStatus", 1);
        int sent = run.sent("onInit").size();
        run.main.initSDK();
        assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(String.valueOf(shadowMessage()).contains("更新"));
        run.device.pump();
        assertEquals(sent, run.sent("onInit").size());
    }

    @Test
    public void networkFailureFailsInit() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            SdkConstant.SDK_FS_URL = "http://127.0.0.1:" + s.getLocalPort();
        }
        assertEquals(FAILED, reinit());
    }

    private static CharSequence shadowMessage() {
        return org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
    }
}
