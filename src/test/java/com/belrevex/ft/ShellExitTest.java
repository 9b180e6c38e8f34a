package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.DeviceActivityManager;

/** doExit, ShowExit's dialog, ExitGame, and the exit success (resultCode 8). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellExitTest {

    /** The channel shows no exit dialog, so Unity is asked for its own; closing the game then reports code 8 and ends the process. */
    @Test
    public void doExitAsksUnityAndClosingReportsExitSuccess() {
        AppRun run = AppRun.boot();
        run.init();
        run.main.doExit("SDKListening", "onExit", "onShowExitDlg");
        // The exit-dialog request carries an empty body, and the process is not ended before the
        // game closes.
        assertEquals("", run.await("onShowExitDlg"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // finish() plays Unity closing the game after its own dialog.
        run.main.finish();
        // resultCode 8 is sent first, and then the process is ended.
        assertEquals("{\"resultCode\":8}", run.await("onExit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** ShowExit's cancel keeps the game running and a later ShowExit opens a new dialog; confirm ends the process, as ExitGame does. */
    @Test
    public void showExitButtonsAndExitGame() {
        AppRun run = AppRun.boot();
        run.main.ShowExit();
        run.device.pump();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Cancel only closes the dialog.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.device.pump();
        assertFalse(first.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        run.main.ShowExit();
        run.device.pump();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each ShowExit makes a new dialog; none is reused.
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.device.pump();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so the next check sees ExitGame's kill alone.
        ShadowProcess.clearKilledProcesses();
        run.main.ExitGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
