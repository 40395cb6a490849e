/*
 * Builds a ColorPaletteDescription for an 8 by 8 grid with 64 levels, giving origin and the red,
 * green and blue channel indices fixed values.
 */
package com.taobao.taopai.stage.content;

import com.taobao.tixel.content.image.ColorPaletteDescription;

public class ContentCompat
{
    public static ColorPaletteDescription getDefaultColorPaletteDescription64() {
        final ColorPaletteDescription desc = new ColorPaletteDescription();
        desc.gridWidth = 8;
        desc.gridHeight = 8;
        desc.levels = 64;
        desc.origin = 1;
        desc.channelR = 1;
        desc.channelG = 2;
        desc.channelB = 0;
        return desc;
    }
}
