package com.zaldenia.sdk.model.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.model.login.Login;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.DeviceActivityManager;

/** With a saved account the next doLogin (after a restart) logs in on AutoActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class AutoLoginTest {

    /**
     * Registers on a fresh login screen, so the account and its saved login data exist before the
     * restart.
     */
    private static AppRun registered(String email) throws Exception {
        AppRun run = Login.open();
        Login.register(run, email, "secret1");
        return run;
    }

    /** Wait screen, the login request with the saved password, the success banner, then resultCode 4 and the float ball. */
    @Test
    public void savedAccountLogsInAfterRestart() throws Exception {
        AppRun run = Login.restart(registered("auto@mail.com"));
        assertTrue(run.until(() -> run.device.foreground() instanceof AutoActivity));
        assertTrue(Login.text(run, "sp_tv_auto_name").contains("auto@mail.com"));
        // The count is taken once AutoActivity is in front, so the +1 below is the auto-login's
        // own request and not the registration's.
        int logins = run.server.count("user/login");
        assertTrue(run.until(() -> run.device.find("sp_tv_success_name") != null));
        assertEquals(logins + 1, run.server.count("user/login"));
        // The step is empty because Unity is told only after the banner shows, so the code-4
        // message is still to come when success() takes its count.
        assertEquals("auto@mail.com", Login.success(run, () -> { }).getString("nickName"));
        // Lets the float ball be added before it is looked up.
        run.device.pump();
        assertNotNull(run.device.find("sp_float_icon"));
    }

    /** "Switch account" stops the auto-login before its request and opens the login screen. */
    @Test
    public void switchAccountOpensLoginScreen() throws Exception {
        AppRun run = Login.restart(registered("switch@mail.com"));
        assertTrue(run.until(() -> run.device.find("sp_btn_switch_account") != null));
        // The count is taken before the click, so a request the auto screen still sends would
        // raise it.
        int logins = run.server.count("user/login");
        run.device.click("sp_btn_switch_account");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        // Idles long enough that a delayed auto-login request would show up in the count.
        run.device.idle(4000);
        assertEquals(logins, run.server.count("user/login"));
        assertTrue(run.device.foreground() instanceof LoginActivity);
    }

    /** A saved password the server refuses: its message, then the login screen; no network: login failure for the game. */
    @Test
    public void refusedPasswordAndNetworkFailure() throws Exception {
        AppRun run = registered("stale@mail.com");
        // Overwrites the saved password with one the server never accepted, so the restart logs in
        // with a refused password.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(run.main, "stale@mail.com", "changed1", "login", "stale@mail.com");
        AppRun again = Login.restart(run);
        assertTrue(again.until(() -> again.device.foreground() instanceof LoginActivity));
        assertEquals("wrong account or password", Login.toast());

        // Only user/login is made unreachable. The server outlives this test, so the finally block
        // always restores it.
        again.server.setUnreachable("user/login");
        try {
            // Puts back the right password, so the failure below comes from the network and not
            // from a refused password.
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(again.main, "stale@mail.com", "secret1", "login", "stale@mail.com");
            AppRun third = Login.restart(again);
            // 3 is the failure code. The step is empty because the auto-login started by restart
            // sends the message.
            assertEquals(3, Login.result(third, () -> { }));
            assertFalse(third.device.foreground() instanceof AutoActivity);
        } finally {
            again.server.setUnreachable(null);
        }
    }

    /** Saved data: newest email first, at most 3, no doubles; password only in preferences, not the SD copy; logout keeps the list. */
    @Test
    public void savedAccountsKeptAndCapped() {
        AppRun run = AppRun.boot();
        AutoLoginLogic logic = SPGameSdk.GAME_SDK.getAutoLoginLogic();
        // nothing saved yet (an earlier test's copy on the SD card gone): clearing an account's data leaves nothing behind
        new File(FileUtil.getSDCardBaseDir(), "zaldenia/data/" + run.main.getPackageName() + "/info").delete();
        logic.clearLoginData("a@m.com");
        assertEquals(0, logic.getLoginData(run.main).size());
        // Order saved is a, b, c, b, d. Newest first without doubles gives d, b, c, a, and the cap
        // of 3 drops a.
        for (String e : new String[]{"a@m.com", "b@m.com", "c@m.com", "b@m.com", "d@m.com"}) {
            logic.saveLoginData(run.main, e, "pw-" + e, "login", e);
        }
        // A guest save changes the last account and type but joins no email list, and its empty
        // password leaves d's saved one.
        logic.saveLoginData(run.main, "Guest7", "", "tourist", "Guest7");
        JsonObject data = logic.getLoginData(run.main);
        assertEquals("[{\"email\":\"d@m.com\"},{\"email\":\"b@m.com\"},{\"email\":\"c@m.com\"}]", data.get("loginData").toString());
        assertEquals("Guest7", data.get("LastLoginAccount").getAsString());
        assertEquals("tourist", logic.autoLogin(run.main).get("login_type"));
        assertEquals("pw-d@m.com", data.get("LastLoginPassword").getAsString());
        String sd = new String(FileUtil.loadFileFromSDCard(run.main, FileUtil.getSDCardBaseDir() + File.separator
                + "zaldenia/data/" + run.main.getPackageName() + "/info"));
        assertTrue(sd.contains("d@m.com"));
        // The SD copy holds the emails but never a password.
        assertFalse(sd.contains("pw-"));

        logic.logOut(run.main);
        data = logic.getLoginData(run.main);
        // Logout clears only the password and keeps the account list.
        assertEquals("", data.get("LastLoginPassword").getAsString());
        assertEquals(3, data.getAsJsonArray("loginData").size());
    }
}
