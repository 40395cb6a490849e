/*
 * Draws the close icon of a selected bubble, centered on the top-left corner of the shared content
 * rectangle. The bounds set here are the ones BaseIconDrawer hit-tests against.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CloseIconDrawer extends BaseIconDrawer {

    //content 位置，用来计算父容器点击事件 位置
    CloseIconDrawer(Drawable iconDrawable, BubbleBean bubbleBean, RectF contentRectF, IIconDrawerCallBack callBack) {
        super(iconDrawable, bubbleBean, contentRectF, callBack);
    }

    @Override
    public void handleDraw(Canvas canvas) {
        // For example, a content corner at left 40, top 60 with a 20 px size gives bounds from
        // (30, 50) to (50, 70).
        int l = (int) (mContentRectF.left - BubbleDrawer.DRAWABLE_SIZE / 2);
        int t = (int) (mContentRectF.top - BubbleDrawer.DRAWABLE_SIZE / 2);
        mIconDrawable.setBounds(l, t, l + BubbleDrawer.DRAWABLE_SIZE, t + BubbleDrawer.DRAWABLE_SIZE);
        mIconDrawable.draw(canvas);
    }
    
}
