// Stand-in for Google Play Billing Library (com.android.billingclient:billing, 2.x/3.x API): only the
// members this app calls. No Play Store here, so the "store" answers unpaid unless a test registers a
// purchase with BillingClient.setTestPurchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
