package com.welbelix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.belrevex.ft.AppRun;
import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceActivityManager;

/** A permission round through MkPermissionHandler, answered by the device's user; what the callback hears. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class MkPermissionHandlerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private AppRun run;
    private final List<String> heard = new ArrayList<>();

    /**
     * Lists are appended through their toString, so a single CAMERA entry reads "granted
     * [android.permission.CAMERA]" and an empty list reads "refused []".
     */
    private final IMkPermissionCallback callback = new IMkPermissionCallback() {
        @Override
        public void onGranted(List<String> list) {
            heard.add("granted " + list);
        }

        @Override
        public void onAllGranted() {
            heard.add("all granted");
        }

        @Override
        public void onRefused(List<String> list) {
            heard.add("refused " + list);
        }
    };

    @Before
    public void boot() {
        run = AppRun.boot();
    }

    /**
     * Waits for at least calls entries, then pumps once more so that any extra late callback also
     * lands and breaks the exact-list comparison.
     */
    private void awaitHeard(int calls) {
        assertTrue(run.until(() -> heard.size() >= calls));
        run.device.pump();
    }

    @Test
    public void heldPermissionsAreGrantedAtOnceWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MkPermissionHandler.getInstance().requestSelfPermission(run.main, new String[]{CAMERA}, null, callback);
        awaitHeard(2);
        // Already held: a granted list and onAllGranted, with no onRefused call at all.
        assertEquals(Arrays.asList("granted [" + CAMERA + "]", "all granted"), heard);
    }

    @Test
    public void permissionsGrantedWhenAskedAreAllGranted() {
        // The six-argument form with both flags false, on a permission that is not held and not
        // denied, so the device grants it when asked.
        MkPermissionHandler.getInstance().requestSelfPermission(run.main, new String[]{CAMERA}, null, false, false, callback);
        awaitHeard(3);
        // Asking produces an empty refused list between granted and all granted, unlike the
        // already-held case.
        assertEquals(Arrays.asList("granted [" + CAMERA + "]", "refused []", "all granted"), heard);
        // The grant persisted: checkSelfPermission now sees it.
        assertTrue(MkPermissionHandler.getInstance().checkSelfPermission(run.main, CAMERA));
    }

    /** The held one is reported with the refused one; the 4-argument form tips the refused permission. */
    @Test
    public void refusedPermissionIsReportedAndTipped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        // AUDIO is already held and CAMERA will be refused when asked, giving one permission on
        // each side.
        run.device.denied.add(CAMERA);
        MkPermissionHandler.getInstance().requestSelfPermission(run.main, new String[]{AUDIO, CAMERA},
                new java.util.HashMap<>(Collections.singletonMap(CAMERA, "to take your face picture")), callback);
        awaitHeard(2);
        // With any permission refused, onAllGranted is not called.
        assertEquals(Arrays.asList("granted [" + AUDIO + "]", "refused [" + CAMERA + "]"), heard);
        // The toast joins "Tips", the refused permission's name and its reason from the map, one
        // per line.
        assertEquals("Tips\n" + CAMERA + "\nto take your face picture", ShadowToast.getTextOfLatestToast());
    }
}
