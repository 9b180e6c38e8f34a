// Stand-in for Google Play Billing Library (com.android.billingclient:billing, 2.x/3.x API): only the
// members this app calls. No Play Store here, so the "store" answers unpaid unless a test registers a
// purchase with BillingClient.setTestPurchase.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
