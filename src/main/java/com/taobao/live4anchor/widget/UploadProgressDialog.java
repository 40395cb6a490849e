package com.taobao.live4anchor.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while the anchor's settle-in record is uploaded; its message carries
 * the upload step or percentage.
 */
public class UploadProgressDialog extends ProgressDialog {

    public UploadProgressDialog(Context context) {
        super(context);
    }
}
