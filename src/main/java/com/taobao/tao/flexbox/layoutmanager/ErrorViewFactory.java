package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import com.taobao.uikit.extend.component.TBErrorView;

/** The error view the engine's pages and containers show when a page or its data fails. */
public class ErrorViewFactory {

    /** A UI kit error view in its error state; the caller sets its text and buttons. */
    public static TBErrorView create(Context context) {
        return new TBErrorView(context);
    }
}
