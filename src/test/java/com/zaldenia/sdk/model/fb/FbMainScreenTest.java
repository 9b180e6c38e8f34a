package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FbMainScreenTest {

    /**
     * Landscape task pager, one tab per type: the like task opens its page, is reported when the player
     * comes back, the refreshed page offers the claim, and the claim marks it done and pays the points.
     */
    @Test
    public void landscapePagerLikeThenClaim() {
        // Landscape qualifiers lead openFacebookActivity to FBMainAcitivty.
        AppRun run = Playing.start("w900dp-h600dp-land");
        SPGameSdk.GAME_SDK.openFacebookActivity(run.main);
        run.device.pump();
        assertTrue(run.device.foreground() instanceof FBMainAcitivty);
        assertTrue(run.until(() -> "Share".equals(button(run))));
        // The pager holds the current tab's tasks only, and the default list has one task per
        // type.
        assertEquals(1, ((ViewPager) run.device.find("fb_viewpage_adapter")).getAdapter().getCount());

        run.device.click("open_fblike");
        // A tab switch changes the button at once, with no server round trip, so no wait is
        // needed.
        assertEquals("Like", button(run));
        run.device.click("activity_btn");
        assertEquals(run.server.url() + "/page/fanpage", run.device.outside.get(run.device.outside.size() - 1).getDataString());
        run.device.leaveAndReturn();
        assertTrue(run.until(() -> "Claim".equals(button(run))));
        run.device.click("activity_btn");
        assertTrue(run.until(() -> "Done".equals(button(run))));
        assertEquals(20, run.server.score(Playing.uuid(run)));
    }

    /** A list with share tasks only: the like tab is empty; the next list (back from another app) fills it. */
    @Test
    public void listWithShareTasksOnly() {
        AppRun run = Playing.start("w900dp-h600dp-land");
        // The server lists only type-1 tasks. Null in finally restores the full list for later
        // tests.
        run.server.setTaskTypes("1");
        try {
            SPGameSdk.GAME_SDK.openFacebookActivity(run.main);
            assertTrue(run.until(() -> "Share".equals(button(run))));
            run.device.click("open_fblike");
            // An empty tab is a pager with no pages.
            assertEquals(0, ((ViewPager) run.device.find("fb_viewpage_adapter")).getAdapter().getCount());
            run.server.setTaskTypes("1", "2");
            // Coming back from another app fetches the list again, now with the like task.
            run.device.leaveAndReturn();
            assertTrue(run.until(() -> button(run) != null));
        } finally {
            run.server.setTaskTypes((String[]) null);
        }
    }

    /**
     * Null when no task button is shown, as on an empty tab.
     */
    static String button(AppRun run) {
        TextView b = (TextView) run.device.find("activity_btn");
        return b == null ? null : b.getText().toString();
    }
}
