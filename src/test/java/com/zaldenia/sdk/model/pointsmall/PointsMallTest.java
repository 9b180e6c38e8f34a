/*
 * Walks the landscape points mall from the user centre. The server credits 150 points, the list
 * loads goods and pictures, and exchanges are made row by row until points or stock stop them;
 * refused exchanges must not reach the server. The test then checks the rules page in a
 * NoticeDialog and the points history. row and text are package-level helpers that
 * PointsMallPortTest also uses. exchange clicks a row's buy button and pumps the device so the
 * result lands before the assertions.
 */
package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.Playing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class PointsMallTest {

    /**
     * Landscape mall from the user centre: getInfo's balance, shopInfo's goods with their pictures;
     * exchanges while points last (exactly enough counts, unlimited stock counts), then too few points
     * (invite dialog, then a Facebook share) and sold out (70012), neither sent to the server; the rules
     * page and the points history.
     */
    @Test
    public void landscapeMallExchangesUntilPointsRunOut() {
        AppRun run = Playing.start("w900dp-h600dp-land");
        String uuid = Playing.uuid(run);
        // 150 covers row 0 (100 points) and then row 1 (50 points), leaving exactly 0 for the
        // too-few-points case.
        run.server.addScore(uuid, 150, "gift");
        run.device.click("sp_float_ball");
        run.device.click("open_shop");
        assertTrue(run.device.foreground() instanceof PointsMallActivity);
        assertEquals("150", text(run.device.find("user_score")));
        RecyclerView list = (RecyclerView) run.device.find("pointsmall_list");
        // Goods and their pictures arrive separately, so the test waits for row 2 to be bound and
        // for row 0's image to be set.
        assertTrue(run.until(() -> row(list, 2) != null
                && ((ImageView) row(list, 0).findViewById(R.id.points_image)).getDrawable() != null));
        assertEquals("Gem x60", text(row(list, 0).findViewById(R.id.point_title)));

        exchange(run, list, 0);                       // 100 of 150
        // The score view updates only after the server replies, hence until rather than a direct
        // check.
        assertTrue(run.until(() -> "50".equals(text(run.device.find("user_score")))));
        assertEquals("Remaining 19 pcs", text(row(list, 0).findViewById(R.id.point_num)));
        exchange(run, list, 1);                       // 50 of 50, unlimited stock
        assertTrue(run.until(() -> "0".equals(text(run.device.find("user_score")))));
        // Row 1 is unlimited stock, so its count stays hidden even after an exchange.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.point_num).getVisibility());
        assertEquals(0, run.server.score(uuid));
        // Index 1 is the second exchange, the one for row 1, so it must carry gift_id "2" together
        // with the role and server of the logged-in role.
        JsonObject sent = run.server.exchanges().get(1);
        assertEquals("2", sent.get("gift_id").getAsString());
        assertEquals("r1", sent.get("role_id").getAsString());
        assertEquals("7", sent.get("server_id").getAsString());

        // This snapshot is compared after the sold-out and too-few-points attempts, proving
        // neither one sent an exchange request.
        int requests = run.server.count("commission/exchange-goods");
        exchange(run, list, 2);                       // sold out
        // The sold-out refusal shows a toast of sp_code_sold_out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sp_code_sold_out), ShadowToast.getTextOfLatestToast());
        // Row 0 needs 100 while the balance is 0, so this opens the invite dialog instead of
        // exchanging.
        exchange(run, list, 0);                       // too few points: invite dialog, then a share
        assertTrue(run.device.click("sp_btn_update_now"));
        assertEquals("com.facebook.FacebookActivity", run.device.foreground().getClass().getName());
        // Leaves the Facebook share screen and returns to the mall.
        run.device.back();
        assertEquals(requests, run.server.count("commission/exchange-goods"));

        run.device.click("score_tip");
        assertTrue(run.device.foreground() instanceof NoticeDialog);
        // The rules page loads from the server's base url plus /page/points-notice.
        assertEquals(run.server.url() + "/page/points-notice",
                shadowOf((WebView) run.device.find("dialog_content")).getLastLoadedUrl());
        run.device.click("dialog_dismiss");

        run.device.click("pontsmall_detail");
        assertTrue(run.device.foreground() instanceof PointsDetailActivity);
        RecyclerView history = (RecyclerView) run.device.find("points_detail_list");
        // Three entries are expected: the 150 credit and the two exchanges.
        assertTrue(run.until(() -> history.getAdapter().getItemCount() == 3 && row(history, 0) != null));
        // Row 0 is the latest exchange, the 50-point one from row 1, so the history lists newest
        // first.
        assertEquals("exchange Gold x5000", text(row(history, 0).findViewById(R.id.point_name)));
        assertEquals("- 50", text(row(history, 0).findViewById(R.id.point_time)));
    }

    /**
     * Returns null while the position has no bound holder, which lets callers poll with until.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /**
     * Assumes v is a TextView; any other view fails with a ClassCastException.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void exchange(AppRun run, RecyclerView list, int position) {
        View buy = row(list, position).findViewById(R.id.shop_buy);
        assertNotNull(buy);
        buy.performClick();
        // Runs the queued work from the click, so its request and any dialog or toast finish
        // before the caller asserts.
        run.device.pump();
    }
}
