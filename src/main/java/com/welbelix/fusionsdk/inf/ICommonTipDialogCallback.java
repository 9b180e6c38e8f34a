/*
 * Receives presses of CommonTipDialog's two buttons.
 */
package com.welbelix.fusionsdk.inf;

/**
 * CommonTipDialog 按钮回调
 */
public interface ICommonTipDialogCallback {

    void onConfirm();

    void onCancel();
}
