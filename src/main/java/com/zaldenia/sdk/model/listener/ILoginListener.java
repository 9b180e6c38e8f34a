package com.zaldenia.sdk.model.listener;

/**
 * Login result: the channel uuid and the game login token.
 */
public interface ILoginListener {
    void loginSuccess(String uuid, String loginToken);

    void loginFail();

    /**
     * LoginActivity calls this when its close button or back is used on the log in view.
     */
    void loginClose();
}
