package com.zaldenia.sdk.model.purchasing;

import static com.zaldenia.sdk.model.purchasing.PayRun.FAILED;
import static com.zaldenia.sdk.model.purchasing.PayRun.PAID;
import static com.zaldenia.sdk.model.purchasing.PayRun.last;
import static com.zaldenia.sdk.model.purchasing.PayRun.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** doPay with pay state 2 (Google Play): billing client or old helper, and every refusal on the way. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class GooglePlayPayTest {

    /** Paid on Play: receipt checked for the order, purchase consumed, stored receipt removed, Unity gets 7. */
    @Test
    public void paidPurchaseIsCheckedConsumedAndReachesGame() throws Exception {
        PayRun p = new PayRun();
        p.buy("gem.60", "GPA.1111", "", false);
        // The purchase must be set up with buy before pay, because doPay finds it already on Play.
        assertTrue(p.pay("1001_7", "gem.60").contains(PAID));
        JsonObject receipt = last(p.requests("pay/check-google-play-receipt"));
        assertEquals("GPA.1111", receipt.get("flow_order_id").getAsString());
        assertEquals(product("gem.60"), receipt.get("product_id").getAsString());
        // A new client sees no owned purchase, which shows the purchase was consumed.
        assertTrue(BillingClient.newBuilder(p.run.main).setListener((r, l) -> { }).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        assertTrue(PayRun.storedReceipts().isEmpty());
    }

    /**
     * Unpaid on Play: Unity gets 6. The orders carry the game's order (cp_order_id = text before "_",
     * cp_ext = the whole number), price/100 as money, and the goods id (package name + pid) at the channel.
     */
    @Test
    public void unpaidFailsAndOrdersCarryGameOrderPriceAndGoods() {
        PayRun p = new PayRun();
        // Count from here, so that requests from boot and login are not mixed in.
        int fsBefore = p.server.fusionRequests().size(), before = p.requests("pay/create-order").size();
        // "1001_7_x": cp_order_id is the text before the first "_" ("1001"), and cp_ext is the
        // whole string.
        assertTrue(p.pay("1001_7_x", "gem.60").contains(FAILED));
        // Prices are in cents: 648 gives 6.48, and 5 gives 0.05.
        p.run.main.doPay(5, "Gold", "2002", "", "gold");
        assertTrue(p.result(1).contains(FAILED));
        List<ServerStandIn.Received> fs = p.server.fusionRequests();
        JsonObject first = null, second = null;
        for (ServerStandIn.Received r : fs.subList(fsBefore, fs.size())) {
            if (r.path.equals("Api/order")) {
                // Api/order requests arrive in call order, so the first belongs to the first
                // doPay.
                if (first == null) first = r.params; else second = r.params;
            }
        }
        assertEquals("1001", first.get("cp_order_id").getAsString());
        assertEquals("1001_7_x", first.get("cp_ext").getAsString());
        assertEquals(6.48, first.get("pay_money").getAsDouble(), 1e-9);
        assertEquals("2002", second.get("cp_order_id").getAsString());
        assertEquals(0.05, second.get("pay_money").getAsDouble(), 1e-9);
        List<JsonObject> orders = p.requests("pay/create-order").subList(before, before + 2);
        assertEquals(product("gem.60"), orders.get(0).get("goods_id").getAsString());
        assertEquals(product("gold"), orders.get(1).get("goods_id").getAsString());
        // State "2" is Google Play.
        assertEquals("2", orders.get(1).get("state").getAsString());
    }

    /** goods_list subscribe "1" buys through a subscription flow; "0" through an in-app one (a subscription is not sold so). */
    @Test
    public void subscribeFlagChoosesSubscriptionFlow() throws Exception {
        PayRun p = new PayRun();
        // The server is shared between tests. The finally block turns the flag back off so later
        // tests see an in-app product.
        p.server.setSubscription(product("vip"), true);
        try {
            p.buy("vip", "GPA.2001", "", true);
            assertTrue(p.pay("3001_1", "vip").contains(PAID));
            p.server.setSubscription(product("vip"), false);
            // Flag off: the subscription purchase goes through the in-app flow and fails.
            p.buy("vip", "GPA.2002", "", true);
            assertTrue(p.pay("3001_2", "vip").contains(FAILED));
        } finally {
            p.server.setSubscription(product("vip"), false);
        }
    }

    /** defray_key other than "1": the old in-app-billing helper, whose setup fails here: toast and 6. */
    @Test
    public void oldBillingHelperSetupFailureReachesGame() {
        // The init field lives on the shared server. It is restored in finally, or later tests
        // would use the old helper.
        AppRun.server().setInitField("defray_key", "0");
        try {
            PayRun p = new PayRun();
            assertEquals("0", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(p.run.main));
            assertTrue(p.pay("1001_7", "gem.60").contains(FAILED));
            // The toast text is asserted exactly as the helper shows it.
            assertEquals("支付失敗", ShadowToast.getTextOfLatestToast());
        } finally {
            AppRun.server().setInitField("defray_key", "1");
        }
    }

    /** Order refused, product not in goods_list, receipt refused (a Play test purchase has no orderId): each gives 6. */
    @Test
    public void everyRefusalReachesGameAsFail() throws Exception {
        PayRun p = new PayRun();
        // 40001 makes order creation refuse. 0 turns the refusal off again.
        p.server.setOrderRefused(40001);
        try {
            assertTrue(p.pay("1001_1", "gem.60").contains(FAILED));
        } finally {
            p.server.setOrderRefused(0);
        }
        p.server.setOffSale(product("gem.60"), true);
        try {
            assertTrue(p.pay("1001_2", "gem.60").contains(FAILED));
        } finally {
            p.server.setOffSale(product("gem.60"), false);
        }
        int checks = p.requests("pay/check-google-play-receipt").size();
        // A null orderId leaves the field out, as in a Play test purchase. The receipt is still
        // checked exactly once, then refused.
        p.buy("gem.60", null, "", false);
        assertTrue(p.pay("1001_3", "gem.60").contains(FAILED));
        assertEquals(checks + 1, p.requests("pay/check-google-play-receipt").size());
    }
}
