/*
 * Scales a size from a 750-unit-wide design to whole screen pixels.
 */
package com.taobao.message.container.ui.util;

import com.taobao.message.container.tool.util.SizeUtil;

public class CompatWXViewUtil {

    public static float getRealPxByWidth(float v) {
        if (Float.isNaN(v)) {
            return v;
        }
        v = v * SizeUtil.getScreenWidth() / 750f;
        // Values just above zero but under one pixel become 1 so they stay visible.
        return v > 0.005 && v < 1 ? 1 :(float) Math.rint(v);
    }

}
