/*
 * Draws grid lines between the cells of a RecyclerView laid out in equal-width columns, using the
 * first visible child's width to work out the column count. Every visible child gets a bottom
 * edge. It also gets a right edge unless it is in the last column, so the grid's outer right
 * border is never drawn.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.R;

/**
 * RecyclerView 自定义表情管理页分割线Decoration
 *
 */

public class CustomExpressionItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no visible children there is nothing to measure or draw.
        View childFirst = parent.getChildAt(0);
        if (childFirst == null) {
            return;
        }

        // Assumes every cell is as wide as the first, e.g. a 1080px parent with 270px children
        // gives 4 columns.
        int colCount = parent.getWidth() / childFirst.getWidth();
        int childCount = parent.getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(parent.getContext().getResources().getColor(R.color.aliwx_line_color));
        // The index counts visible children only, not adapter positions, so column tests are
        // relative to the first child on screen.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (((i + 1) % colCount) == 0) { //最后一列
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            } else if ((i + 1) > (childCount - (childCount % colCount))) { // 最后一排
                c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            } else {
                c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            }
        }

        super.onDraw(c, parent, state);
    }
}
