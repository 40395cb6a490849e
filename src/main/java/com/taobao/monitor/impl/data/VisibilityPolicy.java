/*
 * Policy that accepts certain views and reports their visibility percentage.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

/**
 * 用来测量试图可见的百分比
 */

public interface VisibilityPolicy {

    int getVisibility(View view);

    boolean accept(View view);

}
