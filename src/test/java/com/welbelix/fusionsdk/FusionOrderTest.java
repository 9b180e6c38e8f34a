/*
 * Checks the payment path from Unity's doPay. With no submitted role it fails at once with
 * resultCode 6 and sends no order. After setMKExtData submits a role, it posts a single /Api/order
 * built from the payment arguments, the role and the logged-in account. The role stays in
 * FusionSDK across tests, so everything is kept in one test to make sure the no-role case runs
 * first.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** The fusion order (/Api/order) that Unity's doPay asks for (one test: the submitted role lives on in FusionSDK). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FusionOrderTest {

    @Test
    public void payNeedsARoleThenOrdersWithTheGamesFields() throws Exception {
        AppRun run = FusionLoginTest.bootAndInit();
        assertEquals(4, new JSONObject(FusionLoginTest.guestLogin(run)).getInt("resultCode"));

        // no role submitted yet: pay fails at once, nothing is ordered
        run.main.doPay(648, "Gems", "1001_7", "", "gem.60");
        run.device.pump();
        // resultCode 6 is the no-role failure; pump lets it be delivered first.
        assertEquals(6, new JSONObject(run.sent("onPay").get(0)).getInt("resultCode"));
        assertEquals(0, run.server.count("Api/order"));

        // dataType 3 with role r9 on server s2 records the role that the order below must carry.
        run.main.setMKExtData("{\"metric\":\"enterGame\",\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":3,"
                + "\"serverId\":\"s2\",\"serverName\":\"S2\",\"vipLevel\":0,\"dataType\":3}");
        run.main.doPay(648, "Gems", "1001_7", "", "gem.60");
        // Exactly one order is expected, because the failed call above made none.
        assertTrue(run.until(() -> run.server.count("Api/order") == 1));
        JsonObject order = null;
        // Keeps the params of the last /Api/order request.
        for (ServerStandIn.Received r : run.server.fusionRequests()) {
            if (r.path.equals("Api/order")) order = r.params;
        }
        assertEquals("1001", order.get("cp_order_id").getAsString());
        assertEquals("1001_7", order.get("cp_ext").getAsString());
        // The amount 648 is expected as 6.48, that is, divided by 100.
        assertEquals(6.48, order.get("pay_money").getAsDouble(), 1e-9);
        assertEquals("gem.60", order.get("goods_id").getAsString());
        assertEquals("Gems", order.get("goods_name").getAsString());
        // exchange_rate is sent as the string 10, not a number.
        assertEquals("10", order.get("exchange_rate").getAsString());
        assertEquals("r9", order.get("role_id").getAsString());
        assertEquals("s2", order.get("server_id").getAsString());
        assertEquals(String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()), order.get("user_id").getAsString());
        assertEquals("1001", order.get("game_id").getAsString());
        assertEquals("100101", order.get("sub_game_id").getAsString());
    }
}
