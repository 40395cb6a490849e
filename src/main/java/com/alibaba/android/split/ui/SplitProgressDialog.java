package com.alibaba.android.split.ui;

import android.app.Dialog;
import android.content.Context;

/** The dialog shown while a module that a page waits for is installing. */
public class SplitProgressDialog extends Dialog {
    public SplitProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
