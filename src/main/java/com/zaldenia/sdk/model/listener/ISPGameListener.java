package com.zaldenia.sdk.model.listener;

/**
 * Init result, and payment results of recovered (lost) orders.
 */
public interface ISPGameListener {
    void successInit();

    void failInit();

    /**
     * These pay results are for recovered lost orders, not the live purchase.
     */
    void paySuccess();

    void payFail();
}
