package com.belrevex.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.belrevex.sharesdk.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** Exception reports, decrypt, sendPost, and sharesdk.Util. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellReportsTest {

    /**
     * True only when a FusionSDK log entry equals the text exactly; partial matches do not count.
     */
    private static boolean fusionLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionSDK")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void reportsReachTheFusionSdk() {
        AppRun run = AppRun.boot();
        run.main.ReportException("NullReferenceException", "boom", "at Game.Update()");
        // The exception report is expected only after queued work runs, while the user-data line
        // below is checked straight away.
        run.device.pump();
        // The expected format is name, colon and space, message, a newline, then the stack text.
        assertTrue(fusionLogged("reportExceptionData NullReferenceException: boom\nat Game.Update()"));
        run.main.SetBuglyData("scene", "battle");
        assertTrue(fusionLogged("reportExceptionUserData scene: battle"));
    }

    /** What AES/CBC/NoPadding with the key as IV encrypts (zero-filled to whole blocks) decrypts back, fill dropped. */
    @Test
    public void decryptAesRoundTrip() throws Exception {
        String key = "0123456789abcdef";
        byte[] text = "{\"uid\":42,\"name\":\"玩家\"}".getBytes(StandardCharsets.UTF_8);
        // NoPadding needs whole 16-byte blocks: the 26-byte UTF-8 text rounds up to (26+15)/16*16
        // = 32 bytes, and the last 6 stay zero.
        byte[] filled = new byte[(text.length + 15) / 16 * 16];
        System.arraycopy(text, 0, filled, 0, text.length);
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        // The same 16 key bytes serve as the AES-128 key and as the CBC IV, the scheme decrypt is
        // expected to undo.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        String b64 = java.util.Base64.getMimeEncoder().encodeToString(c.doFinal(filled));
        // decrypt has to drop the zero fill: the result must equal the original text with no
        // trailing zeros.
        assertEquals("{\"uid\":42,\"name\":\"玩家\"}", MainActivity.decrypt(key, b64));
    }

    /** sendPost posts the JSON body and returns the reply; a path the server does not know gives "". */
    @Test
    public void sendPostToTheServer() {
        ServerStandIn server = AppRun.server();
        // Builds a channel request body from the given fields; an access token of none is expected
        // to draw code 10001 in the reply.
        String body = server.channelBody(Collections.singletonMap("access_token", "none"));
        String reply = MainActivity.sendPost(server.url() + "/user/policy", body);
        assertTrue(reply, reply.contains("\"code\":10001"));
        List<ServerStandIn.Received> got = server.channelRequests();
        assertEquals("user/policy", got.get(got.size() - 1).path);
        // For a path the server does not know, sendPost returns an empty string, not null or an
        // exception.
        assertEquals("", MainActivity.sendPost(server.url() + "/no/such", body));
    }

    /** Installed checks follow the installed packages; share starts the app's share screen with the file. */
    @Test
    public void shareIntentsAndInstalledChecks() throws Exception {
        AppRun run = AppRun.boot();
        // Before any package is installed, type 22 reports as not installed.
        assertFalse(Util.hasAppInstalled(22));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(run.main.getPackageManager()).installPackage(wechat);
        // One installed package answers for both types 22 and 23, while 24 and 0 stay false.
        assertTrue(Util.hasAppInstalled(22));
        assertTrue(Util.hasAppInstalled(23));
        assertFalse(Util.hasAppInstalled(24));
        assertFalse(Util.hasAppInstalled(0));

        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        // Three bytes are enough, because share only needs an existing file, not a valid image.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        Util.share(shot.getPath(), 23);
        run.device.pump();
        Intent sent = run.device.outside.get(run.device.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Type 23 must target the timeline share screen of the installed package and pass the file
        // as a file Uri.
        assertEquals("com.tencent.mm/.ui.tools.ShareToTimeLineUI", sent.getComponent().flattenToShortString());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(shot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A missing file and an unknown type 99 both make share throw.
        assertThrows(Exception.class, () -> Util.share(shot.getPath() + ".gone", 23));
        assertThrows(Exception.class, () -> Util.share(shot.getPath(), 99));
    }
}
