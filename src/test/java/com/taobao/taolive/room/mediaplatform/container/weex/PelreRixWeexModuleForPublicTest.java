package com.taobao.taolive.room.mediaplatform.container.weex;

import static org.junit.Assert.assertEquals;

import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public room module (registered under its class name by the built weex instance's class) tells the page whether the stage group-buy layer is switched on in the config. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixWeexModuleForPublicTest {
    @After
    public void clear() {
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void stageGroupAnswerFollowsTheConfig() throws Exception {
        Class.forName(PelreRixDynamicInstance.class.getName());
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) ->
                key.toLowerCase().contains("stepgroupon") ? "true" : defValue);

        assertEquals("true", ((PelreRixWeexModuleForPublic) WXSDKEngine
                .getModuleClass("PelreRixWeexModuleForPublic").newInstance()).supportStageGroup());
    }
}
