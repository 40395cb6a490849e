/*
 * Plain data holder that describes a color palette image: which channels map to R, G and B, the
 * number of levels, the grid size and the origin corner. The constants list the axis layouts and
 * the four origin corners. The fields are public, and nothing here checks them.
 */
package com.taobao.tixel.content.image;

public class ColorPaletteDescription
{
    public static final int AXIS_GRID = 0;

    public static final int AXIS_TILE_X = 1;

    public static final int AXIS_TILE_Y = 2;

    public static final int ORIGIN_LEFT_TOP = 0;

    public static final int ORIGIN_LEFT_BOTTOM = 1;

    public static final int ORIGIN_RIGHT_TOP = 2;

    public static final int ORIGIN_RIGHT_BOTTOM = 3;

    public int channelR;

    public int channelG;

    public int channelB;

    public int levels;

    public int gridWidth;

    public int gridHeight;

    public int origin;
}
