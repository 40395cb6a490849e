/*
 * Returns the Context of the view given by navigation c_2.a(), or null when that view is null, so
 * callers must handle a missing context.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.view.View;

public class NavigationContextProvider implements com.taobao.tao.flexbox.layoutmanager.adapter.c.c_2 {
    @Override
    public Context a() {
        View currentView = com.taobao.tao.navigation.c_2.a();
        if (currentView != null) {
            return currentView.getContext();
        } else {
            return null;
        }
    }
}
