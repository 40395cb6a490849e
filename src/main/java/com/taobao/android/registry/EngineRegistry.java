/*
 * Single shared Registry2 of DXEngineComponent entries. The private constructor makes INSTANCE the
 * only instance.
 */
package com.taobao.android.registry;

import com.taobao.android.dinamicx.DXEngineComponent;

public final class EngineRegistry extends Registry2<DXEngineComponent> {
    public static final EngineRegistry INSTANCE = new EngineRegistry();

    private EngineRegistry() {
    }
}
