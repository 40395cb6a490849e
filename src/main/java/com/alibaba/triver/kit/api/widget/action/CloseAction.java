package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

/** A title bar piece that closes the app: the bar can hand it its own click listener of closing. */
public interface CloseAction {
    void setOnCloseClickListener(View.OnClickListener listener);
}
