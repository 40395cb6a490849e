/*
 * Turns upload callbacks into feedback in an Activity: starting the cover upload opens a progress
 * dialog, video progress updates its message, and overall success or an error from either part
 * dismisses it and shows a toast. Every UI change is posted through runOnUiThread, so the dialog
 * and toasts are touched only on the UI thread, whatever thread invokes the callback. The single
 * dialog field is state shared by these callbacks, so progress text appears only after
 * onCoverUploadStart has shown the dialog. Per-file success, video start and cover progress do
 * nothing.
 */
package com.taobao.live4anchor.register.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.widget.AnchorRecordNewDialog;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class UploadListenerImp implements IUploadListener {
    private Activity mContext;
    /**
     * Created lazily by the first showDialog and never reset to null, so one instance builds and
     * shows the dialog only once.
     */
    private AnchorRecordNewDialog mNewDialog;

    public UploadListenerImp(Activity context) {
        mContext = context;
    }

    @Override
    public void onVideoUploadSuccess(UploadFileInfo info, String filePath) {

    }

    @Override
    public void onCoverUploadSuccess(UploadFileInfo info, String filePath) {

    }

    @Override
    public void onVideoUploadStart() {

    }

    @Override
    public void onCoverUploadStart() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    @Override
    public void onUploadSuccess() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_success), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showDialog() {
        if (mNewDialog == null) {
            mNewDialog = new AnchorRecordNewDialog(mContext);
            mNewDialog.show();
            mNewDialog.setMsg(mContext.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_start_upload));
        }
    }

    /**
     * Replaces the dialog text with the given progress message. It does nothing when the dialog
     * was never created or is already dismissed, so progress arriving after success or failure
     * changes nothing.
     */
    private void uploadSuccess(String msg) {
        if (mNewDialog != null && mNewDialog.isShowing()) {
            mNewDialog.setMsg(msg);
        }
    }

    /**
     * Dismisses first, then shows a toast only when the message is non-empty.
     */
    private void uploadFailed(String msg) {
        dismissDialog();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissDialog() {
        if (mNewDialog != null && mNewDialog.isShowing()) {
            mNewDialog.dismiss();
        }
    }


    @Override
    public void onVideoUploadProgress(final int percent) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tipStr = mContext.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_uploading);
                // The percent is capped at 99, so the dialog never reads 100 before
                // onUploadSuccess dismisses it: 57 gives "57%", while 100 or 120 gives "99%". The
                // text is passed into the string resource as a single format argument.
                String format = String.format(tipStr, (percent >= 100 ? 99 : percent) + "%");
                uploadSuccess(format);
            }
        });
    }

    @Override
    public void onVideoUploadError(String code, String desc, String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadFailed(mContext.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_fail));
            }
        });
    }

    @Override
    public void onCoverUploadProgress(int percent) {

    }

    @Override
    public void onCoverUploadError(String code, String desc, String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadFailed(mContext.getResources().getString(R.string.taolive_anchor_settle_video_record_dialog_upload_fail));
            }
        });
    }

}
