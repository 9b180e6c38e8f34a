/*
 * Tests, on a Robolectric device, how MainActivity reads assets from the APK and from OBB
 * archives, renames OBB files at startup, shows and hides the splash, and waits for external
 * storage. Before each test, freshProcess clears the static singleton, asset manager and look-up
 * table that would otherwise carry over between tests in one JVM, and empties the OBB folder. Each
 * test then boots the app through AppRun. Helpers write zip-format OBB files and find the splash
 * layout among the content view's children.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.DeviceActivityManager;

/** Assets from the APK and from the OBB, the OBB rename, the splash and the startup storage check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellAssetsObbTest {

    /**
     * OBB files are named <kind>.<version>.<package>.obb, as in main.7.<PKG>.obb, so this must
     * equal the app's package for the startup rename to find them.
     */
    private static final String PKG = "com.belrevex.roaonlinemkfanti";
    /**
     * The bytes of the splash asset read straight from the source tree; each read through
     * MainActivity is compared with them.
     */
    private final byte[] splash;

    public ShellAssetsObbTest() throws IOException {
        splash = Files.readAllBytes(Paths.get("src/main/assets/texture/splash.png"));
    }

    /** Each test is a fresh start of the app process. */
    @Before
    public void freshProcess() {
        // Resetting these three statics makes each test start as a new process would; otherwise
        // answers cached by an earlier test would decide this test's look-ups.
        ReflectionHelpers.setStaticField(UnitySplashSDK.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "sAssetManager", null);
        ReflectionHelpers.<Hashtable<?, ?>>getStaticField(MainActivity.class, "mFileTable").clear();
        // Any OBB left by an earlier test would otherwise be renamed and read at the next boot.
        File[] left = obbDir().listFiles();
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
    }

    private static File obbDir() {
        // the same folder the device stand-in makes its external storage
        return new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + PKG);
    }

    /**
     * Arguments come in name/text pairs, each written as one entry with UTF-8 text; an odd count
     * runs past the array on the missing text.
     */
    private static void zip(File f, String... nameAndText) throws IOException {
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndText[i]));
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The splash is the first RelativeLayout in the content view whose first child is an
     * ImageView; null when there is none.
     */
    private static RelativeLayout splashLayout(MainActivity m) {
        ViewGroup content = m.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof RelativeLayout && ((RelativeLayout) v).getChildAt(0) instanceof ImageView) return (RelativeLayout) v;
        }
        return null;
    }

    /** No OBB: assets come from the APK; the splash shows at startup and hideSplash fades it out once. */
    @Test
    public void apkAssetsAndSplash() throws IOException {
        AppRun run = AppRun.boot();
        MainActivity m = run.main;
        assertArrayEquals(splash, MainActivity.getAssetBytes("texture/splash.png"));
        assertArrayEquals(splash, m.getFromAssetss("texture/splash.png"));
        assertEquals(new String(splash, StandardCharsets.UTF_8), m.getAssetString("texture/splash.png"));
        // Offset 8 with length 16 must give bytes 8 through 23 of the file.
        assertArrayEquals(Arrays.copyOfRange(splash, 8, 24), m.getStreamFromAssetss("texture/splash.png", 8, 16));
        // a range past the end: the bytes up to the end, zeros after
        assertArrayEquals(Arrays.copyOfRange(splash, splash.length - 4, splash.length + 4),
                m.getStreamFromAssetss("texture/splash.png", splash.length - 4, 8));
        // A missing asset gives null from both byte readers but an empty string from
        // getAssetString.
        assertNull(m.getStreamFromAssetss("texture/none.png", 0, 4));
        assertNull(MainActivity.getAssetBytes("texture/none.png"));
        assertEquals("", m.getAssetString("texture/none.png"));

        RelativeLayout layout = splashLayout(m);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(((ImageView) layout.getChildAt(0)).getDrawable() != null);
        m.hideSplash();
        // The fade finishes on the device loop, so the check pumps for up to 10 s until the layout
        // is GONE instead of asserting at once.
        assertTrue(run.until(() -> layout.getVisibility() == View.GONE));
        // A second hideSplash and a later onShowSplash must neither add another splash layout nor
        // make the hidden one visible again.
        m.hideSplash();
        UnitySplashSDK.getInstance().onShowSplash(m, "texture/splash.png");
        run.device.pump();
        assertEquals(layout, splashLayout(m));
        assertEquals(View.GONE, layout.getVisibility());
    }

    /** Found and missing assets are remembered; a look-up before the asset manager is known is not. */
    @Test
    public void assetExistsCache() {
        MainActivity m = AppRun.boot().main;
        // With the asset manager cleared, the first look-up answers false. The true result after
        // getAssetBytes shows that this false was not stored.
        ReflectionHelpers.setStaticField(MainActivity.class, "sAssetManager", null);
        assertFalse(m.isAssetExists("texture/splash.png"));
        MainActivity.getAssetBytes("texture/splash.png");
        assertTrue(m.isAssetExists("texture/splash.png"));
        assertFalse(m.isAssetExists("texture/none.png"));
        // The table maps each looked-up name to whether it exists: TRUE for the splash, FALSE for
        // the missing file.
        Hashtable<String, Boolean> table = ReflectionHelpers.getStaticField(MainActivity.class, "mFileTable");
        assertEquals(Boolean.TRUE, table.get("texture/splash.png"));
        assertEquals(Boolean.FALSE, table.get("texture/none.png"));
    }

    /** An OBB pair of another version is renamed to this version at startup, and assets then come from it (patch first). */
    @Test
    public void obbOfAnotherVersionIsRenamedAndServesAssets() throws IOException {
        File dir = obbDir();
        // Both version 7 files hold entries under assets/, but look-ups use the name without that
        // prefix. The patch also holds lang.txt, so a read after the rename must give the patch's
        // text.
        zip(new File(dir, "main.7." + PKG + ".obb"), "assets/config/lang.txt", "main", "assets/config/hello.txt", "你好");
        zip(new File(dir, "patch.7." + PKG + ".obb"), "assets/config/lang.txt", "patched");
        MainActivity m = AppRun.boot().main;
        // Boot renamed both files to version 1 and left no file under the version 7 name.
        assertTrue(new File(dir, "main.1." + PKG + ".obb").isFile());
        assertTrue(new File(dir, "patch.1." + PKG + ".obb").isFile());
        assertFalse(new File(dir, "main.7." + PKG + ".obb").exists());
        assertEquals("你好", m.getAssetString("config/hello.txt"));
        assertEquals("patched", new String(m.getFromAssetss("config/lang.txt"), StandardCharsets.UTF_8));
        // With an OBB in use, the APK's splash is not found, so look-ups do not fall back to the
        // APK.
        assertNull(MainActivity.getAssetBytes("texture/splash.png"));
    }

    /** A file already under this version's name is kept; only names with the prefix ending in "obb" are taken. */
    @Test
    public void obbRenameRule() throws IOException {
        MainActivity m = AppRun.boot().main;
        File dir = m.getObbDir();
        dir.mkdirs();
        // A .zip with the main prefix is left in place, and no .obb is made from it.
        File notObb = new File(dir, "main.2." + PKG + ".zip");
        Files.write(notObb.toPath(), new byte[1]);
        ReflectionHelpers.callInstanceMethod(m, "renameObbFile", ClassParameter.from(String.class, "main"));
        assertTrue(notObb.exists());
        assertFalse(new File(dir, "main.1." + PKG + ".obb").exists());

        // With both a current-version patch and a version 5 patch present, the current file keeps
        // its content and the other is not renamed over it.
        File current = new File(dir, "patch.1." + PKG + ".obb");
        File other = new File(dir, "patch.5." + PKG + ".obb");
        Files.write(current.toPath(), "current".getBytes(StandardCharsets.UTF_8));
        Files.write(other.toPath(), "other".getBytes(StandardCharsets.UTF_8));
        ReflectionHelpers.callInstanceMethod(m, "renameObbFile", ClassParameter.from(String.class, "patch"));
        assertEquals("current", new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8));
        assertTrue(other.exists());
    }

    /** Storage not mounted at startup: the app asks, sends the user to its settings, and starts once storage is back. */
    @Test
    public void unmountedStorageWaitsForTheUser() {
        AppRun run = AppRun.boot();
        // The second launch starts with storage removed and stops at a dialog. Here
        // getNetworkClass() == -1 is the sign that startup has not gone on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity m = run.device.launch(MainActivity.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(-1, m.getNetworkClass());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.device.pump();
        // The positive button sends the user to the app's details settings, so the last intent
        // that left the app must carry that action.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", run.device.outside.get(run.device.outside.size() - 1).getAction());
        // Storage is still removed, so a new dialog appears and startup does not go on.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != ask && again.isShowing());
        assertEquals(-1, m.getNetworkClass());

        // Only once storage is mounted again does the same button let startup finish.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.device.pump();
        assertTrue(m.getNetworkClass() != -1);
    }
}
