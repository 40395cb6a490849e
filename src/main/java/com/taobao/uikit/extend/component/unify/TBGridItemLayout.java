/*
 * Builds a vertical grid cell by inflating a fixed item layout into itself, hands any placeholder
 * and error image resources set in XML to its picture view, and draws a two-tone rule along the
 * bottom over the children.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * <p>
 * Description: Grid item layout for list views<br/>
 * 下述属性支持xml中的定制<br/>
 * uik_place_hold_background 各业务默认占位图资源id 默认为空<br/>
 * uik_error_background 各业务默认错误图资源id 默认为空<br/>
 *
 */

public class TBGridItemLayout extends LinearLayout {
    /**
     * One paint draws both bottom lines. The constructor's 1 px stroke keeps each line one pixel
     * row high, and only the color changes between the two lines.
     */
    private Paint mPaint;
    private static int sShadow1 = Color.parseColor("#d9d9d9");
    private static int sShadow2 = Color.parseColor("#e7e7e7");

    public TBGridItemLayout(Context context) {
        this(context, null);
    }

    public TBGridItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setStrokeWidth(1.0f);
        setOrientation(LinearLayout.VERTICAL);

        int placeHoldId = 0;
        int errorImageId = 0;
        if (attrs != null) {
            // A missing attribute reads as 0, which the checks below skip, so the picture view
            // keeps its own images.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ItemLayout, defStyleAttr, 0);
            if (a != null) {
                placeHoldId = a.getResourceId(R.styleable.ItemLayout_uik_place_hold_background, 0);
                errorImageId = a.getResourceId(R.styleable.ItemLayout_uik_error_background, 0);
                a.recycle();
            }
        }
        // The inflated layout must hold a TUrlImageView with this id. inflate attaches the layout
        // to this view, so the lookup below searches its children.
        View view = inflate(context, R.layout.uik_grid_base_item, this);

        TUrlImageView tiv = (TUrlImageView) view.findViewById(R.id.uik_item_pic);
        if (placeHoldId != 0)
            tiv.setPlaceHoldImageResId(placeHoldId);

        if (errorImageId != 0)
            tiv.setErrorImageResId(errorImageId);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so they lie on top: the darker color on row
        // height-2 and the lighter one on the last row, height-1.
        super.dispatchDraw(canvas);
        mPaint.setColor(sShadow1);
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, mPaint);
        mPaint.setColor(sShadow2);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }
}
