package com.belrevex.ft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceActivityManager;

/** GetPermission and GetPermissions through MkPermissionHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellPermissionTest {

    /** Held permissions answer true at once; a refused one stays false with its tip shown; allowed later, the next call answers true. */
    @Test
    public void getPermissionGrantedRefusedAndGrantedLater() {
        AppRun run = AppRun.boot();
        MainActivity m = run.main;
        // INTERNET is not in the denied set, so it answers true without any prompt.
        assertTrue(m.GetPermission(Manifest.permission.INTERNET));

        run.device.denied.add(Manifest.permission.CAMERA);
        assertFalse(m.GetPermission(Manifest.permission.CAMERA));
        run.device.pump();
        // The tip toast only appears after pump, and it must name the camera permission.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("需要相機許可權"));
        // Asking again while still refused stays false.
        assertFalse(m.GetPermission(Manifest.permission.CAMERA));
        run.device.pump();

        run.device.denied.clear();
        // Even after the refusal is lifted, this call answers false because it only requests; the
        // grant counts from the next call, once pump has run.
        assertFalse(m.GetPermission(Manifest.permission.CAMERA));
        run.device.pump();
        assertTrue(m.GetPermission(Manifest.permission.CAMERA));

        m.GetPermissions();
        run.device.pump();
        assertTrue(m.GetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
