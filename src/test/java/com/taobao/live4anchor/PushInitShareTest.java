package com.taobao.live4anchor;

import static org.junit.Assert.assertTrue;

import com.taobao.pelrerix_opensdk.defaultAdapter.TBPushShare;
import com.taobao.tblive_common.adapter.PushLiveAdapters;

import org.junit.Test;

/** PushInit hands the push tools the app's share adapter. */
public class PushInitShareTest {
    @Test
    public void registersTheAppsShareAdapter() {
        PushInit.init();

        assertTrue(PushLiveAdapters.sShareAdapter instanceof TBPushShare);
    }
}
