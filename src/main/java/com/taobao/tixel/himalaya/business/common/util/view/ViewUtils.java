package com.taobao.tixel.himalaya.business.common.util.view;

import android.view.View;

/**
 * View helpers of the editor pages.
 */
public class ViewUtils {

    /**
     * Gives the view the same padding on all four sides; the value is a size already turned
     * into pixels (one of the UiConstants dp sizes).
     */
    public static void setPaddingDp(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }
}
