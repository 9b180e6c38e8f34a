/*
 * Shows the dialog_score layout without a presenter; its single button, sp_btn_update_now, only
 * dismisses the dialog.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class ScoreTip extends CommonDialogFragment {
    @Override
    public int getContentView() {
        return R.layout.dialog_score;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.sp_btn_update_now)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
