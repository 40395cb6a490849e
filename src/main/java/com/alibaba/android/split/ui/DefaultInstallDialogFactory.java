/*
 * Builds and shows a small progress dialog while a feature installs, allowing one at a time
 * through static state shared by all factories. show() asks any factory for a dialog and displays
 * it only when it has a live owner activity. The dismiss listener clears the showing flag so that
 * the next show() can proceed.
 */
package com.alibaba.android.split.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.example.split_api.R;

/**
 * 功能安装等待期间的默认弹框和指示器进度条
 */
public class DefaultInstallDialogFactory implements IInstallDialogFactory {

    private Activity activity;
    /**
     * Static, so the most recent dialog from any factory instance is the one dismiss() acts on.
     */
    private static Dialog currentDialog;
    private static boolean showing;

    public DefaultInstallDialogFactory(Activity activity) {
        this.activity = activity;
    }

    public static void show(IInstallDialogFactory factory) {
        // While a dialog is already up, further calls return without creating another.
        if(showing)
        {
            return;
        }

        // Stored before the owner checks, so a dialog rejected below still replaces the previous
        // reference.
        currentDialog = factory.createDialog();

        if(currentDialog == null)
        {
            return;
        }

        final Activity ownerActivity = currentDialog.getOwnerActivity();
        if (ownerActivity == null || ownerActivity.isFinishing()) {
            return;
        }

        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });

        if (currentDialog != null && ownerActivity != null && !ownerActivity.isFinishing() && !currentDialog.isShowing()) {
            try {
                currentDialog.show();
                // Set only after show() returns; if it throws, the error is dropped and the flag
                // stays false.
                showing = true;
            } catch (Throwable e) {
            }
        }


    }

    public static void dismiss() {
        // The owner activity is not consulted here, so a dialog without an owner, or whose owner
        // is finishing, is still dismissed.
        if (currentDialog != null) {
            try {
                if (currentDialog.isShowing()) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            } catch (Throwable e) {
                currentDialog = null;
            }
        }

    }

    public Dialog createDialog() {
        // The activity given to the constructor owns the dialog.
        if(activity.isFinishing())
        {
            return null;
        }

        Dialog currentDialog = new Dialog(activity, R.style.feature_default_dialog);
        currentDialog.setOwnerActivity(activity);
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(true);
        DefaultProgress p = new DefaultProgress(activity);
        // Side length of a 96 dp square in pixels; for example, density 3.0 gives 288 px.
        int wh = (int) (activity.getResources().getDisplayMetrics().density * 96);
        currentDialog.setContentView(p, new ViewGroup.LayoutParams(wh, wh));

        return currentDialog;
    }
}
