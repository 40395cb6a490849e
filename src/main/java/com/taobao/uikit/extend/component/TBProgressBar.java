package com.taobao.uikit.extend.component;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/** Thin page-loading bar: shows the progress while a page loads and hides when it reaches 100. */
public class TBProgressBar extends ProgressBar {

    public TBProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
        setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    public void resetProgress() {
        setProgress(0);
        setVisibility(View.VISIBLE);
    }
}
