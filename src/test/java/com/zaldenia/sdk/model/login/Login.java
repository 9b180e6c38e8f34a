package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.SPGameSdk;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Steps a player takes on the login screen, shared by the login, auto-login and user-centre tests. */
public final class Login {

    private Login() {
    }

    /** Boots the app, lets Unity init, and runs doLogin until the login screen is in front. */
    public static AppRun open() {
        // an earlier test's game screen is gone, and with it its float ball (the SDK keeps one in a static)
        SPGameSdk.GAME_SDK.closeFloatView(null);
        AppRun run = login(AppRun.boot());
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        return run;
    }

    /** The player closes the game and starts it again (same process, saved data kept), then doLogin. */
    public static AppRun restart(AppRun old) {
        // Finishing the main activity and pumping lets it close before the new boot. Statics and
        // preferences remain.
        old.main.finish();
        old.device.pump();
        return login(AppRun.boot());
    }

    private static AppRun login(AppRun run) {
        // Waits for the init request issued at boot before init and doLogin run.
        run.until(() -> run.server.count("init/init") > 0);
        run.init();
        run.main.doLogin("x");
        run.device.pump();
        return run;
    }

    /** Registers email/password on the open login screen; returns the JSON data Unity got with resultCode 4. */
    public static JSONObject register(AppRun run, String email, String password) throws Exception {
        run.device.click("sp_tv_register");
        run.device.type("sp_et_email", email);
        run.device.type("sp_et_password", password);
        run.device.type("sp_et_password_again", password);
        // Goes through success() so the onLogin count is taken before the submit click.
        return success(run, () -> run.device.click("sp_btn_submit"));
    }

    public static JSONObject guest(AppRun run) throws Exception {
        return success(run, () -> run.device.click("sp_btn_guest"));
    }

    /** Does the step and checks that Unity gets login success (code 4) with the user's fields. */
    public static JSONObject success(AppRun run, Runnable step) throws Exception {
        // The count is taken before the step, so a message from an earlier login is never read as
        // this one.
        int before = run.sent("onLogin").size();
        step.run();
        assertTrue(run.until(() -> run.sent("onLogin").size() > before));
        JSONObject msg = new JSONObject(run.sent("onLogin").get(before));
        // The whole message is the failure text, so a wrong code shows what Unity got.
        assertEquals(msg.toString(), 4, msg.getInt("resultCode"));
        JSONObject data = msg.getJSONObject("data");
        for (String key : new String[]{"nickName", "uid", "accessToken", "channelUid"}) {
            assertTrue(key, data.getString(key).length() > 0);
        }
        // Every successful login reports the channel "luzhu".
        assertEquals("luzhu", data.getString("channel"));
        return data;
    }

    /** The resultCode of the newest onLogin message after the step. */
    public static int result(AppRun run, Runnable step) throws Exception {
        int before = run.sent("onLogin").size();
        step.run();
        assertTrue(run.until(() -> run.sent("onLogin").size() > before));
        // Reads the first message after the count, not the newest.
        return new JSONObject(run.sent("onLogin").get(before)).getInt("resultCode");
    }

    public static String text(AppRun run, String id) {
        // A missing view fails with its id rather than a NullPointerException.
        assertNotNull(id, run.device.find(id));
        return ((TextView) run.device.find(id)).getText().toString();
    }

    public static String toast() {
        // With no toast, valueOf yields "null", so callers can compare with equals without a null
        // check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
