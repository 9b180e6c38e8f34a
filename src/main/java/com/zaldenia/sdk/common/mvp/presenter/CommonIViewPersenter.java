/*
 * Subscribes once to each request Observable passed to commonIViewReslut, doing the work on the io
 * scheduler and delivering results on the Android main thread. Each Bean reply goes to
 * onSuccueesData with its code, message and data, whatever the code is. An error goes to failData
 * with the HTTP status, and completion goes to onCompleted. The same tag reaches every callback,
 * so one view can tell its requests apart. baseView is checked at each callback, and the
 * Subscription is not kept, so a null view drops results but the request still runs to its end.
 */
package com.zaldenia.sdk.common.mvp.presenter;

import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.common.mvp.view.IView;

import retrofit2.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter that runs a request off the main thread and hands the reply to the view on the main
 * thread, under the caller's tag.
 */
public class CommonIViewPersenter extends BasePresenter {

    protected IView baseView;

    public CommonIViewPersenter(IView baseView) {
        this.baseView = baseView;
    }

    public <T> void commonIViewReslut(Observable<Bean<T>> observable, final String tag) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean<T>>() {
                    @Override
                    public void onCompleted() {
                        // Completion is only reported; it never closes a dialog.
                        if (baseView != null) {
                            baseView.onCompleted(tag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a retrofit HttpException carries a status, for example 404. Network
                        // or parse failures report -1.
                        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
                        if (baseView != null) {
                            baseView.failData(code, e.getMessage(), tag);
                        }
                    }

                    @Override
                    public void onNext(Bean<T> bean) {
                        if (baseView == null) {
                            return;
                        }
                        if (bean == null) {
                            baseView.failData(-1, "empty reply", tag);
                        } else {
                            baseView.onSuccueesData(bean.getCode(), bean.getMsg(), bean.getData(), tag);
                        }
                    }
                });
    }
}
