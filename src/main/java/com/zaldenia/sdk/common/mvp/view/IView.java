package com.zaldenia.sdk.common.mvp.view;

/**
 * View side of a request: every reply comes back with the tag the request was sent under.
 */
public interface IView {

    /**
     * A reply arrived (any server code); data is the reply's data, already parsed.
     */
    void onSuccueesData(int code, String msg, Object data, String tag);

    /**
     * The request failed: HTTP code, or -1 when no HTTP answer came.
     */
    void failData(int code, String msg, String tag);

    /**
     * CommonIViewPersenter never calls this; completion and failure leave any dialog to the view.
     */
    void dismissDialog();

    /**
     * The request stream ended after a reply.
     */
    void onCompleted(String tag);
}
