/*
 * A centred dialog that offers to invite friends when the user lacks points for an exchange. Its
 * "later" button only dismisses it, while its "invite now" button dismisses it and then calls
 * openFaceBook on the IPointsResult set by the host. That callback must be set before the invite
 * button is tapped. onStart dims the background and sizes the window to three quarters of the
 * screen width.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 *  func：积分商品兑换 邀请好友dialog
 */
public class PointsInviteDialog extends CommonDialogFragment implements View.OnClickListener {

    /**
     * Used only by the invite button, with no null check.
     */
    private IPointsResult iPointsResult;

    @Override
    public BasePresenter createPresenter() {
        // Returns no presenter, since the dialog makes no requests of its own.
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_invite;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.sp_btn_network_later).setOnClickListener(this);  // 稍后再说
        rootView.findViewById(R.id.sp_btn_update_now).setOnClickListener(this);   // 立即邀请
    }

    public void setiPointsResult(PointsInviteDialog.IPointsResult iPointsResult) {
        this.iPointsResult = iPointsResult;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sp_btn_network_later) {
            dismiss();
        } else if (v.getId() == R.id.sp_btn_update_now) {
            dismiss();
            // Runs after dismiss, so the host starts sharing while the dialog is already closing.
            iPointsResult.openFaceBook();
        }
    }

    public interface IPointsResult{
        void openFaceBook();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are changed in onStart because by then the dialog's window exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;// dialog背景灰度
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            // 获取屏幕宽、高
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = dialog.getWindow();
            // For example, on a screen 1080 pixels wide the dialog is 810 pixels wide, and its
            // height wraps its content.
            dialogWindow.setLayout((int) (dm.widthPixels*0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
