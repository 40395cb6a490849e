package com.taobao.tao.flexbox.layoutmanager.adapter.c;

import android.content.Context;

/** URI action handler of the layout manager: true when it took the URI. */
public interface n {
    boolean a(Context context, String uri);
}
