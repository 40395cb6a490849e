/*
 * Maps an integer format code to another: 1 and 2 give 4, 8, 9 and 11 give 1, and any other value
 * gives 0.
 */
package com.taobao.tixel.android.graphics;

public class ColorFormatMapper {
    public static int mapFormat(int format) {
        switch(format) {
        case 1:
        case 2:
            return 4;
        case 8:
        case 9:
        case 11:
            return 1;
        default:
            return 0;
        }
    }
}
