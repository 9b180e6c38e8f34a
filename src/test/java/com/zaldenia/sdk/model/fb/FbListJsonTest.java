/*
 * Checks the task list that the SDK returns to Unity for the "_getActivityList" extension call. A
 * second client, signed with the session's own tokens, puts the three tasks into three different
 * states: task 1 is reported and then awarded, task 2 is only reported, and task 3 is left alone.
 * The list is then fetched and each row is compared field by field. After a logout made through
 * that same client, the same call returns the failure text instead of a data object.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FbListJsonTest {

    /**
     * The list Share2FacebookUtil builds for Unity: one object per task with the server's status and
     * finish flag and the invite text under "invited_content"; a list that cannot be had gives the
     * failure text instead.
     */
    @Test
    public void activityListJsonForUnity() throws Exception {
        AppRun run = Playing.start("port");
        Context ctx = RuntimeEnvironment.getApplication();
        // The map is reused for every post. Only "id" changes between calls, so the token pair
        // stays the same and each post acts on the task that "id" names at that moment.
        Map<String, Object> session = new HashMap<>();
        session.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(ctx));
        session.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(ctx));
        session.put("id", 1);
        // Task 1 is reported and then awarded, so row 0 expects status 2 and finish 1. Task 2 is
        // only reported, so it expects status 1 and finish 0. Task 3 is never touched and expects
        // 0 and 0.
        Playing.post(run, "fb/report-task", session);
        Playing.post(run, "fb/get-award", session);
        session.put("id", 2);
        Playing.post(run, "fb/report-task", session);

        run.main.CallExtData("_getActivityList", "0");
        // next waits for a result newer than any already sent for this method, so it cannot return
        // the one from Playing.start's session.
        JsonArray data = FbExtMethodsTest.next(run, "_getActivityList").getAsJsonObject("result").getAsJsonArray("data");
        int[][] statusFinish = {{2, 1}, {1, 0}, {0, 0}};
        for (int i = 0; i < 3; i++) {
            JsonObject task = data.get(i).getAsJsonObject();
            // Both id and type equal i + 1, so the rows must come back ordered by id with types
            // "1", "2" and "3".
            assertEquals(i + 1, task.get("id").getAsInt());
            assertEquals(String.valueOf(i + 1), task.get("type").getAsString());
            assertEquals(statusFinish[i][0], task.get("status").getAsInt());
            assertEquals(statusFinish[i][1], task.get("finish").getAsInt());
        }
        assertEquals("Come and play with me!", data.get(0).getAsJsonObject().get("invited_content").getAsString());
        // The share_url is the server's base URL plus the page path and the task query.
        assertEquals(run.server.url() + "/page/share?task=1", data.get(0).getAsJsonObject().get("share_url").getAsString());

        // The SDK still holds these tokens after the logout, so the next list request is expected
        // to fail and give the failure text as "result".
        Playing.post(run, "user/logout", session);
        run.main.CallExtData("_getActivityList", "0");
        assertEquals("\u83b7\u53d6\u6d3b\u52a8\u5217\u8868\u6570\u636e\u5931\u8d25",
                FbExtMethodsTest.next(run, "_getActivityList").get("result").getAsString());
    }
}
