/*
 * Gives home-page cards a shared CardView setup. Every constructor sets a 12dp corner radius, zero
 * elevation and a white background, then calls the abstract init() so subclasses build their
 * content during construction.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.taobao.pelrerix_opensdk.util.DensityUtils;

/**
 * 卡片基类
 * 1. 圆角
 * 2. 白色背景，无阴影
 */
public abstract class BaseCardView4 extends CardView {

    public BaseCardView4(Context context) {
        super(context);
        initCardView();
    }

    public BaseCardView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCardView();
    }

    public BaseCardView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCardView();
    }

    private void initCardView() {
        // 设置圆角12dp
        setRadius(DensityUtils.dp2px(getContext(), 12.0F));
        setElevation(0.0F);
        setCardBackgroundColor(Color.WHITE);
        // This runs before the subclass constructor body and its field initializers, so a subclass
        // field initializer would overwrite whatever init() assigned.
        init();
    }


    public abstract void init();

    public abstract void setTitle(String title);

}
