/*
 * Tests whether the bit with value 4 is set in a flags word.
 */
package com.taobao.tixel.media;

public class MediaFlags
{

    public static boolean hasFlagFour(int flags) {
        return (flags & 4) != 0;
    }

}
