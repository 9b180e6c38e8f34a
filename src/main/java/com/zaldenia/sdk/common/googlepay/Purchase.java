/*
 * Parses a v3 purchase JSON once, in the constructor, into final fields. The raw text and
 * signature are kept alongside so the signature can later be checked against the exact original
 * string.
 */
package com.zaldenia.sdk.common.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app-billing v3 purchase, read from its JSON (INAPP_PURCHASE_DATA) and signature.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Throws JSONException when the text is not a JSON object. Absent keys become empty strings
     * through optString.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Kept verbatim, because signature verification needs the unchanged text.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // Prefers "token" and falls back to "purchaseToken"; when neither key exists the token is
        // "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
