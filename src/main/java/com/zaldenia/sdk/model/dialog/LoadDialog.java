package com.zaldenia.sdk.model.dialog;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Waiting spinner shown while a request runs; the user cannot close it.
 */
public class LoadDialog extends CommonDialogFragment {

    @Override
    public int getContentView() {
        return R.layout.sp_dialog_load;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        // Back and outside touches cannot close it; only dismiss does.
        setCancelable(false);
    }

    /**
     * Also safe before the dialog was attached or after the screen saved its state.
     */
    @Override
    public void dismiss() {
        // Without a fragment manager the dialog was never attached, so the call does nothing.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
