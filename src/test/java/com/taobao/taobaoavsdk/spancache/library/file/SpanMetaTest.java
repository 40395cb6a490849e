/*
 * Feeds SpanMeta.parseFragment a comma list of start,end pairs and checks which spans it keeps,
 * their limits and the free space left.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video span cache's stored spans: each may grow to the next one's start, the last to the file size. */
@RunWith(RobolectricTestRunner.class)
public class SpanMetaTest {

    @Test
    public void storedSpansAreLimitedByTheNextSpanAndTheFileSize() {
        SpanMeta meta = new SpanMeta();
        meta.mFileSize = 1000;
        // The pairs are (0,100) and (300,350). The first span may grow to 300, where the second
        // starts, and the second may grow to the file size of 1000.
        meta.parseFragment("0,100,300,350");
        assertEquals(2, meta.mFragemntArray.size());
        assertEquals(300, meta.mFragemntArray.get(0).mLimit);
        assertEquals(1000, meta.mFragemntArray.get(1).mLimit);
        // The last span's free space is its limit minus its end: 1000 - 350 = 650.
        assertEquals(650, meta.mFragemntArray.get(1).getFreeSpaceSize());
    }

    @Test
    public void aMalformedNumberDropsEverySpan() {
        SpanMeta meta = new SpanMeta();
        meta.mFileSize = 1000;
        // x cannot be parsed as a number, and the list is left empty instead of keeping the valid
        // first pair.
        meta.parseFragment("0,100,x,350");
        assertTrue(meta.mFragemntArray.isEmpty());
    }
}
