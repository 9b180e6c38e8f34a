package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.update.UpdateActivity;
import com.zaldenia.sdk.model.update.UpdateDownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** Channel init from the game's doInit: refusal, and the ban, forced-update and notice screens of the init reply. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ChannelInitTest {

    /**
     * Literal onInit payloads: FAIL for a refused init, and OK for a finished one whose data is
     * itself an escaped JSON string with the channel fields.
     */
    private static final String FAIL = "{\"resultCode\":1}";
    private static final String OK = "{\"resultCode\":2,\"data\":\"{\\\"biChannel\\\":\\\"\\\",\\\"channel\\\":\\\"luzhu\\\"}\"}";

    @After
    public void normalInit() {
        ServerStandIn s = AppRun.server();
        s.setInitRefused(0);
        s.setInitField("status", 1);
        s.setInitField("force_update", 0);
        s.setInitField("notice_url", "");
        s.setInitField("notice_content", "");
    }

    /**
     * Newest onInit payload, or null while none has been sent.
     */
    private static String last(AppRun run) {
        java.util.List<String> all = run.sent("onInit");
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void refusedInitGivesResultCode1() {
        // Set before boot so that the boot's init request is refused; normalInit resets it to 0.
        AppRun.server().setInitRefused(500);
        AppRun run = AppRun.boot();
        run.init();
        assertTrue(run.until(() -> FAIL.equals(last(run))));
    }

    @Test
    public void banOpensForbidDialogAndInitStops() {
        AppRun.server().setInitField("status", 2);
        AppRun.server().setInitField("notice_content", "banned for cheating");
        // Snapshot before boot; equality at the end shows that nothing from this run reached
        // Api/init after the ban.
        int fusionInits = AppRun.server().count("Api/init");
        AppRun run = AppRun.boot();
        assertTrue(run.until(() -> run.device.foreground() instanceof ForbidDialog));
        assertEquals("banned for cheating", ((android.widget.TextView) run.device.find("sp_tv_forbid_content")).getText().toString());
        // Back does not close the ban dialog: it is still in front afterwards.
        run.device.back();
        assertTrue(run.device.foreground() instanceof ForbidDialog);
        assertEquals(fusionInits, AppRun.server().count("Api/init"));
    }

    @Test
    public void forcedUpdateDownloadsAndAsksToInstall() {
        ServerStandIn s = AppRun.server();
        s.setInitField("force_update", 1);
        s.setInitField("download_link", s.url() + "/page/game.apk");
        AppRun run = AppRun.boot();
        assertTrue(run.until(() -> run.device.foreground() instanceof UpdateActivity));
        assertTrue(run.device.click("sp_btn_update_now"));
        assertTrue(run.device.foreground() instanceof UpdateDownloadActivity);
        // Once the download finishes, an install intent leaves the app carrying the file URI, the
        // package-archive MIME type and the read-grant flag.
        assertTrue(run.until(() -> !run.device.outside.isEmpty()));
        Intent install = run.device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("game.apk", apk.getName());
        // A non-empty file shows the download actually wrote data rather than only creating the
        // file.
        assertTrue(apk.length() > 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The init reply's notice held back the init result for good; closing the notice must finish init. */
    @Test
    public void closingTheInitNoticeFinishesInit() {
        ServerStandIn s = AppRun.server();
        s.setInitField("notice", "News");
        // A notice URL in the init reply makes boot show NoticeDialog.
        s.setInitField("notice_url", s.url() + "/page/notice");
        int fusionInits = s.count("Api/init");
        AppRun run = AppRun.boot();
        assertTrue(run.until(() -> run.device.foreground() instanceof NoticeDialog));
        // The game's init runs while the notice is open; the count taken right after marks what
        // had arrived before the notice was closed.
        run.init();
        int before = run.sent("onInit").size();
        run.device.pump();
        // With the notice still open, no further fusion init request was made.
        assertEquals(fusionInits, s.count("Api/init"));
        // Closing the notice releases the held init result, which must be the OK payload, and
        // removes the dialog.
        assertTrue(run.device.click("dialog_dismiss"));
        assertTrue(run.until(() -> run.sent("onInit").size() > before));
        assertEquals(OK, last(run));
        assertTrue(!(run.device.foreground() instanceof NoticeDialog));
    }
}
