/*
 * Logs in as a guest through Unity's doLogin and checks two things: the /Api/login request sent to
 * the fusion server and the JSON that onLogin receives. guestLogin and bootAndInit are shared with
 * FusionOrderTest. The login screen may or may not open, so guestLogin waits for whichever comes
 * first. resultCode 4 is expected for success and 3 for refusal.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** The fusion login (/Api/login) after the channel login, and what Unity's login callback gets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FusionLoginTest {

    /** Unity's login as a player makes it: doLogin, then "Play as guest" if the login screen opens; the message Unity gets. */
    static String guestLogin(AppRun run) {
        // Counts the messages already sent, so that only a new onLogin counts as the answer.
        int before = run.sent("onLogin").size();
        run.main.doLogin("x");
        run.until(() -> run.device.foreground() instanceof LoginActivity || run.sent("onLogin").size() > before);
        // If the login screen is not in front, the answer came without it and no click is needed.
        if (run.device.foreground() instanceof LoginActivity) {
            assertTrue(run.device.click("sp_btn_guest"));
        }
        assertTrue(run.until(() -> run.sent("onLogin").size() > before));
        List<String> all = run.sent("onLogin");
        // Returns the newest onLogin message.
        return all.get(all.size() - 1);
    }

    static AppRun bootAndInit() {
        AppRun run = AppRun.boot();
        run.init();
        // The init result may already be in before run.init, so the test waits only when none has
        // been sent.
        if (run.sent("onInit").isEmpty()) assertNotNull(run.await("onInit"));
        return run;
    }

    @Test
    public void fusionLoginReplyReachesUnityAsUserJson() throws Exception {
        AppRun run = bootAndInit();
        JSONObject reply = new JSONObject(guestLogin(run));
        assertEquals(4, reply.getInt("resultCode"));
        List<ServerStandIn.Received> sent = run.server.fusionRequests();
        JsonObject asked = sent.get(sent.size() - 1).params;
        assertEquals("Api/login", sent.get(sent.size() - 1).path);
        assertEquals("1001", asked.get("game_id").getAsString());
        assertEquals("100101", asked.get("sub_game_id").getAsString());
        assertEquals("luzhu", asked.get("platform").getAsString());
        assertTrue(asked.get("login_token").getAsString().length() > 0);

        JSONObject user = reply.getJSONObject("data");
        // uid must equal the account id the SDK stored, and that id must be positive.
        assertEquals(String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()), user.getString("uid"));
        assertTrue(UsLocalSaveHelper.getInstance().getAccountID() > 0);
        // channelUid echoes the uuid sent in the login request.
        assertEquals(asked.get("uuid").getAsString(), user.getString("channelUid"));
        assertEquals("luzhu", user.getString("channel"));
        assertTrue(user.getString("accessToken").length() > 0);
        assertTrue(user.getString("nickName").length() > 0);
    }

    @Test
    public void fusionLoginRefusedReachesUnityAsFailure() throws Exception {
        AppRun run = bootAndInit();
        run.server.fusionFields.put("game_id", "9999");
        try {
            JSONObject reply = new JSONObject(guestLogin(run));
            assertEquals(3, reply.getInt("resultCode"));
            // The server's reason arrives under data.detail.
            assertEquals("unknown game", reply.getJSONObject("data").getString("detail"));
        } finally {
            run.server.fusionFields.put("game_id", "1001");
        }
    }
}
