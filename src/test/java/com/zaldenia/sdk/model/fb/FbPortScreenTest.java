/*
 * Drives the portrait Facebook task screen, reached through openFacebookActivity on a 400 by 800
 * dp portrait configuration, and reads the task button through FbMainScreenTest.button. One test
 * walks through the tabs in order: a share closed unfinished, the invite tab, and a like made by
 * leaving the app and coming back, then claimed. It finishes with exactly one report and 20 points
 * on the server. The other test narrows the server's list to share tasks, checks that the like tab
 * has no button, then widens the list and expects a refetch on return to fill it.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zaldenia.sdk.model.fb.FbMainScreenTest.button;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FbPortScreenTest {

    /**
     * Portrait task list: a share closed unfinished reports nothing; the invite tab; a like is reported
     * when the player comes back, then claimed.
     */
    @Test
    public void portraitListShareLikeClaim() {
        // These qualifiers select the portrait layout, so the same SDK call opens FBPortActivity
        // here rather than the landscape FBMainAcitivty.
        AppRun run = Playing.start("w400dp-h800dp-port");
        SPGameSdk.GAME_SDK.openFacebookActivity(run.main);
        run.device.pump();
        assertTrue(run.device.foreground() instanceof FBPortActivity);
        // The share tab shows first, and until waits for the task list request to fill it.
        assertTrue(run.until(() -> "Share".equals(button(run))));

        run.device.click("activity_btn");
        assertEquals("com.facebook.FacebookActivity", run.device.foreground().getClass().getName());
        // Going back closes the share dialog unfinished. The button stays "Share" and nothing is
        // reported, which keeps the report count at the end at one.
        run.device.back();
        assertTrue(run.device.foreground() instanceof FBPortActivity);
        assertEquals("Share", button(run));
        run.device.click("open_fbinvite");
        assertTrue(run.until(() -> "Invite".equals(button(run))));

        run.device.click("open_fblike");
        assertTrue(run.until(() -> "Like".equals(button(run))));
        run.device.click("activity_btn");
        // Coming back from the liked page is what triggers the report and a fresh list, which
        // turns the button into "Claim".
        run.device.leaveAndReturn();
        assertTrue(run.until(() -> "Claim".equals(button(run))));
        run.device.click("activity_btn");
        assertTrue(run.until(() -> "Done".equals(button(run))));
        // The single report is the like's, and the 20 points come from its claim.
        assertEquals(1, run.server.count("fb/report-task"));
        assertEquals(20, run.server.score(Playing.uuid(run)));
    }

    /** A list with share tasks only: the like tab is empty; the next list (back from another app) fills it. */
    @Test
    public void listWithShareTasksOnly() {
        AppRun run = Playing.start("w400dp-h800dp-port");
        // The server is shared, so the finally block resets the task types with null and later
        // tests get the full list again.
        run.server.setTaskTypes("1");
        try {
            SPGameSdk.GAME_SDK.openFacebookActivity(run.main);
            assertTrue(run.until(() -> "Share".equals(button(run))));
            run.device.click("open_fblike");
            run.device.pump();
            // With no like task there is no activity_btn view, so button returns null.
            assertNull(button(run));
            run.server.setTaskTypes("1", "2");
            run.device.leaveAndReturn();
            // The return fetches the list again; now that it includes type "2", a button appears.
            assertTrue(run.until(() -> button(run) != null));
        } finally {
            run.server.setTaskTypes((String[]) null);
        }
    }
}
