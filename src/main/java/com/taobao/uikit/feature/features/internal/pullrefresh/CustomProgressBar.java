package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinning loading mark of the pull-to-refresh and load-more rows.
 */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Shows the mark and starts it spinning. */
    public void startLoadingAnimaton() {
        setVisibility(View.VISIBLE);
        setIndeterminate(true);
    }
}
