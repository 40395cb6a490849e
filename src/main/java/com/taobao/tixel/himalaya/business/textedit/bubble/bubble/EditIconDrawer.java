/*
 * Draws a bubble's edit icon as a DRAWABLE_SIZE square centred on the top-right corner of the
 * content rectangle; the drawable, rectangle and callback are passed to BaseIconDrawer.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class EditIconDrawer extends BaseIconDrawer {

    EditIconDrawer(Drawable iconDrawable, BubbleBean bubbleBean, RectF rectF, IIconDrawerCallBack callBack) {
        super(iconDrawable, bubbleBean, rectF, callBack);
    }

    @Override
    public void handleDraw(Canvas canvas) {
        // Half the size is subtracted so the corner lands at the icon's centre: right 200 with
        // size 60 gives bounds 170 to 230.
        int left = (int) (mContentRectF.right - BubbleDrawer.DRAWABLE_SIZE / 2);
        int top = (int) (mContentRectF.top - BubbleDrawer.DRAWABLE_SIZE / 2);
        mIconDrawable.setBounds(left, top, left + BubbleDrawer.DRAWABLE_SIZE, top + BubbleDrawer.DRAWABLE_SIZE);
        mIconDrawable.draw(canvas);
    }
}
