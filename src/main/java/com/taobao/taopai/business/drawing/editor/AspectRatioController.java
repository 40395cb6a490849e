/*
 * Sizes the target view inside a ConstraintLayout to a fixed aspect ratio and chooses which pair
 * of its edges is pinned to the parent and which to guidelines, by comparing the container's shape
 * with that ratio. setRatio stores the ratio and applies it at once, and the layout-change
 * listener re-runs the same choice whenever the container is resized. The target's layout params
 * must be ConstraintLayout.LayoutParams.
 */
package com.taobao.taopai.business.drawing.editor;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.taobao.taopai.android.layout.LayoutRatios;
import com.taobao.taopai.business.R;

public class AspectRatioController implements View.OnLayoutChangeListener {

	private final View container;
	private final View target;

	private int ratioWidth;
	private int ratioHeight;

	public AspectRatioController(View container, View target) {
		this.container = container;
		this.target = target;

		// The container's size can change after construction, so the constraint choice is redone
		// on every resize.
		container.addOnLayoutChangeListener(this);
	}

	public void setRatio(int width, int height) {
		// An unchanged ratio returns here, so the layout params are not rewritten and no layout is
		// requested.
		if (width == ratioWidth && height == ratioHeight) {
			return;
		}

		ratioWidth = width;
		ratioHeight = height;

		// Non-positive values are still stored, which also stops onLayoutChange from applying
		// anything until a valid ratio is set.
		if (ratioWidth <= 0 || ratioHeight <= 0) {
			return;
		}

		final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)target.getLayoutParams();
		LayoutRatios.setAspectRatio(lp, ratioWidth, ratioHeight);

		updateConstraints();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
	int oldRight, int oldBottom) {
		// A move that keeps the width and height needs no new constraints.
		if ((right - left) == (oldRight - oldLeft) && (bottom - top) == (oldBottom - oldTop)) {
			return;
		}

		if (ratioWidth <= 0 || ratioHeight <= 0) {
			return;
		}

		updateConstraints();
	}

	private void updateConstraints() {
	    int cw = container.getWidth();
	    int ch = container.getHeight();

	    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)target.getLayoutParams();

	    // check if it is constrained horizontally
	    if (cw * ratioHeight  <  ch * ratioWidth) {
	        // The cross-multiplied test avoids division; for example a 1080x1920 container with
	        // ratio 1:1 gives 1080 < 1920, so the width is the limit and the side edges go to the
	        // guidelines.
	        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToLeft = R.id.guide_left;
            lp.rightToRight = R.id.guide_right;
	    } else {
	        lp.topToTop = R.id.guide_top;
            lp.bottomToBottom = R.id.guide_bottom;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
	    }
	    // The edited params are set back on the view so that the new constraints take effect in
	    // the next layout.
	    target.setLayoutParams(lp);
	}
}
