package com.zaldenia.sdk.common.view.showtips;

/**
 * Callback interface for the tips views
 */
public interface ShowTipsViewInterface {

    /**
     * Called when the user confirms the tips view
     */
    void gotItClicked();

}
