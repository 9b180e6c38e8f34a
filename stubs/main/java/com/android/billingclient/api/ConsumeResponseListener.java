// Stand-in for Google Play Billing Library (com.android.billingclient:billing, 2.x/3.x API): only the
// members this app calls. No Play Store here, so the "store" answers unpaid unless a test registers a
// purchase with BillingClient.setTestPurchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
