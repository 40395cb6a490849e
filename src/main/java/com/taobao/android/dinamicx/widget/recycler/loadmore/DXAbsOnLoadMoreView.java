/*
 * Abstract FrameLayout base for a custom pull-up load-more view: each of the three constructors
 * passes its arguments straight to FrameLayout, and a subclass must implement
 * onLoadMoreStatusUpdate to react to an int state together with a fastjson JSONObject of extra
 * data.
 */
package com.taobao.android.dinamicx.widget.recycler.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

/**
 * 上拉加载更多功能的view
 * <p>
 * 表层Recycler可以自定义加载更多的view，不过需要实现这些函数
 * <p>
 */
public abstract class DXAbsOnLoadMoreView extends FrameLayout{
    public DXAbsOnLoadMoreView(Context context) {
        super(context);
    }

    public DXAbsOnLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DXAbsOnLoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onLoadMoreStatusUpdate(int state, JSONObject extraData);

}
