package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

/** A title bar piece that goes back: the bar hands it the click listener of going back. */
public interface BackActionApi {
    void setOnBackClickListener(View.OnClickListener listener);
}
