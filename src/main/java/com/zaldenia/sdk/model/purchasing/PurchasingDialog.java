/*
 * Lets the user choose a payment channel and hands each choice to the IPurchasingDialog set on it.
 * Google Play and the other channel call their own method and leave the dialog open, while the
 * close button dismisses it. Closing and cancelling both end in onCloseDialog.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Payment-channel chooser (pay state 4): Google Play, the other channel, or cancel (also back).
 */
public class PurchasingDialog extends CommonDialogFragment implements View.OnClickListener {
    /**
     * Must be set before the dialog is shown, since every click and every cancel calls it without
     * a null check.
     */
    private IPurchasingDialog iPurchasingDialog;

    public void setiPurchasingDialog(IPurchasingDialog iPurchasingDialog) {
        this.iPurchasingDialog = iPurchasingDialog;
    }

    @Override
    public int getContentView() {
        return R.layout.sp_dialog_purchasing;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.sp_btn_pay_google).setOnClickListener(this);
        rootView.findViewById(R.id.sp_btn_pay_other).setOnClickListener(this);
        rootView.findViewById(R.id.sp_btn_pay_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sp_btn_pay_google) {
            iPurchasingDialog.chooseGooglePlay();
        } else if (v.getId() == R.id.sp_btn_pay_other) {
            iPurchasingDialog.chooseOther();
        } else if (v.getId() == R.id.sp_btn_pay_close) {
            // The dialog is dismissed before the close is reported; a plain dismiss is not a
            // cancel, so onCloseDialog fires only once here.
            dismiss();
            iPurchasingDialog.onCloseDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, is reported the same way as the close
        // button.
        super.onCancel(dialog);
        iPurchasingDialog.onCloseDialog();
    }
}
