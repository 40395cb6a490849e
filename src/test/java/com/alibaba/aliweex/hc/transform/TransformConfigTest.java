/*
 * Checks that TransformConfig reads its keys from the "pagetransform" group of the host config
 * adapter, and that it answers null while no adapter is registered. It also checks that a device
 * model matching the semicolon-separated pattern list makes blockTransform3D return true. The
 * adapter lives in the AdapterManager singleton, which is shared state, so the @After hook sets it
 * back to null after every test.
 */
package com.alibaba.aliweex.hc.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.aliweex.AdapterManager;
import com.alibaba.aliweex.IConfigAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

/** The page transition's switches, read from the host's "pagetransform" config group. */
@RunWith(RobolectricTestRunner.class)
public class TransformConfigTest {

    @After
    public void clear() {
        // Resetting here keeps the stub adapter from leaking into later tests, which expect
        // lookups to answer null with no adapter set.
        AdapterManager.getInstance().setConfigAdapter(null);
    }

    @Test
    public void readsThePageTransformGroupAndAnswersNullWithoutAHostConfig() {
        // With no adapter registered, the lookup returns null even though "x" is passed as the
        // default, so the default only applies once a host config exists.
        assertNull(TransformConfig.getConfig("transitionDevices", "x"));
        AdapterManager.getInstance().setConfigAdapter(new IConfigAdapter() {
            @Override
            public boolean checkMode(String aliweexMode) {
                return false;
            }

            @Override
            public String getConfig(String group, String key, String defaultValue) {
                // Only the pagetransform/transitionDevices pair gets the pattern list; every other
                // group or key gets back the caller's default.
                return "pagetransform".equals(group) && "transitionDevices".equals(key) ? "sm-g9.*;mi 6" : defaultValue;
            }

            @Override
            public Map<String, String> getConfigs(String group) {
                return null;
            }
        });
        // The empty default is ignored here because the stub has a value for this key, so the
        // configured list comes back unchanged.
        assertEquals("sm-g9.*;mi 6", TransformConfig.getConfig("transitionDevices", ""));
        // a model the list matches (any case) is blocked; without APM measurements every device is
        ShadowBuild.setModel("SM-G9730");
        assertTrue(TransformConfig.blockTransform3D());
    }
}
