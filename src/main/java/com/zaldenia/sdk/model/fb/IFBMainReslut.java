package com.zaldenia.sdk.model.fb;

/**
 * The open Facebook task screen: told when the user comes back from Facebook, so it reloads its list.
 */
public interface IFBMainReslut {
    /**
     * Called on the Facebook task screen when the user comes back from Facebook.
     */
    void onBackFacebook();
}
