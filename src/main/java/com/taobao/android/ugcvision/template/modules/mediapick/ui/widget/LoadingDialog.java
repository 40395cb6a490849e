/*
 * Shows a spinner ProgressDialog through a DialogFragment. setCancelable(false) on the fragment
 * keeps back presses and outside taps from closing it, so the code that shows it must dismiss it.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The picker's loading indicator: a spinner the user cannot cancel.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }
}
