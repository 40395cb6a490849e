/*
 * A VideoView that sizes itself to a fixed height-to-width ratio, 1.778 by default, inside the
 * size it is offered. It first tries full width with the matching height, and shrinks the width
 * when that height does not fit.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class AdaptiveRatioVideoView extends VideoView {
    /**
     * Height divided by width; onMeasure multiplies the offered width by it.
     */
    private float mRatioFactor = 1.778f;

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdaptiveRatioVideoView(Context context) {
        this(context, null);
    }

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the two specs are read; their modes are not looked at.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        //以宽为基准进行自适应高
        int height = (int) (widthSize * mRatioFactor);
        int width = widthSize;
        if (height > heightSize) {
            //表示以宽为基准自适应后高超出了最大高度值
            //此时，以高为基准，进行自适应宽
            height = heightSize;
            // E.g. width 1080 and height limit 1500: 1080 * 1.778 = 1920 exceeds 1500, so height
            // becomes 1500 and width 1500 / 1.778 = 843.
            width = (int) (height * 1.0f / mRatioFactor);
        }

        setMeasuredDimension(width, height);
    }
}
