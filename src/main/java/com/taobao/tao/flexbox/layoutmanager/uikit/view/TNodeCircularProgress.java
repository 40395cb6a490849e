package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The container's loading spinner: an indeterminate circular progress bar. */
public class TNodeCircularProgress extends ProgressBar {
    public TNodeCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
