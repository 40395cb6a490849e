/*
 * Callbacks for a navigation seek bar that report its view after layout and each touch event.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation;

import android.view.MotionEvent;
import android.view.View;

public interface INavSeekBarCallback {

    void onNavSeekBarLayout(View view);

    void onTouchEvent(MotionEvent ev);
}
