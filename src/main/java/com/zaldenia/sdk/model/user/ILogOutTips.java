package com.zaldenia.sdk.model.user;

/**
 * Choices of the guest logout warning (LogOutTips).
 */
public interface ILogOutTips {
    /**
     * Sent for the cancel button and for a cancel such as back.
     */
    void closeLogOut();

    void dialogLogOut();

    void dialogBind();
}
