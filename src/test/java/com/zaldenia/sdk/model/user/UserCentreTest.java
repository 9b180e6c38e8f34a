/*
 * Robolectric tests that drive the SDK's logout and user-centre screens by clicking and typing
 * into views by id, then wait until the expected activity is in the foreground. Each test takes a
 * run from Login.open and logs in as a guest, with an email registration or through Facebook. It
 * then checks the UI text, the toasts and the clipboard, and the request counts, scores and invite
 * codes that run.server keeps. openCentre, inviterThenSecondAccount and clipboard are shared
 * steps. Logout is expected to report 5 whichever way it is reached.
 */
package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.belrevex.ft.AppRun;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.bind.UserbindEmailActivity;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.login.Login;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.TokenLogic;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.DeviceActivityManager;

/** doLogout, and the float ball's user centre with its screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class UserCentreTest {

    /**
     * Taps the float ball and fails the test unless UserActivity comes to the front. It needs a
     * logged-in run, because after logout the float icon is gone.
     */
    private static void openCentre(AppRun run) {
        run.device.click("sp_float_icon");
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity));
    }

    /** Registers the inviter, logs out and registers a second account on the same device; returns the inviter's channel uid. */
    private static String inviterThenSecondAccount(AppRun run, String inviter, String second) throws Exception {
        // The channelUid from the first registration is the key that run.server.selfCode and
        // run.server.score take for the inviter.
        String uid = Login.register(run, inviter, "secret1").getString("channelUid");
        // The logout has to report 5 before doLogin, which the next step expects to bring up
        // LoginActivity.
        assertEquals(5, Login.result(run, () -> run.main.doLogout("x")));
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        // The second account stays logged in when the helper returns, so callers go on acting as
        // that account.
        Login.register(run, second, "secret1");
        return uid;
    }

    private static String clipboard(AppRun run) {
        // Reads the first item of the primary clip. String.valueOf turns a null text into "null",
        // so an emptied clipboard must still hold an item with empty text for callers comparing
        // against "".
        return String.valueOf(((ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    }

    /** doLogout: the server logout, local login cleared, float ball gone, Unity gets 5; the next doLogin opens the login screen. */
    @Test
    public void doLogoutClearsLogin() throws Exception {
        AppRun run = Login.open();
        Login.guest(run);
        // The count is taken as a baseline, so the check below sees exactly one more logout
        // request for this call, whatever was counted before.
        int logouts = run.server.count("user/logout");
        assertEquals(5, Login.result(run, () -> run.main.doLogout("x")));
        assertEquals(logouts + 1, run.server.count("user/logout"));
        // A cleared login token reads back as the empty string, not null.
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(run.main));
        assertNull(run.device.find("sp_float_icon"));
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
    }

    /** A guest without email: the warning (cancel keeps the login; log out anyway), bind email from it, then logout goes straight through. */
    @Test
    public void guestWarningBindEmailThenLogout() throws Exception {
        AppRun run = Login.open();
        Login.guest(run);
        openCentre(run);
        assertEquals(run.main.getString(R.string.sp_accountCenter_status_freePlaying), Login.text(run, "tv_bindStatus"));
        assertEquals("V1.0.0", Login.text(run, "version_name"));
        run.device.click("tv_logoutAccount");
        // A guest with no email gets a tips dialog instead of an immediate logout. The step waits
        // for its cancel button.
        assertTrue(run.until(() -> run.device.find("sp_btn_tips_cancel") != null));
        run.device.click("sp_btn_tips_cancel");
        // After cancel the login is kept and the logout row can be used again.
        assertTrue(run.device.find("tv_logoutAccount").isEnabled());
        run.device.click("tv_logoutAccount");
        // "Log out anyway" from the same dialog ends the login with result 5.
        assertEquals(5, Login.result(run, () -> run.device.click("sp_btn_tips_logout")));

        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.foreground() instanceof LoginActivity));
        Login.guest(run);
        openCentre(run);
        // Baseline for the single logout request that the bound account makes at the end of this
        // test.
        int logouts = run.server.count("user/logout");
        run.device.click("tv_logoutAccount");
        // The bind choice in the warning dialog leads to the email-binding screen instead of
        // logging out.
        run.device.click("sp_btn_tips_bind");
        assertTrue(run.until(() -> run.device.foreground() instanceof UserbindEmailActivity));
        run.device.type("sp_et_email", "bound@mail.com");
        run.device.type("sp_et_password", "secret1");
        run.device.type("sp_et_password_again", "secret1");
        run.device.click("sp_btn_submit");
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity));
        // Once an email is bound, the status turns to binding and the bind row becomes the
        // change-password entry.
        assertEquals(run.main.getString(R.string.sp_accountCenter_status_isBinding), Login.text(run, "tv_bindStatus"));
        assertEquals(run.main.getString(R.string.sp_changePassword_title), Login.text(run, "tv_email_bind"));
        // With an email bound there is no warning, so one tap on logout gives 5 directly.
        assertEquals(5, Login.result(run, () -> run.device.click("tv_logoutAccount")));
        assertEquals(logouts + 1, run.server.count("user/logout"));
        assertFalse(run.device.foreground() instanceof UserActivity);
    }

    /** An invite code the player copied in another app ("SP…Game&code&…") is bound when the game comes back to the front. */
    @Test
    public void copiedInviteCodeIsBoundOnReturn() throws Exception {
        AppRun run = Login.open();
        String inviter = inviterThenSecondAccount(run, "sharer@mail.com", "copier@mail.com");
        ((ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", "SPGame&" + run.server.selfCode(inviter) + "&join"));
        // The clip text has the form SPGame&<inviter code>&join. Leaving and returning to the game
        // makes the SDK read it for the logged-in second account.
        run.device.leaveAndReturn();
        assertTrue(run.until(() -> run.server.score(inviter) == 100));
        // After the bind, the clipboard is left holding empty text.
        assertEquals("", clipboard(run));
    }

    /** Email account: change password (server's message on a wrong old one), invite code (errors shown, row hidden once bound), share, mall, key hash. */
    @Test
    public void emailAccountScreens() throws Exception {
        AppRun run = Login.open();
        String inviter = inviterThenSecondAccount(run, "inviter@mail.com", "invitee@mail.com");
        openCentre(run);
        // The bound email is shown in parentheses.
        assertEquals("(invitee@mail.com)", Login.text(run, "tv_email_accout"));

        run.device.click("tv_email_bind");
        assertTrue(run.until(() -> run.device.foreground() instanceof ChagePasswordActivity));
        // A wrong old password. The server's own message has to appear as the toast.
        run.device.type("sp_et_old_password", "nope123");
        run.device.type("sp_et_password", "secret2");
        run.device.type("sp_et_password_again", "secret2");
        run.device.click("sp_btn_submit");
        assertTrue(run.until(() -> "wrong password".equals(Login.toast())));
        // Only the old password is retyped, and the new-password fields still hold secret2.
        run.device.type("sp_et_old_password", "secret1");
        run.device.click("sp_btn_submit");
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity));
        // A successful change also updates the password that the auto-login data keeps.
        assertEquals("secret2", SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(run.main).get("LastLoginPassword").getAsString());

        String own = run.server.selfCode(run.server.uuidOf("invitee@mail.com"));
        // The invite code is filled in after the centre opens, so the step waits until it appears
        // in parentheses.
        assertTrue(run.until(() -> Login.text(run, "invite_code").contains("(" + own + ")")));
        run.device.click("user_invite_share");
        // Share first copies the bare own code to the clipboard, then opens the Facebook activity.
        assertEquals(own, clipboard(run));
        assertTrue(run.until(() -> run.device.foreground() instanceof com.facebook.FacebookActivity));
        run.device.back();
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity));
        run.device.click("fb_copy");
        // fb_copy puts something other than the bare code on the clipboard.
        assertFalse(own.equals(clipboard(run)));
        run.device.click("account_input_invite");
        assertTrue(run.until(() -> run.device.foreground() instanceof InviteDialogActivity));
        run.device.type("sp_et_invite_code", own);
        run.device.click("sp_btn_invite_ok");
        // Binding one's own code is refused with the server's message shown as a toast.
        assertTrue(run.until(() -> "you cannot bind your own invite code".equals(Login.toast())));
        run.device.type("sp_et_invite_code", run.server.selfCode(inviter));
        run.device.click("sp_btn_invite_ok");
        // Once a code is bound, the enter-invite row is removed from the centre.
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity && run.device.find("account_input_invite") == null));
        // The inviter is credited 100 points, matching the clipboard test.
        assertEquals(100, run.server.score(inviter));

        run.device.click("open_shop");
        assertTrue(run.until(() -> run.device.foreground() instanceof PointsMallProtActivity));
    }

    /** Account types in the user centre (1 email, 2 guest, 3 Facebook), and a login token the server has expired: logout still ends the login. */
    @Test
    public void facebookAccountAndExpiredToken() throws Exception {
        AppRun run = Login.open();
        // A Facebook app id and a current access token are set, so the Facebook button logs in
        // with user id fb-user-1. The expected nickname is "fb" followed by that id.
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(run.main);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1234567890", "fb-user-1", null, null, null, null, null, null, null));
        assertEquals("fbfb-user-1", Login.success(run, () -> run.device.click("sp_btn_facebook")).getString("nickName"));
        TokenLogic token = SPGameSdk.GAME_SDK.getTokenLogic();
        // The token logic stores account type 3 for a Facebook login.
        assertEquals(3, token.getAccountType(run.main));
        openCentre(run);
        // A Facebook account shows the binding status, yet its bind row still leads to email
        // binding.
        assertEquals(run.main.getString(R.string.sp_accountCenter_status_isBinding), Login.text(run, "tv_bindStatus"));
        run.device.click("tv_email_bind");
        assertTrue(run.until(() -> run.device.foreground() instanceof UserbindEmailActivity));
        run.device.back();

        // The test posts its own logout with the SDK's current tokens straight to the server. The
        // server then drops the login token while the SDK still holds it.
        Map<String, Object> fields = new HashMap<>();
        fields.put("access_token", token.getAccessTokenKey(run.main));
        fields.put("login_token", token.getLoginToken(run.main));
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + "/user/logout").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is encoded by run.server.channelBody, in the same form the SDK's own
            // requests use.
            out.write(run.server.channelBody(fields).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertTrue(run.until(() -> run.device.foreground() instanceof UserActivity));
        // Logging out with the expired token still gives 5 and clears the stored login token.
        assertEquals(5, Login.result(run, () -> run.device.click("tv_logoutAccount")));
        assertEquals("", token.getLoginToken(run.main));
    }
}
