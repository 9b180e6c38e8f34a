/*
 * Exercises MainActivity's screen helpers and the static UnityNotchUtil: clipboard copy, system
 * and window brightness, notch height per manufacturer, and full-screen and cutout settings. Notch
 * height is cached in notchLoaded and notchHeight, so the notch helper clears both before each
 * probe. Build.MANUFACTURER and system features are set through Robolectric to choose each vendor
 * path.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.belrevex.utils.UnityNotchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import standin.DeviceActivityManager;

/** Clipboard, brightness, notch height and the notch utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellScreenTest {

    @Test
    public void clipboardAndBrightness() {
        AppRun run = AppRun.boot();
        MainActivity m = run.main;
        // The second argument is the Context used to reach the clipboard service.
        m.CopyLabelText("invite-42", m);
        ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Settings.System.putInt(m.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        assertEquals(120, m.GetSystemBrightness());
        // No window brightness has been set yet; the expected -255 is the window's unset value of
        // -1 times 255.
        assertEquals(-255, m.GetScreenBrightness());
        // 51 on the 0-255 scale becomes 51/255 = 0.2 in the window attributes after pump; reading
        // it back gives 51 within 1, to allow for float rounding.
        m.SetScreenBrightness(51);
        run.device.pump();
        assertEquals(0.2f, m.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, m.GetScreenBrightness(), 1);
    }

    private static int notch(MainActivity m, String vendor) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", vendor);
        // Clearing both fields is required, because otherwise GetNotchHeight keeps returning the
        // first probe's result for every later vendor.
        m.notchLoaded = false;
        m.notchHeight = 0;
        return m.GetNotchHeight();
    }

    /** Each vendor's probe, scaled to a 1280-wide layout; vendors whose probe classes are absent get 0. */
    @Test
    public void notchHeightPerVendor() {
        MainActivity m = AppRun.boot().main;
        // The status bar height in pixels, which is the base value the vendor probes report.
        int status = m.getResources().getDimensionPixelSize(m.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        Point size = new Point();
        m.getWindowManager().getDefaultDisplay().getRealSize(size);
        // Results are scaled to a 1280-wide layout: on a 720-pixel-wide display toUi is about
        // 1.778, so a 24-pixel status bar gives (int) 42.67 = 42.
        float toUi = 1280.0f / size.x;
        // A vendor string with no specific probe gives 0.
        assertEquals(0, notch(m, "Google"));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // With the notch system property set to 1, this vendor reports the scaled status bar
        // height.
        assertEquals((int) (status * toUi), notch(m, "Xiaomi"));
        shadowOf(m.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // With the screen heteromorphism feature on, the expected height is the status bar plus 10
        // pixels, before scaling.
        assertEquals((int) ((status + 10) * toUi), notch(m, "OPPO"));
        // The probe classes for these two vendors are absent in the test runtime, so both fall
        // back to 0, and so does getHWNotchSize.
        assertEquals(0, notch(m, "HUAWEI"));
        assertEquals(0, notch(m, "VIVO"));
        assertArrayEquals(new int[]{0, 0}, m.getHWNotchSize(m));
        // worked out once per activity
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // No reset here: the cached 0 from the last probe comes back even though the vendor now
        // has a notch property.
        assertEquals(0, m.GetNotchHeight());
    }

    /** Startup turns full screen on after a delay; UnityNotchUtil reads and sets it and reports the notch. */
    @Test
    public void delayedFullScreenAndNotchUtil() {
        AppRun run = AppRun.boot();
        // Startup turns full screen on after a delay, so the test polls instead of checking once.
        assertTrue(run.until(UnityNotchUtil::isFullScreen));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                run.main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(UnityNotchUtil.isNotchSupported());
        // The test display has no cutout, so the cutout queries give false and null.
        assertFalse(UnityNotchUtil.hasCutout());
        assertNull(UnityNotchUtil.getInsetRects());
        assertNull(UnityNotchUtil.getSafeInsetRect());
        assertFalse(UnityNotchUtil.hasNotchInScreen());
        assertArrayEquals(new int[]{10000000, 0}, UnityNotchUtil.getNotchSize());

        shadowOf(run.main.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // hasNotchInScreen follows the same feature flag that the height probe uses.
        assertTrue(UnityNotchUtil.hasNotchInScreen());
        int status = run.main.getResources().getDimensionPixelSize(
                run.main.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Once a notch is detected, the second entry of getNotchSize becomes the status bar
        // height.
        assertArrayEquals(new int[]{10000000, status}, UnityNotchUtil.getNotchSize());

        // setFullScreen returns true at once, but the change is only visible after pump.
        assertTrue(UnityNotchUtil.setFullScreen(false));
        run.device.pump();
        assertFalse(UnityNotchUtil.isFullScreen());
    }
}
