/*
 * Keeps purchase bookkeeping in the shared-preferences file "gp_file": a key string, a goods id,
 * an SDK order id, and a JSON list of orders stored as one string of the form {"jsonOrder":[...]}.
 * addOrderData appends an order to that list, removeOrderData rewrites it without the entries
 * matching a flow_order_id, and getOrderLocalData reads it back. Each read and write goes through
 * the SharedPreferenceTool singleton, so every instance of this class sees the same stored data.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.util.Map;

public class PurchasingLogic {

    /**
     * Preferences file name used by every method here; the following fields are the keys within
     * that file.
     */
    private String GPFileName = "gp_file";
    private String GP_Key = "gp_key";
    private String GP_GoodsId = "goods_id";
    private String SDK_OrderId = "sdk_orderId";
    private String SDK_Amount = "sdk_amount";
    private String SDK_DETAIL = "sdk_detail";

    public void saveKey(Context context, String gpKey) {
        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, GP_Key, gpKey, context);
    }

    public void saveGPGoogleId(Context context, String goodsId) {
        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, GP_GoodsId, goodsId, context);
    }

    /**
     * Reads the same value as getGoodId, but takes the context from SPGameSdk.GAME_SDK, so that
     * application must already be set.
     */
    public String getGP_GoodsId() {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_GoodsId, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    public String getGoodId(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_GoodsId, context);
    }

    public String getGPkey(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_Key, context);

    }

    //获取本地保存的SDK订单号
    public String getSDK_OrderId(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_OrderId, context);
    }

    //添加订单数据到本地
    public void addOrderData(Map<String, Object> map) {
        // Round-trips the map through Gson to get a mutable JsonObject, so a "uid" property can be
        // attached before storing.
        String json = HttpConfig.HttpConfig.getGson().toJson(map);
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);
        jsonObject.addProperty("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        String localData = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

        // With nothing stored yet, a fresh document holding a one-element "jsonOrder" array is
        // written.
        if (TextUtils.isEmpty(localData)) {
            JsonObject orderData = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(jsonObject);
            orderData.add("jsonOrder", jsonArray);

            SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, orderData.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        } else {
            // Otherwise the stored array is appended to, so {"jsonOrder":[A]} becomes
            // {"jsonOrder":[A,B]}, and the whole document is written back.
            JsonObject localJson = HttpConfig.HttpConfig.getGson().fromJson(localData, JsonObject.class);
            JsonArray jsonOrder = localJson.getAsJsonArray("jsonOrder");
            jsonOrder.add(jsonObject);
            localJson.add("jsonOrder", jsonOrder);
            SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, localJson.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        }
    }

    /**
     * Builds a new array that keeps only the entries whose flow_order_id differs from the
     * argument, so every match is dropped, not just the first. Example: [A(1), B(2), C(1)] with
     * "1" leaves [B(2)]. If nothing is stored or the array is absent, it returns without writing.
     */
    public void removeOrderData(String flow_order_id) {
        String localData = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if (TextUtils.isEmpty(localData)) {
            return;
        }
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(localData, JsonObject.class);
        if (jsonObject == null) return;
        JsonArray jsonOrder = jsonObject.getAsJsonArray("jsonOrder");
        if (jsonOrder == null) return;
        JsonArray jsonArray = new JsonArray();

        for (JsonElement aJsonOrder : jsonOrder) {
            JsonObject asJsonObject = aJsonOrder.getAsJsonObject();
            // Each stored entry is read as an object and its flow_order_id as a string.
            if (TextUtils.equals(asJsonObject.get("flow_order_id").getAsString(), flow_order_id)) {
                continue;
            }
            jsonArray.add(asJsonObject);
        }

        // The rewritten document is written back even when no entry matched.
        jsonObject.add("jsonOrder", jsonArray);

        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, jsonObject.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

    }

    //获取本地保存的订单数据
    public JsonArray getOrderLocalData() {
        // Returns null when nothing is stored, the string parses to null, or "jsonOrder" is
        // absent, so callers must check for null. Otherwise it returns the freshly parsed array.
        String localData = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if (TextUtils.isEmpty(localData)) {
            return null;
        }
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(localData, JsonObject.class);
        if (jsonObject == null) return null;
        JsonArray jsonOrder = jsonObject.getAsJsonArray("jsonOrder");
        if (jsonOrder == null) return null;
        return jsonOrder;
    }
}
