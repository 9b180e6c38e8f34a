package com.zaldenia.sdk.model.purchasing;

import static com.zaldenia.sdk.model.purchasing.PayRun.FAILED;
import static com.zaldenia.sdk.model.purchasing.PayRun.PAID;
import static com.zaldenia.sdk.model.purchasing.PayRun.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.android.billingclient.api.BillingClient;
import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

/** Lost orders: receipts kept on the device and purchases left unconsumed are sent again later. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class LostOrderTest {

    private static final String CHECK = "pay/check-google-play-receipt";

    /**
     * The server is shared. Making it reachable again after each test keeps a failed assertion
     * from leaking into the next one.
     */
    @After
    public void restore() {
        AppRun.server().setUnreachable(null);
    }

    /** Paid, but the receipt check does not get through: 6, and the receipt stays on the device. */
    private static PayRun paidButCheckLost(String flowOrderId) throws Exception {
        PayRun p = new PayRun();
        p.buy("gem.60", flowOrderId, "", false);
        // Only the receipt check fails, so the order is still created and paid on Play.
        p.server.setUnreachable(CHECK);
        assertTrue(p.pay("1001_1", "gem.60").contains(FAILED));
        p.server.setUnreachable(null);
        // Exactly one receipt is kept, and it is this purchase's.
        assertEquals(Collections.singletonList(flowOrderId), PayRun.storedReceipts());
        return p;
    }

    /** Back in the game (onRestart) the stored receipt is sent; the reply echoing it removes it and the game gets 7. */
    @Test
    public void storedReceiptResentOnRestartReachesGame() throws Exception {
        PayRun p = paidButCheckLost("GPA.3001");
        // result(1): callback 0 was the failure above, so the resend's callback is the next one.
        new Instrumentation().callActivityOnRestart(p.run.main);
        assertTrue(p.result(1).contains(PAID));
        assertEquals("GPA.3001", last(p.requests(CHECK)).get("flow_order_id").getAsString());
        assertTrue(PayRun.storedReceipts().isEmpty());
    }

    /** The next purchase first sends the stored receipt; the echoing reply removes it; the new purchase goes on (unpaid: 6). */
    @Test
    public void storedReceiptResentBeforeNextOrder() throws Exception {
        PayRun p = paidButCheckLost("GPA.3101");
        int checks = p.requests(CHECK).size();
        // The 6 belongs to the new purchase. The stored receipt is removed asynchronously, so poll
        // for it.
        assertTrue(p.pay("1001_2", "gem.60").contains(FAILED));
        assertTrue(p.run.until(() -> PayRun.storedReceipts().isEmpty()));
        // The first check after `checks` is the resend, which goes ahead of anything for the new
        // order.
        assertEquals("GPA.3101", p.requests(CHECK).get(checks).get("flow_order_id").getAsString());
    }

    /** A purchase paid on Play but never handled is consumed and sent on onRestart; refused (order paid already): 6. */
    @Test
    public void unconsumedPurchaseSentOnRestartRefusedReachesGame() throws Exception {
        PayRun p = new PayRun();
        p.buy("gem.60", "GPA.3201", "", false);
        assertTrue(p.pay("1001_1", "gem.60").contains(PAID));
        // The paid order's id becomes the next purchase's payload, so the server sees an order
        // that is already paid.
        String order = last(p.requests(CHECK)).get("sdk_order_id").getAsString();
        p.buy("gem.60", "GPA.3202", order, false);
        new Instrumentation().callActivityOnRestart(p.run.main);
        assertTrue(p.result(1).contains(FAILED));
        JsonObject sent = last(p.requests(CHECK));
        assertEquals("GPA.3202", sent.get("flow_order_id").getAsString());
        assertEquals(order, sent.get("sdk_order_id").getAsString());
        // Even though the server refuses it, the purchase has been consumed.
        assertTrue(BillingClient.newBuilder(p.run.main).setListener((r, l) -> { }).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }
}
