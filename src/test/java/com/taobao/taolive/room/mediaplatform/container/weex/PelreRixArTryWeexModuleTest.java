package com.taobao.taolive.room.mediaplatform.container.weex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AR module, registered under its name by the built weex instance's class, hands the page's AR calls to the
 * native listener; with none registered they are dropped. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixArTryWeexModuleTest {
    @After
    public void clear() {
        PelreRixArTryWeexModule.removeWeexCallback();
    }

    @Test
    public void arCallsReachTheListener() throws Exception {
        Class.forName(PelreRixDynamicInstance.class.getName());
        PelreRixArTryWeexModule module = (PelreRixArTryWeexModule)
                WXSDKEngine.getModuleClass("ArtcSDKAREngineModule").newInstance();
        module.setupAREngine();
        List<String> calls = new ArrayList<>();
        PelreRixArTryWeexModule.addWeexCallback((type, arg) -> calls.add(type + ":" + arg));

        module.applyAREffect("{\"id\":\"e1\"}", null);
        module.clearAllAREffects();

        assertEquals(2, calls.size());
        assertEquals(PelreRixArTryWeexModule.APPLY_ARENGINE + ":{\"id\":\"e1\"}", calls.get(0));
        assertEquals(PelreRixArTryWeexModule.CLEAR_ARENGINE + ":null", calls.get(1));
    }
}
