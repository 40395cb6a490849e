package com.taobao.tixel.himalaya.business.common.util.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of a small view inside its parent.
 */
public class CommentSubmitter {

    /**
     * After the parent's layout, the view's hit rectangle grows by size pixels on every side and
     * the parent hands touches in that area to the view (one delegate per parent).
     */
    public static void expandTouchArea(final View view, final int size) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left -= size;
            bounds.top -= size;
            bounds.right += size;
            bounds.bottom += size;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
