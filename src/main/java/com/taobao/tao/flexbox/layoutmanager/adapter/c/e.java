package com.taobao.tao.flexbox.layoutmanager.adapter.c;

import android.content.Context;

/** Layout policy adapter of the layout manager. */
public interface e {
    boolean a(Context context);

    /** The layout mode to use for a list of itemCount items, given the requested mode. */
    int a(int itemCount, int layoutMode);

    boolean b(Context context);
}
