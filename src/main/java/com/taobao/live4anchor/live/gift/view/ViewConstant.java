/*
 * Color values shared by the gift views, each parsed once from a hex string; CountDownGiftView
 * uses red for the price and progress arc and pink for the ring.
 */
package com.taobao.live4anchor.live.gift.view;

import android.graphics.Color;

public class ViewConstant {

    public static final int COLOR_GRAY = Color.parseColor("#333333");
    public static final int COLOR_RED = Color.parseColor("#ff2851");
    public static final int COLOR_PINK = Color.parseColor("#ffccd6");
    public static final int COLOR_ENABLE_GRAY = Color.parseColor("#aaaaaa");

}
