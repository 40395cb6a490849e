/*
 * Lazy singleton whose constructor installs a TBPushShare as the shared adapter in
 * PushLiveAdapters; only the first init call creates it, so later calls change nothing.
 */
package com.taobao.live4anchor;

import com.taobao.pelrerix_opensdk.defaultAdapter.TBPushShare;
import com.taobao.tblive_common.adapter.PushLiveAdapters;

public class PushInit {

    private static PushInit sInstance;
    private PushInit(){
        PushLiveAdapters.sShareAdapter = new TBPushShare();
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new PushInit();
        }
    }
}
