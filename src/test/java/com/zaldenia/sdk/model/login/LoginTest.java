/*
 * Runs doLogin from the game's main activity through the SDK login screen against the test server,
 * and checks the onLogin messages Unity receives. The tests cover email registration, a wrong
 * password followed by a mailed-code reset, closing the screen (code 3), the policy page, guest
 * login, init's login_way hiding buttons, and a refused storage permission that leads to the app
 * settings page. Each test boots its own AppRun through Login.open or AppRun.boot. Tests that
 * change a shared server field or the static SDK_INT restore it in finally.
 */
package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.provider.Settings;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.dialog.NoticeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.DeviceActivityManager;

/** doLogin through the login screen to the fusion login and Unity's resultCode 4 (or 3). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class LoginTest {

    /** Register on the login screen: token and account kept, Unity gets the user, the float ball shows. */
    @Test
    public void registerLogsInAndShowsFloatBall() throws Exception {
        AppRun run = Login.open();
        JSONObject user = Login.register(run, "new@mail.com", "secret1");
        assertEquals("new@mail.com", user.getString("nickName"));
        // channelUid must be the uuid the server holds for this email, which ties the fusion login
        // to the channel account.
        assertEquals(run.server.uuidOf("new@mail.com"), user.getString("channelUid"));
        // The "Api/login" count shows that the fusion login request was made after the channel
        // login.
        assertTrue(run.server.count("Api/login") > 0);
        TokenLogic token = SPGameSdk.GAME_SDK.getTokenLogic();
        // An email account gives type 1; the guest login below gives type 2.
        assertEquals(1, token.getAccountType(run.main));
        assertTrue(token.getLoginToken(run.main).length() > 0);
        // The plain password is kept in the auto-login data so the next start can log in without
        // the screen.
        assertEquals("secret1", SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(run.main).get("LastLoginPassword").getAsString());
        assertNotNull("float ball", run.device.find("sp_float_icon"));
    }

    /** Wrong password shows the server's message; the code mailed by find-password resets it; the new one logs in. */
    @Test
    public void wrongPasswordThenResetAndLogIn() throws Exception {
        AppRun run = Login.open();
        Login.register(run, "reset@mail.com", "secret1");
        // doLogout reports resultCode 5 to Unity.
        assertEquals(5, Login.result(run, () -> run.main.doLogout("x")));
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        // The email field is prefilled from the saved account, so only the password needs typing.
        assertEquals("reset@mail.com", Login.text(run, "sp_et_email"));
        run.device.type("sp_et_password", "wrong12");
        run.device.click("sp_btn_submit");
        // The toast carries the server's message, and until waits for the reply before the screen
        // is checked.
        assertTrue(run.until(() -> "wrong account or password".equals(Login.toast())));
        assertTrue(run.device.foreground() instanceof LoginActivity);

        run.device.click("sp_tv_forget");
        run.device.click("sp_btn_submit");
        assertTrue(run.until(() -> run.device.find("sp_et_code") != null));
        // This picks a code that cannot match the mailed one: if the mailed code is "000000" it
        // types "111111", otherwise "000000". The first submit therefore always gets the
        // wrong-code message.
        run.device.type("sp_et_code", "000000".equals(run.server.resetCode("reset@mail.com")) ? "111111" : "000000");
        run.device.type("sp_et_password", "secret2");
        run.device.type("sp_et_password_again", "secret2");
        run.device.click("sp_btn_submit");
        assertTrue(run.until(() -> "verification code is wrong".equals(Login.toast())));
        // Typing the mailed code replaces the wrong one, and the same submit now resets the
        // password.
        run.device.type("sp_et_code", run.server.resetCode("reset@mail.com"));
        run.device.click("sp_btn_submit");
        // A successful reset returns to the login form, where the register link shows again.
        assertTrue(run.until(() -> run.device.find("sp_tv_register") != null));
        run.device.type("sp_et_password", "secret2");
        assertEquals("reset@mail.com", Login.success(run, () -> run.device.click("sp_btn_submit")).getString("nickName"));
    }

    /** Closing the screen tells the game 3; the policy opens its page; a guest then logs in. */
    @Test
    public void closePolicyAndGuest() throws Exception {
        AppRun run = Login.open();
        run.device.click("sp_tv_policy");
        assertTrue(run.until(() -> run.device.foreground() instanceof NoticeDialog));
        run.device.back();
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        // Closing the screen reports code 3. No login took place, so there is no float ball.
        assertEquals(3, Login.result(run, () -> run.device.click("sp_login_close")));
        assertNull(run.device.find("sp_float_icon"));

        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        assertTrue(Login.guest(run).getString("nickName").startsWith("Guest"));
        assertEquals(2, SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(run.main));
    }

    /** login_way of the init reply: closed ways hide the guest and Facebook buttons. */
    @Test
    public void loginWayHidesClosedWays() {
        Map<String, Integer> closed = new LinkedHashMap<>();
        closed.put("facebook", 0);
        closed.put("tourist", 0);
        // AppRun.server() is shared across tests, so the current login_way is saved here for the
        // finally block to restore.
        Object open = AppRun.server().initFields.get("login_way");
        // A value of 0 closes a way. Facebook and guest are closed, while the email form stays.
        AppRun.server().setInitField("login_way", closed);
        try {
            AppRun run = Login.open();
            assertNull(run.device.find("sp_btn_guest"));
            assertNull(run.device.find("sp_btn_facebook"));
            assertNotNull(run.device.find("sp_btn_submit"));
        } finally {
            AppRun.server().setInitField("login_way", open);
        }
    }

    /** Storage refused on API level 23: confirming the adapter's dialog leads on to the settings page. */
    @Test
    public void refusedStorageOnApi23GoesThroughSettings() {
        AppRun run = AppRun.boot();
        run.init();
        // Adding the permission to denied makes the device refuse the storage request.
        run.device.denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 23 (M) so the code paths for that API level run. It is static, so the
        // real value is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            run.main.doLogin("x");
            // button1 is the positive button of the adapter's permission dialog.
            assertTrue(run.until(() -> run.device.find("button1") != null));
            run.device.click("button1");
            assertTrue(run.until(() -> run.device.outside.size() > 0));
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, run.device.outside.get(0).getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Storage refused: the adapter's dialog, its settings page, back; once granted there, the login screen opens. */
    @Test
    public void refusedStorageGoesThroughSettings() {
        AppRun run = AppRun.boot();
        run.init();
        run.device.denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.find("button1") != null));
        run.device.click("button1");
        assertTrue(run.until(() -> run.device.outside.size() > 0));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, run.device.outside.get(0).getAction());
        // Coming back from settings with the permission still refused brings the dialog up again,
        // and no login or register request has been sent.
        assertTrue("asked again", run.until(() -> run.device.find("button1") != null));
        assertEquals(0, run.server.count("user/login") + run.server.count("user/register"));

        run.device.denied.clear();
        // The grant is cleared from the device's refusals and granted on the application, so the
        // next check passes and the login screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.device.click("button1");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
    }
}
