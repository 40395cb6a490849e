/*
 * Gives fixed answers for a layout policy: both context checks return constants, and the mode
 * method returns the layout mode it was given, whatever the item count.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;

public class DefaultLayoutPolicy implements com.taobao.tao.flexbox.layoutmanager.adapter.c.e {
    @Override
    public boolean a(Context context) {
        return false;
    }

    @Override
    public int a(int itemCount, int layoutMode) {
        return layoutMode;
    }

    @Override
    public boolean b(Context context) {
        return true;
    }
}
