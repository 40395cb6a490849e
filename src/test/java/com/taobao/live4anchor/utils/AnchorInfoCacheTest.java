/*
 * Saves a JSON string through AnchorInfoCache under account id 1001 and reads it back under that
 * id. A different id and the empty id must both read as null.
 */
package com.taobao.live4anchor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's start-up cards are kept per account: another account never gets them. */
@RunWith(RobolectricTestRunner.class)
public class AnchorInfoCacheTest {

    @Test
    public void cacheIsKeyedByAccount() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorInfoCache.save(context, "{\"cards\":[1]}", "1001");
        assertEquals("{\"cards\":[1]}", AnchorInfoCache.read(context, "1001"));
        // Id 1002 was never saved, so null is expected here rather than the entry stored under
        // 1001.
        assertNull(AnchorInfoCache.read(context, "1002"));
        assertNull(AnchorInfoCache.read(context, ""));
    }
}
