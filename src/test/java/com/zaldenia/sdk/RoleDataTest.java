package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.util.crashreport.CrashFileManager;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** Role data (setMKExtData) to the channel server, AppsFlyer and the event log; the crash upload; the country-code call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class RoleDataTest {

    /**
     * Static so the crash file is written once per JVM rather than once per test.
     */
    private static boolean crashWritten;
    private final ServerStandIn server = AppRun.server();

    @After
    public void eventLogOn() {
        server.setInitField("event_status", 1);
    }

    private AppRun bootInitialised() {
        // Snapshot before boot; init counts as reached once Api/init rises above it.
        int fusionInits = server.count("Api/init");
        AppRun run = AppRun.boot();
        if (!crashWritten) {
            // a crash file on the device before the first role report of this JVM, whichever test makes it
            CrashFileManager.getInstance().saveCrashInfo(new IllegalStateException("t4 crash"), "game");
            crashWritten = true;
        }
        run.init();
        assertTrue(run.until(() -> server.count("Api/init") > fusionInits));
        return run;
    }

    /**
     * Names of every logged event in server order, rebuilt from the server on each call.
     */
    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject e : server.events()) names.add(e.get("event_name").getAsString());
        return names;
    }

    /**
     * Whether name appears at index from or later, so events logged by earlier tests or before a
     * snapshot do not count.
     */
    private boolean newEvent(int from, String name) {
        return eventNames().subList(from, eventNames().size()).contains(name);
    }

    @Test
    public void roleDataOfEachTypeReachesServerAndAppsFlyer() throws Exception {
        AppRun run = bootInitialised();
        // Guest login through the login screen; the first onLogin payload carries the fusion uid
        // used later to place an order.
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        assertTrue(run.device.click("sp_btn_guest"));
        assertTrue(run.until(() -> !run.sent("onLogin").isEmpty()));
        String login = run.sent("onLogin").get(0);
        String fusionUid = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("uid").getAsString();
        // Snapshots of role reports, events and order notifications; each check below looks only
        // past these.
        int reports = server.roleReports().size(), events = server.events().size(), notify = server.count("Notify/luzhuOrderInfo");

        // dataType 2 arrives at the server as report type 2 with role_id r7 and server_id 3, and
        // logs af_createrole.
        run.main.setMKExtData("{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":39,\"serverId\":\"3\",\"serverName\":\"S3\",\"vipLevel\":5,\"dataType\":2}");
        assertTrue(run.until(() -> server.roleReports().size() > reports && newEvent(events, "af_createrole")));
        JsonObject created = server.roleReports().get(reports);
        assertEquals("r7", created.get("role_id").getAsString());
        assertEquals("3", created.get("server_id").getAsString());
        assertEquals("2", created.get("type").getAsString());

        // dataType 3 arrives as report type 1 and also triggers a Notify/luzhuOrderInfo call.
        run.main.setMKExtData("{\"dataType\":3}");
        assertTrue(run.until(() -> server.roleReports().size() > reports + 1 && server.count("Notify/luzhuOrderInfo") > notify));
        assertEquals("1", server.roleReports().get(reports + 1).get("type").getAsString());

        // Two dataType 4 reports follow the first two, so index reports + 3 is the second of them,
        // which carries roleLevel 40.
        run.main.setMKExtData("{\"dataType\":4}");
        run.main.setMKExtData("{\"dataType\":4,\"roleLevel\":40}");
        assertTrue(run.until(() -> server.roleReports().size() > reports + 3 && newEvent(events, "af_tutorial_completion")));
        assertEquals("40", server.roleReports().get(reports + 3).get("role_level").getAsString());

        // Four dataTypeStr values, the first also with dataType 0, each log one of the four events
        // awaited below.
        run.main.setMKExtData("{\"dataType\":0,\"dataTypeStr\":\"vipChange\",\"vipLevel\":6}");
        run.main.setMKExtData("{\"dataTypeStr\":\"diamondGift\"}");
        run.main.setMKExtData("{\"dataTypeStr\":\"firstCharge\"}");
        run.main.setMKExtData("{\"dataTypeStr\":\"secondRetention\"}");
        assertTrue(run.until(() -> newEvent(events, "af_achievement_unlocked") && newEvent(events, "af_subscribe")
                && newEvent(events, "af_firstpay") && newEvent(events, "af_dailycheck")));
        // Each new event except af_complete_registration carries role_id r7 from the first report,
        // including events from calls that gave no roleId.
        for (JsonObject e : server.events().subList(events, server.events().size())) {
            if (!e.get("event_name").getAsString().equals("af_complete_registration")) assertEquals("r7", e.get("role_id").getAsString());
        }

        // a paid fusion order the game's server has not yet been told of
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/Api/order")
                .post(new FormBody.Builder().add("user_id", fusionUid).add("pay_money", "6.48").add("goods_id", "gem.60")
                        .add("goods_name", "Gems").build()).build()).execute().body().string();
        // usBillNo from the order reply identifies the order to mark paid.
        String billNo = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("usBillNo").getAsString();
        assertTrue(server.markOrderPaid(billNo));
        // A payment report after the order is marked paid logs af_purchase for that order.
        run.main.setMKExtData("{\"dataTypeStr\":\"payment\"}");
        assertTrue(run.until(() -> newEvent(events, "af_purchase")));
        // lastIndexOf picks the newest af_purchase, which is this test's.
        JsonObject purchase = server.events().get(eventNames().lastIndexOf("af_purchase"));
        JsonObject value = JsonParser.parseString(purchase.get("event_value").getAsString()).getAsJsonObject();
        assertEquals(billNo, value.get("af_order_id").getAsString());
        assertEquals("6.48", value.get("af_revenue").getAsString());
        // af_content_id is the package name followed directly by goods_id, with no separator.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + "gem.60", value.get("af_content_id").getAsString());
    }

    @Test
    public void firstRoleReportUploadsTheCrashFile() {
        AppRun run = bootInitialised();
        // A role report sends the crash file saved in bootInitialised; it is found by its message
        // text among all uploads.
        run.main.setMKExtData("{\"roleId\":\"r1\",\"serverId\":\"1\",\"dataType\":3}");
        assertTrue(run.until(() -> server.uploads().stream()
                .anyMatch(u -> new String(u.bytes, StandardCharsets.UTF_8).contains("t4 crash"))));
    }

    @Test
    public void roleReportWithoutLoginFails() {
        AppRun run = bootInitialised();
        int reports = server.roleReports().size();
        boolean[] result = new boolean[2];
        RoleInfo role = new RoleInfo();
        role.setRole_id("r2");
        role.setServer_id("2");
        // This run never logs in, so the report is expected to call the fail callback and add
        // nothing to the server's role reports.
        SPGameSdk.GAME_SDK.reportRoleData(role, new IRoleInfo() {
            @Override
            public void roleInfoSuccessResult() {
                result[0] = true;
            }

            @Override
            public void roleinfoFailResult() {
                result[1] = true;
            }
        });
        assertTrue(run.until(() -> result[1]));
        assertFalse(result[0]);
        assertEquals(reports, server.roleReports().size());
    }

    /** event_status of the init reply switches the channel's event log; AppsFlyer is told either way. */
    @Test
    public void eventLogFollowsInitEventStatus() {
        // event_status 0 before the first boot switches the channel event log off for that run.
        server.setInitField("event_status", 0);
        int events = server.events().size();
        AppRun run = bootInitialised();
        // Not awaited; with the log off, this report adds no af_dailycheck to the server.
        run.main.setMKExtData("{\"roleId\":\"r3\",\"serverId\":\"3\",\"dataTypeStr\":\"secondRetention\"}");
        server.setInitField("event_status", 1);
        // A second boot with the log on sends the same report again.
        AppRun again = bootInitialised();
        again.main.setMKExtData("{\"dataTypeStr\":\"secondRetention\"}");
        assertTrue(again.until(() -> newEvent(events, "af_dailycheck")));
        // Exactly one af_dailycheck since the snapshot, so the first run's report was not logged.
        assertEquals(1, eventNames().subList(events, eventNames().size()).stream().filter("af_dailycheck"::equals).count());
    }

    @Test
    public void countryCodeAnswersUnity() {
        AppRun run = bootInitialised();
        // The SIM country is set after init and before the call, so the answer reflects it.
        shadowOf((TelephonyManager) run.main.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("tw");
        int before = run.sent("OnCallExtMethodResult").size();
        run.main.CallExtData("getCountryCode4LuZhu", "");
        assertTrue(run.until(() -> run.sent("OnCallExtMethodResult").size() > before));
        List<String> all = run.sent("OnCallExtMethodResult");
        // The ext call answers asynchronously through OnCallExtMethodResult with result "1", and
        // the direct getter returns the same 1.
        assertEquals("{\"name\":\"getCountryCode4LuZhu\",\"result\":\"1\"}", all.get(all.size() - 1));
        assertEquals(1, run.main.GetCountryCode4LuZhu());
    }
}
