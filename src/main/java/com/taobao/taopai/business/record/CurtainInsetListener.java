/*
 * Resizes four curtain layers in a view's LayerDrawable background whenever
 * ContentAreaLayoutBinding reports new insets, so the curtains cover only the margins around the
 * content area. Each layer is found by its id and inset so that its thickness equals the matching
 * inset value. Missing layers are skipped, and a background that is not a LayerDrawable is left
 * unchanged. The changed drawable is then set on the view again so the new layout shows.
 */
package com.taobao.taopai.business.record;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.util2.LayerDrawableUtils;

public class CurtainInsetListener implements ContentAreaLayoutBinding.OnInsetChangeListener {

    private final View view;

    public CurtainInsetListener(View view) {
        this.view = view;
    }

    @Override
    public void onInsetChange(final View view, final int left, final int top, final int right, final int bottom) {

        final Drawable drawable = this.view.getBackground();
        if (!(drawable instanceof LayerDrawable)) {
            return;
        }
        final LayerDrawable backDrawable = (LayerDrawable) drawable;

        // make the drawable's state private to this view before changing insets
        backDrawable.mutate();

        // The curtains are computed from the view's current laid-out width and height.
        final int measureWidth = this.view.getWidth();
        final int measureHeight = this.view.getHeight();

        int index = LayerDrawableUtils.findLayerIndex(backDrawable, R.id.curtain_left);
        if (index >= 0) {
            // Example: a width of 1080 and left of 100 give a right inset of 980, so the left
            // curtain spans x 0 to 100.
            backDrawable.setLayerInset(index, 0, 0, measureWidth - left, 0);
        }

        index = LayerDrawableUtils.findLayerIndex(backDrawable, R.id.curtain_right);
        if ( index >= 0) {
            // Example: a width of 1080 and right of 100 give a left inset of 980, so the right
            // curtain spans x 980 to 1080; right is a thickness, not a coordinate.
            backDrawable.setLayerInset(index, measureWidth - right, 0, 0, 0);
        }

        index = LayerDrawableUtils.findLayerIndex(backDrawable, R.id.curtain_top);
        if ( index >= 0) {
            // Same scheme on the vertical axis: the top curtain spans y 0 to top.
            backDrawable.setLayerInset(index, 0, 0, 0, measureHeight - top);
        }

        index = LayerDrawableUtils.findLayerIndex(backDrawable, R.id.curtain_bottom);
        if ( index >= 0) {
            // The bottom curtain spans from height minus bottom down to the full height.
            backDrawable.setLayerInset(index, 0, measureHeight - bottom, 0, 0);
        }

        // Applies the new insets to the layers' bounds before the drawable is drawn again.
        LayerDrawableUtils.refreshBounds(backDrawable);
        // Clearing first makes the view take the same drawable instance as a new background;
        // setting the identical instance alone would be ignored by View.
        this.view.setBackground(null);
        this.view.setBackground(backDrawable);
    }
}
