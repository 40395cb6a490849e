/*
 * Sets up a RelativeLayout the same way as the grid item: it inflates the list item layout into
 * itself and passes any placeholder and error image resources given in XML to the picture view. It
 * draws nothing extra.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Description: List item layout for list views<br/>
 * 下述属性支持xml中的定制<br/>
 * uik_place_hold_background 各业务默认占位图资源id 默认为空<br/>
 * uik_error_background 各业务默认错误图资源id 默认为空<br/>
 */
public class TBListItemLayout extends RelativeLayout {

    public TBListItemLayout(Context context) {
        this(context, null);
    }

    public TBListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int placeHoldId = 0;
        int errorImageId = 0;
        // With no AttributeSet both ids stay zero and the picture view keeps its own images. The
        // TypedArray is recycled right after the two reads.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ItemLayout, defStyleAttr, 0);
            if (a != null) {
                placeHoldId = a.getResourceId(R.styleable.ItemLayout_uik_place_hold_background, 0);
                errorImageId = a.getResourceId(R.styleable.ItemLayout_uik_error_background, 0);
                a.recycle();
            }
        }
        // The inflated layout must contain a TUrlImageView with id uik_item_pic, because the
        // result is used without a null check once either id is non-zero.
        View view = inflate(context, R.layout.uik_list_base_item, this);

        TUrlImageView tiv = (TUrlImageView) view.findViewById(R.id.uik_item_pic);
        if (placeHoldId != 0)
            tiv.setPlaceHoldImageResId(placeHoldId);

        if (errorImageId != 0)
            tiv.setErrorImageResId(errorImageId);
    }
}
