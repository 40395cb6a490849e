package com.taobao.taopai.business.util;

import android.content.Context;

/** Screen size of the given context's display, in pixels. */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
