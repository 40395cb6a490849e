/*
 * Checks which visibility algorithm DefaultAlgorithmFactory returns: a page with no rule gets a
 * CanvasVisibilityAlgorithm from the global choice, and an explicit SHADOW request gives null or a
 * PageAreaCalculator depending on MonitorConfig.shadowEnabled.
 */
package com.taobao.monitor.impl.data.visibility;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taobao.monitor.impl.common.MonitorConfig;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultAlgorithmFactoryTest {

    @Test
    public void pagesWithoutARuleFollowTheGlobalAlgorithmAndOffAlgorithmsGiveNone() {
        View view = new View(RuntimeEnvironment.getApplication());
        DefaultAlgorithmFactory factory = new DefaultAlgorithmFactory();

        // The same View is passed for both view arguments.
        assertTrue(factory.create("SomePage", view, view) instanceof CanvasVisibilityAlgorithm);
        // shadow is switched off by default, so asking for it gives no algorithm
        assertNull(factory.create(PageVisibleAlgorithm.SHADOW, "SomePage", view, view));
        // shadowEnabled is a static flag, so it is reset in finally even if the assertion throws,
        // leaving other tests on the default.
        MonitorConfig.shadowEnabled = true;
        try {
            assertTrue(factory.create(PageVisibleAlgorithm.SHADOW, "SomePage", view, view) instanceof PageAreaCalculator);
        } finally {
            MonitorConfig.shadowEnabled = false;
        }
    }
}
