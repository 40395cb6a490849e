/*
 * Maps a numeric pixel format code to its size in bytes per pixel.
 */
package com.taobao.tixel.android.graphics;

public class PixelFormatSupport {
    // pixel_format is a numeric pixel format code
    public static int getBytesPerPixel(int pixel_format) {
        switch (pixel_format) {
        case 1:
        case 2:
            return 4;
        case 8:
        case 9:
        case 11:
            return 1;
        default:
            // Any unlisted code gives 0 instead of an error.
            return 0;
        }
    }
}
