/*
 * Calls util's resolution helpers with null for the first two arguments and 0 for the last, so the
 * preferred size alone decides the result.
 */
package com.taobao.taolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

/** The push resolution follows the preferred width alone: 1280 gives 720p, anything else VGA. */
public class UtilResolutionTest {

    @Test
    public void preferredResolutionByWidth() {
        // 1280x960 is not 16:9, yet it still gives 1280x720, because only the width is checked.
        MSize hd = util.getPreferredResolution(null, null, new MSize(1280, 960), 0);
        assertEquals(1280, hd.width);
        assertEquals(720, hd.height);

        // 1920 is wider but is not 1280, so it falls back to 640x480.
        MSize vga = util.getPreferredResolution(null, null, new MSize(1920, 1080), 0);
        assertEquals(640, vga.width);
        assertEquals(480, vga.height);

        // An empty list gives null, not an empty array.
        assertNull(util.mapCameraSizeList2MSizeArray(Collections.emptyList()));
    }
}
