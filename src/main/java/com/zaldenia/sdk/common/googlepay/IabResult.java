/*
 * Pairs an in-app-billing response code with its message. isSuccess treats only code 0 as success,
 * so every other code, the helper's negative ones included, counts as failure.
 */
package com.zaldenia.sdk.common.googlepay;

/**
 * Result of an in-app-billing v3 operation: a response code (0 = OK) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, code 3 with "Billing service unavailable on device." prints "IabResult:
        // Billing service unavailable on device. (3)".
        return "IabResult: " + mMessage + " (" + mResponse + ")";
    }
}
