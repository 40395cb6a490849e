/*
 * Abstract CardView base that gives every subclass a 5 dp corner radius and an elevation, then
 * asks the subclass to build its content through init. Subclasses also supply setTitle.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.taobao.pelrerix_opensdk.util.ConvertUtils;

/**
 * 封装一下CardView
 */
public abstract class BaseCardView extends CardView {
    public BaseCardView(Context context) {
        super(context);
        initCardView();
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCardView();
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCardView();
    }

    private void initCardView() {
        setRadius(ConvertUtils.dp2px(getContext(), 5.0F));
        // Android5.0 以上才会生效
        setElevation(2);
        // init runs inside the constructor, before any subclass field initializers or constructor
        // body, so it must not depend on them.
        init();
    }

    /**
     * 初始化view
     */
    public abstract void init();

    /**
     * 设置卡片标题
     *
     * @param title
     */
    public abstract void setTitle(String title);
}
