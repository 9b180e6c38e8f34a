/*
 * Template for SDK dialogs: subclasses supply the layout id, presenter and init step, and
 * onCreateView runs them in that order.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Base of the SDK dialogs: inflates getContentView() into rootView, creates the presenter, then
 * calls init().
 */
public abstract class CommonDialogFragment extends DialogFragment {

    protected View rootView;
    protected BasePresenter presenter;

    public abstract int getContentView();

    public abstract BasePresenter createPresenter();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be removed before the dialog's content is set, which is why
            // this runs before inflation.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(getContentView(), container, false);
        presenter = createPresenter();
        // init runs after rootView and presenter exist, so it can look up views and use the
        // presenter.
        init();
        return rootView;
    }
}
