/*
 * Callback with one method, logOut, that reports a logout to its implementer.
 */
package com.zaldenia.sdk.model.listener;

public interface ILogOutListener {
    void logOut();
}
