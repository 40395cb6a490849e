package com.taobao.message.uikit.widget.overscroll.adapters;

import android.view.View;

/** What an over-scroll decorator asks of the scrolling view it decorates. */
public interface IOverScrollDecoratorAdapter {

    View getView();

    /** True when the view is scrolled to its very start and over-scrolling there may begin. */
    boolean isInAbsoluteStart();

    /** True when the view is scrolled to its very end and over-scrolling there may begin. */
    boolean isInAbsoluteEnd();
}
