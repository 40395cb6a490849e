package com.taobao.android.dinamicx.widget.recycler.expose;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

/**
 * Log and visibility checks of the recycler exposure trackers. A view is visible when the part
 * of it on screen is at least the given share of its area, and invisible when it is under that
 * share; a missing, detached or hidden view is invisible.
 */
final class SdkLog {

    private static final String TAG = "DXRecyclerExpose";

    private SdkLog() {
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }

    static boolean isVisible(View view, float ratio) {
        float share = visibleShare(view);
        return share > 0 && share >= ratio;
    }

    static boolean isInvisible(View view, float ratio) {
        return visibleShare(view) < ratio;
    }

    private static float visibleShare(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return (float) (rect.width() * rect.height()) / (view.getWidth() * view.getHeight());
    }
}
