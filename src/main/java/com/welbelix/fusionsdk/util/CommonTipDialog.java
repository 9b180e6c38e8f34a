/*
 * Wraps an AlertDialog behind a small builder-like API. The setters only change fields, and show
 * reads them all at once. After showing, show replaces both button handlers with its own, which
 * call back into ICommonTipDialogCallback. Setters called after show have no effect on the open
 * dialog.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * 通用提示框：标题、内容、确认与取消两个按钮。默认点按钮后不关闭（可重复点击），
 * setAutoDismissDialog 后点按钮即关闭
 */
public class CommonTipDialog {
    private Activity activity;
    private boolean cancelable;
    private ICommonTipDialogCallback callback;
    /**
     * Defaults used when no setter is called. Only content and the confirm text have setters, so
     * the title and the cancel text can only change through setTitleGone.
     */
    private String title = "提示";
    private String content = "";
    private String confirmBtnTxt = "设置";
    private String cancelBtnTxt = "取消";
    private boolean autoDismiss = false;

    /**
     * @param cancelable 能否用返回键或点外部关闭（关闭时不回调）
     */
    public CommonTipDialog(Activity activity, boolean cancelable, ICommonTipDialogCallback callback) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmBtnTxt(String confirmBtnTxt) {
        this.confirmBtnTxt = confirmBtnTxt;
    }

    public void setAutoDismissDialog() {
        this.autoDismiss = true;
    }

    /**
     * A null title makes show skip setTitle, so the dialog has no title area.
     */
    public void setTitleGone() {
        this.title = null;
    }

    public void show() {
        // With no activity, or one that is finishing, nothing is shown and no callback ever runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmBtnTxt, null)
                .setNegativeButton(cancelBtnTxt, null);
        if (title != null) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        // The dialog must be shown before getButton, because AlertDialog creates its buttons only
        // then and getButton returns null earlier.
        dialog.show();
        // 替换按钮的点击处理，才能按 autoDismiss 决定是否关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog is not covered by this one.
                if (autoDismiss) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
