package com.alibaba.android.split.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning progress shown in the default install dialog while a feature installs.
 */
public class DefaultProgress extends ProgressBar {
    public DefaultProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
