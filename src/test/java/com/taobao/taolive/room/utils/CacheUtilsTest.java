/*
 * Uses a fresh Robolectric application context to check CacheUtils' home page cache: a read before
 * any write gives null, and a later write replaces an earlier one.
 */
package com.taobao.taolive.room.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's home page template cache: nothing before the first write, then the last write. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void missingThenLastWritten() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(CacheUtils.getHomePageCache(context));
        // This first value is overwritten by the next call, so the read shows only the second
        // string.
        CacheUtils.setHomePageCache(context, "[\"旧\"]");
        CacheUtils.setHomePageCache(context, "[\"模板\"]");
        assertEquals("[\"模板\"]", CacheUtils.getHomePageCache(context));
    }
}
