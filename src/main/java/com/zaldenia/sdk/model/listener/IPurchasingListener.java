package com.zaldenia.sdk.model.listener;

/**
 * Purchase result; makeUp* report a resent (lost) order.
 */
public interface IPurchasingListener {
    /**
     * PurchasingFragment calls exactly one of success or fail for each payment page.
     */
    void success();

    void fail();

    void makeUpsuccess();

    void makeUpFail();
}
