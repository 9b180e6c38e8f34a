package com.zaldenia.sdk.model.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belrevex.ft.AppRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

/** The app booted, a guest logged in through the login screen and a role entered: ready for Unity's doPay. */
final class PayRun {
    /**
     * Matched as substrings of the pay callback's JSON.
     */
    static final String PAID = "\"resultCode\":7", FAILED = "\"resultCode\":6";
    /**
     * The role sent as enterServer data (dataType 2), which pay requires.
     */
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":5,\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"vipLevel\":0,\"dataType\":2,\"dataTypeStr\":\"enterServer\"}";

    final AppRun run;
    final ServerStandIn server;
    private int flow;

    PayRun() {
        // The test purchase is static, so one left over from an earlier test is cleared before
        // boot.
        BillingClient.setTestPurchase(null);
        run = AppRun.boot();
        server = run.server;
        run.init();
        run.main.doLogin("x");
        assertTrue(run.until(() -> run.device.find("sp_btn_guest") != null));
        run.device.click("sp_btn_guest");
        assertTrue(run.until(() -> !run.sent("onLogin").isEmpty()));
        run.main.setMKExtData(ROLE);
        run.device.pump();
        run.device.click("button1");
    }

    /** Unity's doPay of 6.48 for pid; returns the one pay callback it brings (fails if none or two). */
    String pay(String gameOrderNo, String pid) {
        int before = run.sent("onPay").size();
        // 648 cents is 6.48.
        run.main.doPay(648, "Gems", gameOrderNo, "", pid);
        return result(before);
    }

    /** The one pay callback after the first `before` ones. */
    String result(int before) {
        assertTrue("no pay callback", run.until(() -> run.sent("onPay").size() > before));
        // Pump after the first callback so that any second one shows up and fails the count below.
        run.device.pump();
        List<String> all = run.sent("onPay");
        assertEquals("pay callbacks " + all, before + 1, all.size());
        return all.get(before);
    }

    /** The Play product id of the game's pid: package name + pid. */
    static String product(String pid) {
        // Plain concatenation with no separator, e.g. package name followed by "gem.60".
        return RuntimeEnvironment.getApplication().getPackageName() + pid;
    }

    /** A purchase the user made on Play (signed with the server's Play key), owned until consumed. */
    Purchase buy(String pid, String orderId, String payload, boolean subscription) throws JSONException {
        JsonObject json = new JsonObject();
        if (orderId != null) json.addProperty("orderId", orderId);
        json.addProperty("productId", product(pid));
        // The counter keeps tokens unique across purchases in one run.
        json.addProperty("purchaseToken", "token-" + (++flow) + "-" + pid);
        // Purchase state 0 is purchased in Play's purchase JSON.
        json.addProperty("purchaseState", 0);
        json.addProperty("developerPayload", payload);
        if (subscription) json.addProperty("autoRenewing", true);
        // Signed with the server's Play key, so the receipt signature checks out.
        Purchase p = new Purchase(json.toString(), server.signPurchase(json.toString()));
        // Only one test purchase is held, and each buy replaces the last.
        BillingClient.setTestPurchase(p);
        return p;
    }

    /** Channel requests received on a path (e.g. "pay/create-order"), their fields. */
    List<JsonObject> requests(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (ServerStandIn.Received r : server.channelRequests()) {
            if (r.path.equals(path)) out.add(r.params);
        }
        return out;
    }

    static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /** Receipts stored on the device for resending (gp_file), as flow_order_id list. */
    static List<String> storedReceipts() {
        List<String> out = new ArrayList<>();
        JsonArray a = SPGameSdk.GAME_SDK.getPurchasingLogic().getOrderLocalData();
        // No stored data gives an empty list.
        if (a != null) a.forEach(e -> out.add(e.getAsJsonObject().get("flow_order_id").getAsString()));
        return out;
    }

    /** The pay page's WebView, once the third-party link fragment shows it. */
    WebView payPage() {
        assertTrue(run.device.ui(), run.until(() -> run.device.find("sp_pay_webview") != null));
        return (WebView) run.device.find("sp_pay_webview");
    }
}
