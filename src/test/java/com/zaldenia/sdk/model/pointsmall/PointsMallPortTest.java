/*
 * Drives the portrait mall through the running app. A second player first joins with this player's
 * invite code through server requests. The mall, opened from the float ball, is then checked for
 * balance, friend count, the two first-visit tips and the invited-friends list. Reopening the mall
 * checks that the tips do not come back. friendJoins chains init, guest login and bind-code, and
 * reuses one fields map, so each request also carries the tokens gathered before it.
 */
package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zaldenia.sdk.model.pointsmall.PointsMallTest.row;
import static com.zaldenia.sdk.model.pointsmall.PointsMallTest.text;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.fb.Playing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class PointsMallPortTest {

    /**
     * Portrait mall after a friend joined with the player's invite code: balance and friend count from
     * getInfo, the friend in the invited-friends list, and the two first-visit tips shown once only.
     */
    @Test
    public void portraitMallShowsFriendsAndTipsOnce() throws Exception {
        // The "port" qualifier makes the float ball open PointsMallProtActivity rather than the
        // landscape mall.
        AppRun run = Playing.start("w400dp-h800dp-port");
        String uuid = Playing.uuid(run);
        // The friend must join before the mall opens, so that the friend count already shows 1.
        String friend = friendJoins(run, run.server.selfCode(uuid));
        run.device.click("sp_float_ball");
        run.device.click("open_shop");
        assertTrue(run.device.foreground() instanceof PointsMallProtActivity);
        assertEquals("100", text(run.device.find("user_score")));
        assertEquals("Friends invited: 1", text(run.device.find("user_friend")));

        // The first tip appears only after the mall has loaded, so the test polls for it instead
        // of clicking at once.
        assertTrue(run.until(() -> run.device.find("open_show_btm") != null));
        run.device.click("open_show_btm");
        assertTrue(run.until(() -> run.device.find("open_close_tip") != null));
        run.device.click("open_close_tip");
        // Closing the second tip must remove it from the screen.
        assertNull(run.device.find("open_close_tip"));

        run.device.click("points");
        assertTrue(run.device.foreground() instanceof PointsInviterDetailActivity);
        RecyclerView friends = (RecyclerView) run.device.find("points_detail_list");
        // The friends list fills from a server reply, so the test waits until its first row is
        // laid out.
        assertTrue(run.until(() -> row(friends, 0) != null));
        // The row's name is the friend's uuid that friendJoins returned.
        assertEquals(friend, text(row(friends, 0).findViewById(R.id.point_name)));
        run.device.click("fl_back");

        // The first back left the friends page; this one leaves the mall, so open_shop starts a
        // second visit.
        run.device.click("fl_back");
        run.device.click("open_shop");
        assertTrue(run.device.foreground() instanceof PointsMallProtActivity);
        // pumpUntil returning false means the first tip never appeared within the 1500 wait, which
        // shows the tips are shown once only.
        assertFalse(run.device.pumpUntil(() -> run.device.find("open_show_btm") != null, 1500));
    }

    /** Another player starts the game, logs in as a guest and binds the code; returns the friend's uuid. */
    private static String friendJoins(AppRun run, String code) throws Exception {
        // One map serves all three requests; each call adds fields and keeps the earlier ones.
        Map<String, Object> fields = new HashMap<>();
        // init answers with the access_token under "data", and later requests need it.
        fields.put("access_token", Playing.post(run, "init/init", fields).getAsJsonObject("data").get("access_token").getAsString());
        fields.put("login_type", "tourist");
        // Gives this guest login its own device uid, so it is not the main player's login.
        fields.put("extra_params", "{\"uid\":\"friend-device\"}");
        JsonObject login = Playing.post(run, "user/login", fields).getAsJsonObject("data");
        fields.put("login_token", login.get("login_token").getAsString());
        fields.put("code", code);
        // The bind-code reply must carry code 200, or the invite would not count.
        assertEquals(200, Playing.post(run, "commission/bind-code", fields).get("code").getAsInt());
        return login.get("uuid").getAsString();
    }
}
