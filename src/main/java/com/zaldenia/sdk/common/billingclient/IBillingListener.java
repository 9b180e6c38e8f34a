package com.zaldenia.sdk.common.billingclient;

import com.android.billingclient.api.Purchase;

/**
 * Results of the Google Play payment tools (BillingClientUtils and GooglePayTools).
 */
public interface IBillingListener {
    /**
     * Success and failure both carry a code and a message; the purchase itself arrives through the
     * two result callbacks.
     */
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);

    /**
     * Nothing (more) to consume.
     */
    void onFinish();

    /**
     * A Play Billing purchase was verified and consumed.
     */
    void onResultSuccessData(Purchase purchase);

    /**
     * An in-app-billing v3 purchase was consumed.
     */
    void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase);
}
