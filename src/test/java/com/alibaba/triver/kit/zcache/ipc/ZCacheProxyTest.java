/*
 * Checks ZCacheProxy's on/off rule per app key, and that it finds no package path when nothing
 * else has been set up.
 */
package com.alibaba.triver.kit.zcache.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZCacheProxyTest {

    @Test
    public void disabledKeysAndTheGlobalSwitchCloseZCache() {
        ZCacheProxy proxy = new ZCacheProxy();
        // A new proxy treats the app key as open.
        assertTrue(proxy.isZCacheOpenByAppKey("app1"));
        // setConfig(true, list) closes the keys in the comma-separated list: app2 is closed and
        // app3 stays open.
        proxy.setConfig(true, "app1,app2");
        assertFalse(proxy.isZCacheOpenByAppKey("app2"));
        assertTrue(proxy.isZCacheOpenByAppKey("app3"));
        // app3 was open before and is closed once the global switch is false.
        proxy.setConfig(false, "");
        assertFalse(proxy.isZCacheOpenByAppKey("app3"));
    }

    @Test
    public void withoutTheZCacheExtensionNoPathIsFound() {
        assertNull(new ZCacheProxy().getMiniAppFilePath("app1", null));
    }
}
