/*
 * Drives PermissionRequestHelper, the singleton shared by both tests through getInstance, with the
 * phone-state permission under Robolectric and the DeviceActivityManager shadow. Setup boots the
 * app and makes the first request with an adapter whose isHandlePermission returns false. It
 * records each callback answer in heard. One test then walks the settings dialog loop through
 * awaitDialog. The other feeds an activity result back through FusionSDK, using the helper's own
 * requestCode.
 */
package com.welbelix.fusionsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.belrevex.ft.AppRun;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceActivityManager;

/**
 * The fusion init's phone permission when the user refuses it. On this host (Android 10 and later)
 * requestPermission goes on at once; the system request it makes on older ones is started directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class PermissionRequestHelperTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private AppRun run;
    /**
     * Callback answers in the order they arrive; setup checks the first one and clears the list,
     * so each test asserts only the answers it causes.
     */
    private final List<String> heard = new ArrayList<>();
    private final PermissionRequestHelper helper = PermissionRequestHelper.getInstance();

    @Before
    public void bootAndRequest() {
        run = AppRun.boot();
        helper.requestPermission(run.main, new IAdapter() {
            @Override
            public boolean isHandlePermission(Activity activity) {
                return false;
            }

            @Override
            public void afterCallExtMethod(String methodName, boolean isOK, Object... result) {
            }
        }, new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onRefused() {
                heard.add("refused");
            }
        });
        // The initial request answers granted synchronously, before any denial is set up, so
        // exactly one entry is expected here.
        assertEquals(Arrays.asList("granted"), heard);
        heard.clear();
    }

    /**
     * Waits until the latest dialog is showing and is not the one passed in. Passing the previous
     * dialog makes it wait for the newly shown instance instead of returning the old one; null
     * accepts any showing dialog.
     */
    private AlertDialog awaitDialog(AlertDialog not) {
        assertTrue(run.until(() -> ShadowDialog.getLatestDialog() != not && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Refused for good: the dialog sends the user to the app's settings; back without it, asked again; cancel refuses. */
    @Test
    public void refusalLeadsToSettingsUntilCancelled() {
        run.device.denied.add(PHONE);
        helper.showSystemPermissionRequest(run.main);
        AlertDialog dialog = awaitDialog(null);
        // The message must mention 设置 (settings), since the positive button leads there.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("设置"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leaves the app; outside collects the intents that left it, so its
        // first entry is the settings intent.
        assertTrue(run.until(() -> !run.device.outside.isEmpty()));
        Intent settings = run.device.outside.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI points the details screen at this app itself.
        assertEquals("package:" + run.main.getPackageName(), settings.getDataString());

        // Coming back without the permission shows the dialog again as a new instance, which is
        // why the wait is keyed on the previous dialog.
        AlertDialog again = awaitDialog(dialog);
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only cancel produces an answer; the trip to settings added nothing to heard.
        assertEquals(Arrays.asList("refused"), heard);
    }

    /** Back from the settings screen with the permission switched on: init goes on. */
    @Test
    public void grantedInSettingsGoesOn() {
        // Granted in the application before the result arrives, as if the user had switched it on
        // in settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // The result code is RESULT_CANCELED, so granted can only come from the helper checking
        // the permission again. The request code routes the result to this helper.
        FusionSDK.getInstance().onActivityResult(run.main, helper.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("granted"), heard);
    }
}
