package com.taobao.taolive.room.mediaplatform.container.weex;

import static org.junit.Assert.assertEquals;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public room module tells the page whether the stage group-buy layer is switched on in the config. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixWeexModuleForPublicTest {
    @After
    public void clear() {
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void stageGroupAnswerFollowsTheConfig() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) ->
                key.toLowerCase().contains("stepgroupon") ? "true" : defValue);

        assertEquals("true", new PelreRixWeexModuleForPublic().supportStageGroup());
    }
}
