/*
 * Draws the edit icon as a DRAWABLE_SIZE square centered on the top-right corner of the shared
 * bounds, truncated to whole pixels. Touch handling is inherited, and taps reach the ClickListener
 * given by the controller.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class EditHandle extends AbstractBubbleDrawer {
    EditHandle(Drawable drawable, BubbleBean bubble, RectF bounds, ClickListener listener) {
        super(drawable, bubble, bounds, listener);
    }

    @Override
    public void draw(Canvas canvas) {
        int left = (int) (mBounds.right - BubbleController.DRAWABLE_SIZE / 2);
        int top = (int) (mBounds.top - BubbleController.DRAWABLE_SIZE / 2);
        mDrawable.setBounds(left, top, left + BubbleController.DRAWABLE_SIZE, top + BubbleController.DRAWABLE_SIZE);
        mDrawable.draw(canvas);
    }
}
