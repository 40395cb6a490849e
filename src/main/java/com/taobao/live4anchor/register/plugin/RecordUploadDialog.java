/*
 * Shows upload state for the record activity as a progress dialog and toasts. Each callback
 * switches to the UI thread with runOnUiThread, so it may be called from any thread. onUploadStart
 * creates the dialog and onUploadProgress updates its text. Success or either error dismisses the
 * dialog, and each is followed by a toast.
 */
package com.taobao.live4anchor.register.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.widget.UploadProgressDialog;

public class RecordUploadDialog implements RecordUploadCallback {
    private UploadProgressDialog progressDialog;
    private Activity activity;

    public RecordUploadDialog(Activity context) {
        this.activity = context;
    }

    /**
     * Ignores the update if the dialog was never created or is no longer showing.
     */
    private void updateDialogText(String text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(text);
        }
    }

    @Override
    public void onCoverUploadError(String errCode, String errCode1, String errMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorToast(activity.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_fail));
            }
        });
    }

    @Override
    public void onUploadStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadDialog();
            }
        });
    }

    @Override
    public void onVideoUploadError(String errCode, String errCode1, String errMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorToast(activity.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_fail));
            }
        });
    }

    @Override
    public void onUploadProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDialogText(String.format(activity.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_uploading),((progress >= 100)? 99 : progress) + "%"));
            }
        });
    }

    @Override
    public void onUploadSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                Toast.makeText(activity, activity.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_success), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only the first call creates and shows the dialog; later calls leave the existing instance as
     * it is.
     */
    private void showUploadDialog() {
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(activity);
            progressDialog.show();
            progressDialog.setMessage(activity.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_start_upload));
        }
    }

    /**
     * Closes the progress dialog first; an empty message only closes the dialog and shows no
     * toast.
     */
    private void showErrorToast(String msg) {
        dismissDialog();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
