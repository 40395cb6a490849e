/*
 * Makes a RelativeLayout square: whatever height it is offered, it measures itself and its
 * children with an exact height equal to its measured width.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height); // 注意不要丢了这句
        width = getMeasuredWidth();
        int childWidthSize = width;
        // 高度和宽度一样
        int widthMeasureSpec_ = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the width spec as both arguments makes the final measured height equal the
        // width; for example, a 200 px wide cell becomes 200 by 200 px.
        super.onMeasure(widthMeasureSpec_, widthMeasureSpec_);
    }
}
