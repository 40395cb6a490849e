/*
 * Stores page content in PackageCacheDiskLru under a key and reads it back. A second put for a key
 * already present must leave the first content in place.
 */
package com.alibaba.aliweex.hc.cache.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageCacheDiskLruTest {

    @Test
    public void storedPageIsReadBackAndAnExistingEntryIsKept() {
        IDiskCache cache = new PackageCacheDiskLru(RuntimeEnvironment.getApplication());
        cache.init();
        // An empty cache gives null for a key it has never seen.
        assertNull(cache.getContentFromDisk("page_1"));
        cache.putContentToDiskCache("page_1", "<div>a</div>");
        cache.putContentToDiskCache("page_1", "<div>b</div>");
        // The second put did not replace "<div>a</div>" with "<div>b</div>".
        assertEquals("<div>a</div>", cache.getContentFromDisk("page_1"));
    }
}
