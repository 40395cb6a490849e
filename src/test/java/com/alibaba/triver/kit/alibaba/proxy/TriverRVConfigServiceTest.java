/*
 * Installs an IConfigProxy whose ariver_common_config group is a test map and reads it through
 * TriverRVConfigService. Yes counts as true and TRUE as false, and a missing key gives the
 * default. An empty value also falls back to the default, and malformed JSON yields null.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TriverRVConfigServiceTest {

    /**
     * Only the common group name returns the map; other groups give null and name lookups return
     * their default, so each answer can be traced to the map.
     */
    private static void setGroup(final Map<String, String> group) {
        RVProxy.set(IConfigProxy.class, new IConfigProxy() {
            @Override
            public Map<String, String> getConfigsByGroup(String name) {
                return "ariver_common_config".equals(name) ? group : null;
            }

            @Override
            public String getConfigsByGroupAndName(String g, String name, String defaultValue) {
                return defaultValue;
            }

            @Override
            public String getCustomConfigsByGroup(String g) {
                return null;
            }

            @Override
            public void registerListener(String g, ConfigListener listener) {
            }
        });
    }

    @After
    public void tearDown() {
        // The proxy is process-wide; clearing it keeps this map out of later tests.
        RVProxy.set(IConfigProxy.class, null);
    }

    @Test
    public void readsTheCommonGroupWithDefaults() {
        Map<String, String> group = new HashMap<>();
        group.put("a", "Yes");
        group.put("b", "TRUE");
        group.put("c", "");
        group.put("j", "{bad");
        setGroup(group);
        TriverRVConfigService service = new TriverRVConfigService();
        assertTrue(service.getConfigBoolean("a", false));
        // A present key ignores the default: TRUE is read as false even though true is passed.
        assertFalse(service.getConfigBoolean("b", true));
        assertTrue(service.getConfigBoolean("missing", true));
        assertEquals("dft", service.getConfig("c", "dft"));
        assertNull(service.getConfigJSONObject("j"));
    }
}
