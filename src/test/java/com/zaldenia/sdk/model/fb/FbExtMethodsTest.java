package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.DeviceActivityManager;

/**
 * Calls the extension methods as Unity does, by name with string arguments, and reads the replies
 * off OnCallExtMethodResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FbExtMethodsTest {

    /**
     * The game's Facebook extension calls: the task list; a like (page opened outside, reported when the
     * player comes back); the award (once); share and invite through the Facebook share dialog, which on
     * this host is a web dialog the player can only close (a failure).
     */
    @Test
    public void extensionCallsReachServerAndUnity() {
        AppRun run = Playing.start("port");
        String url = run.server.url();
        run.main.CallExtData("_getActivityList", "0");
        assertEquals(3, next(run, "_getActivityList").getAsJsonObject("result").getAsJsonArray("data").size());

        // JSON array form: the method name, then the like page URL, the share URL and the task id
        // 2.
        run.main.CallExtMethodJson("[\"_userTouchLike\",\"" + url + "/page/fanpage\",\"" + url + "/page/share\",\"2\"]");
        run.device.pump();
        assertEquals(url + "/page/fanpage", run.device.outside.get(run.device.outside.size() - 1).getDataString());
        // The like is reported only when the player comes back, so its result is read after the
        // return.
        run.device.leaveAndReturn();
        assertEquals("\u70b9\u8d5e\u6210\u529f", result(run, "_userTouchLike"));
        // Task 2 is claimed twice: the second reply must differ, and the score shows the award was
        // paid once.
        run.main.CallExtData("_userGetGift", "2");
        assertEquals("\u9886\u53d6\u5956\u52b1\u6210\u529f", next(run, "_userGetGift").get("result").getAsString());
        run.main.CallExtData("_userGetGift", "2");
        assertEquals("\u9886\u53d6\u5956\u52b1\u5931\u8d25", next(run, "_userGetGift").get("result").getAsString());
        assertEquals(20, run.server.score(Playing.uuid(run)));

        run.main.CallExtMethodJson("[\"_shareToFB\",\"" + url + "/page/share?task=1\",\"1\"]");
        run.device.pump();
        assertEquals("com.facebook.FacebookActivity", run.device.foreground().getClass().getName());
        // Back closes the web dialog unfinished, which counts as a failed share.
        run.device.back();
        assertEquals("\u5206\u4eab\u5931\u8d25", result(run, "_shareToFB"));
        run.main.CallExtMethodJson("[\"_invitedActivity\",\"" + url + "/page/share?task=3\",\"3\"]");
        run.device.pump();
        assertEquals("com.facebook.FacebookActivity", run.device.foreground().getClass().getName());
        run.device.back();
        assertEquals("\u9080\u8bf7\u5931\u8d25", result(run, "_invitedActivity"));
        // Only the like was reported; the closed share and invite add nothing.
        assertEquals(1, run.server.count("fb/report-task"));
    }

    /** The OnCallExtMethodResult messages for that method, as JSON, oldest first. */
    static List<JsonObject> results(AppRun run, String name) {
        List<JsonObject> found = new java.util.ArrayList<>();
        for (String m : run.sent("OnCallExtMethodResult")) {
            JsonObject o = JsonParser.parseString(m).getAsJsonObject();
            if (o.get("name").getAsString().equals(name)) found.add(o);
        }
        return found;
    }

    /** Runs until a new result for that method arrives; returns it. */
    static JsonObject next(AppRun run, String name) {
        // results() is rebuilt from every sent message, so index `before` is the first new reply
        // and an earlier one is never taken for it.
        int before = results(run, name).size();
        assertTrue(name, run.until(() -> results(run, name).size() > before));
        return results(run, name).get(before);
    }

    private static String result(AppRun run, String name) {
        List<JsonObject> all = results(run, name);
        // Exactly one reply is expected, so this is only for methods called once per test.
        assertEquals(name, 1, all.size());
        return all.get(0).get("result").getAsString();
    }
}
