package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.helper.ComLocalSaveHelper;
import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.inf.IComRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.fusionsdk.adapter.utils.SdkConstant;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.net.ServerSocket;
import java.util.HashMap;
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
import org.robolectric.util.ReflectionHelpers;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** The fusion init reply (/Api/init) as the game's init call sees it: Unity resultCode 2 or 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FusionInitTest {

    /**
     * The full message Unity gets when init fails.
     */
    private static final String FAILED = "{\"resultCode\":1}";
    private AppRun run;
    private Map<String, Object> fields;

    /** Boots, waits for the boot's own fusion init, then registers Unity's callbacks (the result is replayed). */
    @Before
    public void boot() {
        fields = new LinkedHashMap<>(AppRun.server().fusionFields);
        // Counts the fusion inits made before this boot, so the wait below sees only the new one.
        int before = AppRun.server().count("Api/init");
        run = AppRun.boot();
        assertTrue(run.until(() -> run.server.count("Api/init") > before));
        // Pump lets the init reply finish before run.init registers the callbacks that receive it.
        run.device.pump();
        run.init();
    }

    @After
    public void restore() {
        // Overwrites each saved key with its original value.
        run.server.fusionFields.putAll(fields);
        SdkConstant.SDK_FS_URL = run.server.url();
    }

    /** The game's init, run again after the boot (MainActivity.initSDK), and the init result Unity gets. */
    private String reinit() {
        run.main.initSDK();
        // Waits for a new onInit message and returns it.
        return run.await("onInit");
    }

    @Test
    public void initAsksWithGameIdsAndChannelAndKeepsChannelName() {
        List<ServerStandIn.Received> sent = run.server.fusionRequests();
        // The last fusion request is the one made by the boot's init.
        JsonObject asked = sent.get(sent.size() - 1).params;
        assertEquals("1001", asked.get("game_id").getAsString());
        assertEquals("100101", asked.get("sub_game_id").getAsString());
        assertEquals("luzhu", asked.get("channel").getAsString());
        // gaid only has to be present; its value is not checked.
        assertTrue(asked.has("gaid"));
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
        // The onInit count before the call lets the final check prove that no result was added.
        int sent = run.sent("onInit").size();
        run.main.initSDK();
        assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(String.valueOf(shadowMessage()).contains("更新"));
        // Pump lets any queued work run first, so a late result would still be counted.
        run.device.pump();
        assertEquals(sent, run.sent("onInit").size());
    }

    @Test
    public void networkFailureFailsInit() throws Exception {
        // Binding to port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the init request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            SdkConstant.SDK_FS_URL = "http://127.0.0.1:" + s.getLocalPort();
        }
        assertEquals(FAILED, reinit());
    }

    /** A reconnecting request's network error follows the game's saved init params: type 0 gives up at once, no dialog. */
    @Test
    public void networkErrorFollowsTheSavedReconnectType() {
        // Reconnect type NONE in the saved init params must make a reconnecting request give up at
        // once.
        ComLocalSaveHelper.getInstance().getInitParams().networkErrorReconnectType = ComConstant.API_NERWORK_ERR_RECONN_NONE;
        int dialogs = ShadowDialog.getShownDialogs().size();
        boolean[] cancelled = new boolean[1];
        // The callback asks to reconnect but shows no tip; the failed answer with message timeout
        // must then call the cancel callback without opening a dialog.
        new ComApiRequestCallback(run.main) {
            @Override
            public boolean isReConn4NetError() {
                return true;
            }

            @Override
            public boolean isShowTip4NetError() {
                return false;
            }

            @Override
            public void onNetworkErrOkCallback() {
            }

            @Override
            public void onNetworkErrCancelCallback() {
                cancelled[0] = true;
            }

            @Override
            public void onApiRequestCallback(int statusCode, String resultMsg, Map<String, Object> dataMap) {
            }

            @Override
            public HashMap<String, Object> getDataMap() {
                return new HashMap<>();
            }
        }.onRequestCallback(1, false, "timeout");
        run.device.pump();
        assertTrue(cancelled[0]);
        // The dialog count is unchanged, so no dialog was shown.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Answers with an error status give their connection back to the pool (GET and POST). */
    @Test
    public void errorStatusReleasesTheConnection() {
        int[] answers = new int[1];
        boolean[] ok = new boolean[1];
        // Counts every answer and records whether any of them reported success.
        IComRequestCallback callback = (type, succ, result) -> {
            ok[0] |= succ;
            answers[0]++;
            return false;
        };
        // /Api/none is not served, so both the GET and the POST get an error status.
        ComOkHttpUtil.getInstance().getRequest(run.server.url() + "/Api/none", 1, callback);
        assertTrue(run.until(() -> answers[0] == 1));
        ComOkHttpUtil.getInstance().postRequest(run.server.url() + "/Api/none", 1, "a=1", callback);
        assertTrue(run.until(() -> answers[0] == 2));
        assertFalse(ok[0]);
        // Reads OkHttp's shared client from ComOkHttpUtil's static field by reflection.
        ConnectionPool pool = ReflectionHelpers.<OkHttpClient>getStaticField(ComOkHttpUtil.class, "okHttpClient").connectionPool();
        // Every open connection being idle means each error response was closed and its connection
        // returned to the pool.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    /**
     * The message text of the latest AlertDialog, read through its Robolectric shadow.
     */
    private static CharSequence shadowMessage() {
        return org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
    }
}
