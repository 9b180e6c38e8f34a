package com.zaldenia.sdk.model.purchasing;

/**
 * Choices of the payment-channel chooser (PurchasingDialog).
 */
public interface IPurchasingDialog {
    void chooseGooglePlay();

    void chooseOther();

    /**
     * Called by the close button and by cancelling the dialog with back.
     */
    void onCloseDialog();
}
