/*
 * LayerDrawable helpers: find a layer's index by id on any API level, and make the drawable run
 * its bounds-change handling even when its bounds stay the same.
 */
package com.taobao.taopai.util2;

import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.IdRes;

public class LayerDrawableUtils {

    public static int findLayerIndex(LayerDrawable drawable, @IdRes int id) {
        if (23 <= Build.VERSION.SDK_INT) {
            return drawable.findIndexByLayerId(id);
        } else {
            // Before API 23 there is no index lookup, so layers are scanned and the first with the
            // id wins.
            int n = drawable.getNumberOfLayers();
            for (int i = 0; i < n; ++i) {
                if (id == drawable.getId(i)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Forces the drawable to re-apply its bounds by resetting them and setting them back.
     */
    public static void refreshBounds(LayerDrawable drawable) {
        // getBounds() may hand back the drawable's own Rect, which the next setBounds overwrites,
        // so the edges are copied first.
        Rect r = drawable.getBounds();
        int left = r.left;
        int top = r.top;
        int right = r.right;
        int bottom = r.bottom;
        // setBounds reacts only to an actual change, so passing through an empty rect makes the
        // second call take effect.
        drawable.setBounds(0, 0, 0, 0);
        drawable.setBounds(left, top, right, bottom);
    }

}
