package com.zaldenia.sdk.model.user;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Warns a guest without a bound email before logout: bind email, log out anyway, or cancel (also back).
 * It closes itself before "log out" and "cancel"; "bind" leaves the closing to the user centre.
 */
public class LogOutTips extends CommonDialogFragment implements View.OnClickListener {
    private ILogOutTips iLogOutTips;

    public void setLogOutTips(ILogOutTips iLogOutTips) {
        this.iLogOutTips = iLogOutTips;
    }

    @Override
    public int getContentView() {
        return R.layout.sp_dialog_logout_tips;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.sp_btn_tips_bind).setOnClickListener(this);
        rootView.findViewById(R.id.sp_btn_tips_logout).setOnClickListener(this);
        rootView.findViewById(R.id.sp_btn_tips_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every button only closes the dialog.
        if (iLogOutTips == null) {
            dismiss();
        } else if (v.getId() == R.id.sp_btn_tips_bind) {
            // No dismiss here: the user centre closes this dialog when binding.
            iLogOutTips.dialogBind();
        } else if (v.getId() == R.id.sp_btn_tips_logout) {
            // Closed before the callback, so the listener acts with the dialog already gone.
            dismiss();
            iLogOutTips.dialogLogOut();
        } else if (v.getId() == R.id.sp_btn_tips_cancel) {
            dismiss();
            iLogOutTips.closeLogOut();
        }
    }

    /**
     * A cancel such as back reports closeLogOut as the cancel button does; a plain dismiss() does
     * not come here, so closeLogOut is sent once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (iLogOutTips != null) {
            iLogOutTips.closeLogOut();
        }
    }
}
