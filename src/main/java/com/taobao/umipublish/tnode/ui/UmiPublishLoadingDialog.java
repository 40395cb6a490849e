package com.taobao.umipublish.tnode.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** The publish page's loading dialog: a spinner with a message. */
public class UmiPublishLoadingDialog extends DialogFragment {

    private String mMessage;

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(mMessage);
        return dialog;
    }
}
