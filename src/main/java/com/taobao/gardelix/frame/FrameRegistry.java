/*
 * Builds a named FrameComponent2 through the factory found in FrameFactoryMap, logging each
 * creation attempt and any thrown error through the TLiveAdapter log.
 */
package com.taobao.gardelix.frame;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class FrameRegistry {
    public static FrameComponent2 createComponent(String name, Context context, boolean flag) {
        FrameComponentFactory factory = FrameFactoryMap.getFactory(name);
        if (factory != null) {
            try {
                TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "FrameRegistry: create Component name---" + name);
                return factory.createInstance(context, flag);
            } catch (Throwable e) {
                // Any Throwable from the factory is logged with its message and not rethrown.
                TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "FrameRegistry: create Component error---" + e.getMessage());
            }
        }
        // Null means either that no factory exists for the name or that the factory threw; callers
        // must check.
        return null;
    }
}
