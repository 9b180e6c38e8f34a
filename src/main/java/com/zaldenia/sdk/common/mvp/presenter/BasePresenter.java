package com.zaldenia.sdk.common.mvp.presenter;

/**
 * Base of all presenters. A reply still reaches its screen after the screen has closed: a stored
 * receipt is only removed when the reply to its resend arrives.
 */
public abstract class BasePresenter {
}
