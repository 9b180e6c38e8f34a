/*
 * Keeps at most one non-cancelable ProgressDialog alive through a lazily created singleton. Each
 * show dismisses the previous dialog first, and dismissal clears the reference so the next show
 * starts fresh. Errors raised by the dialog are only logged.
 */
package com.welbelix.common.utils.tool;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 网络请求等待框（菊花），同一时间只有一个；须在UI线程调用
 */
public class LoadingProgressDialog {

    private static LoadingProgressDialog instance;
    private ProgressDialog progressDialog;

    /**
     * Lazy creation without locking, which relies on the UI-thread rule in the class comment.
     */
    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Activity activity, String tip) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes any dialog still open, so two shows in a row leave only the newest one on screen.
        disProgressDialog();
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(tip);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }

    public void disProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
        // Cleared even when dismiss threw, so a failed dialog is never reused.
        progressDialog = null;
    }
}
