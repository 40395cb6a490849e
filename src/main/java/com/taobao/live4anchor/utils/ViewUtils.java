package com.taobao.live4anchor.utils;

import android.content.Context;

/** View sizes: dp to px by the display's logical density, rounded. */
public class ViewUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
