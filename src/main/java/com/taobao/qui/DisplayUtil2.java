package com.taobao.qui;

import android.content.Context;

/**
 * dp to pixels for the QUI widgets (both names give the same rounded size).
 */
public class DisplayUtil2 {
    public static int dp2px(Context context, float dp) {
        return QUI.dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return QUI.dp2px(context, dp);
    }
}
