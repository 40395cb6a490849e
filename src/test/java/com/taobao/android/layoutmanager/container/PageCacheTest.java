/*
 * Exercises the static PageCache round trip: putCache reports true, and getCache gives back the
 * stored object for that exact key.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The page cache keeps a page's object under its key; an empty key reads nothing. */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

    @Test
    public void storedPageIsReadBack() {
        ArrayList<String> page = new ArrayList<>(Arrays.asList("header", "feed"));

        assertTrue(PageCache.putCache("page://home", page));

        assertEquals(page, PageCache.getCache("page://home"));
        // Keys are matched exactly, so an unrelated page key finds nothing.
        assertNull(PageCache.getCache("page://other"));
        assertNull(PageCache.getCache(""));
    }
}
