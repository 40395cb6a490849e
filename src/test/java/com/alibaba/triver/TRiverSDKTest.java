package com.alibaba.triver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.tools.TriverAnalyzerTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRiverSDKTest {
    @Test
    public void initHandsTheHostProxiesToTheRegistry() {
        Application app = RuntimeEnvironment.getApplication();
        TRiverSDK.init(app, false);
        ITriverToolsProxy tools = RVProxy.get(ITriverToolsProxy.class);
        tools.setToolsOpen(true);
        assertTrue(TriverAnalyzerTools.isToolsOpen());
        tools.setToolsOpen(false);
        assertFalse(RVProxy.get(ITriverToolsProxy.class).isToolsOpen());
        assertTrue(RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey("3000"));
    }
}
