/*
 * Callback through which a tool gets raw touch events.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}
