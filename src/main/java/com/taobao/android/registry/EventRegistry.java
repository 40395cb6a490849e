/*
 * Single shared Registry2 of UltronEventHandler entries. The private constructor leaves INSTANCE
 * as the only instance.
 */
package com.taobao.android.registry;

import com.alibaba.android.ultron.event.UltronEventHandler;

public final class EventRegistry extends Registry2<UltronEventHandler> {
    public static final EventRegistry INSTANCE = new EventRegistry();

    private EventRegistry() {
    }
}
