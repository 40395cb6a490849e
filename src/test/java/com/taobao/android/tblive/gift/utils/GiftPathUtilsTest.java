/*
 * Checks the two helpers behind the big-gift video cache, the file name derived from a URL and the
 * folder, with Robolectric supplying the application context.
 */
package com.taobao.android.tblive.gift.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a big gift's video is cached: one file a host and path, under the gift folder. */
@RunWith(RobolectricTestRunner.class)
public class GiftPathUtilsTest {

    @Test
    public void cacheNameFollowsHostAndPathOnly() {
        // Query and fragment are ignored, so ?v=1 and ?v=2#t give one name and a different path
        // gives another; the name holds only digits and lowercase letters, and an empty URL gives
        // an empty name.
        String a = GiftPathUtils.getFileName("https://cdn.example.com/gift/rocket.mp4?v=1");
        assertEquals(a, GiftPathUtils.getFileName("https://cdn.example.com/gift/rocket.mp4?v=2#t"));
        assertNotEquals(a, GiftPathUtils.getFileName("https://cdn.example.com/gift/car.mp4?v=1"));
        assertTrue(a.matches("[0-9a-z]+"));
        assertEquals("", GiftPathUtils.getFileName(""));
    }

    @Test
    public void giftFolderIsBigGiftUnderTheAppFiles() {
        String dir = GiftPathUtils.getGiftDir(RuntimeEnvironment.getApplication());
        assertTrue(dir, dir.endsWith("/biggift"));
    }
}
