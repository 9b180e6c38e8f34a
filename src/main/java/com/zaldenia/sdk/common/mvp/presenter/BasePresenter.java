package com.zaldenia.sdk.common.mvp.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of all presenters: keeps the running requests so a closing screen can drop them.
 */
public abstract class BasePresenter {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Drops every running request; their replies are not delivered any more.
     */
    public void detachView() {
        subscriptions.clear();
    }
}
