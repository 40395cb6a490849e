/*
 * Declines every action: a() returns false for any context and URI.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;

public class NoopActionHandler implements com.taobao.tao.flexbox.layoutmanager.adapter.c.n {
    @Override
    public boolean a(Context context, String uri) {
        return false;
    }
}
