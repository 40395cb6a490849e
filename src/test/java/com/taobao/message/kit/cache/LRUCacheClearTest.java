/*
 * Fills a two-entry LRUCache, reads "a" so that it becomes the most recently used, then adds a
 * third value. Held records its onClear call, so the test can tell which evicted value was cleared
 * and which survived.
 */
package com.taobao.message.kit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message kit's memory cache: a full cache drops the least recently used value and clears it. */
@RunWith(RobolectricTestRunner.class)
public class LRUCacheClearTest {

    private static class Held implements Clearable {
        boolean cleared;

        @Override
        public void onClear() {
            cleared = true;
        }
    }

    @Test
    public void fullCacheEvictsLeastRecentlyUsedAndClearsIt() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        LRUCache<String, Held> cache = new LRUCache<>("test", 2);
        Held a = new Held();
        Held b = new Held();
        cache.put("a", a);
        cache.put("b", b);
        // Without this read, "a" would be the oldest entry and would be evicted instead of "b".
        cache.get("a");

        // A third put over the capacity of 2 evicts "b", the least recently used, and calls its
        // onClear.
        cache.put("c", new Held());

        assertTrue(b.cleared);
        assertNull(cache.get("b"));
        assertFalse(a.cleared);
        assertEquals(a, cache.get("a"));
    }
}
