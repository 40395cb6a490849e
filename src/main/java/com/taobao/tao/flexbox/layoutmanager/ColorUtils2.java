package com.taobao.tao.flexbox.layoutmanager;

import android.graphics.Color;

/**
 * Colour strings of template styles.
 */
public class ColorUtils2 {

    /** The colour of "#rrggbb", "#aarrggbb" or a colour name; 0 (transparent) when it can't be read. */
    public static int parseColor(String color) {
        if (color == null) {
            return 0;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
