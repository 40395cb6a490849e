/*
 * Plain JUnit checks on CurtainPlugin's excute. A bind action stores its data and calls back with
 * the same map; data of the wrong type leaves the stored value alone; a null action throws
 * NullPointerException.
 */
package com.taobao.taopai.container.plugin.imp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CurtainPluginTest {

    /**
     * Builds the command map excute reads: the action name under "action" and its payload under
     * "data".
     */
    private static Map<String, Object> action(String action, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("action", action);
        m.put("data", data);
        return m;
    }

    @Test
    public void bindStoresValueAndCallsBackWithTheMap() {
        CurtainPlugin plugin = new CurtainPlugin();
        Object[] back = new Object[1];
        Map<String, Object> m = action("bind_ratio", new int[]{9, 16});
        plugin.excute(m, obj -> back[0] = obj);
        assertArrayEquals(new int[]{9, 16}, plugin.getCustomRatio());
        // The callback gets the very map passed in, not a copy.
        assertSame(m, back[0]);
    }

    @Test
    public void wrongDataTypeKeepsPreviousValue() {
        CurtainPlugin plugin = new CurtainPlugin();
        plugin.excute(action("bind_gravity", 3), obj -> { });
        // A String where an int is expected must be ignored, so gravity stays 3.
        plugin.excute(action("bind_gravity", "top"), obj -> { });
        assertEquals(3, plugin.getCustomGravity());
    }

    @Test(expected = NullPointerException.class)
    public void missingActionThrows() {
        new CurtainPlugin().excute(action(null, 1), obj -> { });
    }
}
