/*
 * Factory contract that builds a ViewComponent from a context and a flag.
 */
package com.taobao.gardelix.component;

import android.content.Context;

public interface ComponentFactory2 {
    ViewComponent createComponent(Context context, boolean flag);
}
