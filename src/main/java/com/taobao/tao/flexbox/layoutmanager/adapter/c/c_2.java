package com.taobao.tao.flexbox.layoutmanager.adapter.c;

import android.content.Context;

/** Context adapter of the layout manager: the context of the page now shown, or null when there is none. */
public interface c_2 {
    Context a();
}
