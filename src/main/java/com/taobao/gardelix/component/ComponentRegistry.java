/*
 * Creates a named ViewComponent through the factory found in ComponentFactoryMap, logging each
 * attempt and any failure through the TLiveAdapter log.
 */
package com.taobao.gardelix.component;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class ComponentRegistry {
    public static ViewComponent createComponent(String name, Context context, boolean flag) {
        ComponentFactory2 factory = ComponentFactoryMap.getFactory(name);
        if (factory != null) {
            try {
                TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "FrameRegistry: create Component name---" + name);
                return factory.createComponent(context, flag);
            } catch (Throwable e) {
                TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "FrameRegistry: create Component error---" + e.getMessage());
            }
        }
        // Null covers both an unknown name and a factory that threw; callers must check for it.
        return null;
    }
}
