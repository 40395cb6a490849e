package com.taobao.monitor.procedure;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Finds the monitored page a view belongs to.
 */
public interface IPageManager {
    @NonNull
    IPage getPageGroup(View view);
}
