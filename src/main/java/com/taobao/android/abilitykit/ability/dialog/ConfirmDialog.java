/*
 * Builds an AlertDialog from the caller's texts and reports the user's choice through
 * ConfirmCallback. The confirm button reports true. The cancel button and cancelling the dialog
 * both report false. The dialog is built once in the constructor, and show() displays it only if
 * building succeeded and the activity is not finishing.
 */
package com.taobao.android.abilitykit.ability.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taobao.android.abilitykit.R;

public class ConfirmDialog {

    private AlertDialog dialog;
    private Activity activity;

    public ConfirmDialog(Activity activity, ConfirmCallback callback, String title, String message, String cancelText, String confirmText) {
        buildDialog(activity, callback, title, message, cancelText, confirmText);
    }

    private void buildDialog(Activity activity, ConfirmCallback callback, String title, String message, String cancelText, String confirmText) {
        // With a null activity or an empty message the dialog stays null, so show() silently does
        // nothing.
        if (activity == null || TextUtils.isEmpty(message)) return;
        this.activity = activity;
        // Fallback label, used when confirmText is empty.
        String alertConfirmText = activity.getString(R.string.ak_alert_confirm);
        AlertDialog.Builder builder = createBuilder(title, message, cancelText, activity);
        // The negative button exists only when a cancel text is given.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) callback.onResult(false);
                }
            });
        }
        // The dialog can be cancelled with back or an outside touch only when a cancel text
        // exists; without one, confirm is the only way out. The cancel listener reports false,
        // like the negative button.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? alertConfirmText : confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onResult(true);
            }
        }).setCancelable(!TextUtils.isEmpty(cancelText)).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) callback.onResult(false);
            }
        });
        dialog = builder.create();
    }

    public void show() {
        // Skips showing if building was aborted or the host activity is already finishing.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @TargetApi(11)
    private static AlertDialog.Builder createBuilder(
            String title, String message, String cancelText, Context context) {
        AlertDialog.Builder builder;
        // The Holo light theme constant needs API 11, which the @TargetApi(11) annotation accounts
        // for.
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        return builder;
    }

}
