package com.alibaba.android.split.ui;

/** Shows at most one install progress dialog at a time, and dismisses it when its session closes. */
public class DialogController {
    private static SplitProgressDialog current;

    public static synchronized void showDialog(SplitProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (current != null && current != dialog) {
            dismissDialog();
        }
        current = dialog;
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            // its window is gone (activity finished): nothing to show
            current = null;
        }
    }

    public static synchronized void dismissDialog() {
        if (current == null) {
            return;
        }
        try {
            if (current.isShowing()) {
                current.dismiss();
            }
        } catch (RuntimeException e) {
            // its window is already gone
        }
        current = null;
    }
}
