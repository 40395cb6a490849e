package com.taobao.message.uikit.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The host's look of the message kit's common widgets, registered in GlobalContainer: builds the
 * confirm dialog (title, content, confirm and cancel texts, a null cancel text for a single
 * button, whether a tap outside closes it) that tells cb which button closed it.
 */
public interface ICommonWidgetCustomizer {
    Dialog createDialog(Context context, String title, String content, String confirmText,
                        String cancelText, boolean cancelable, ICommonDialogCb cb);
}
