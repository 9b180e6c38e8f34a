/*
 * Keeps a store listing's raw JSON and extracts only productId, which becomes "" when absent.
 * Malformed JSON makes the constructor throw JSONException.
 */
package com.zaldenia.sdk.common.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of an in-app product (v3 SKU_DETAILS_LIST entry).
 */
public class SkuDetails {
    private final String mSku;
    private final String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
