/*
 * A callback that AutoActivity implements; its clickReslut stops the pending auto-login steps.
 */
package com.zaldenia.sdk.model.auto;

public interface IAutoWait {
    void clickReslut();
}
