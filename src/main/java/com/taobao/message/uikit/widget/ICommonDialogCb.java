package com.taobao.message.uikit.widget;

import android.app.Dialog;

/**
 * Told which button of a common dialog was tapped; the dialog is handed on for the callee to close.
 */
public interface ICommonDialogCb {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
