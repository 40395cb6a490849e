/*
 * Single shared Registry2 of DXWidgetNode entries, reachable only through INSTANCE.
 */
package com.taobao.android.registry;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public final class WidgetRegistry extends Registry2<DXWidgetNode> {
    public static final WidgetRegistry INSTANCE = new WidgetRegistry();

    private WidgetRegistry() {
    }
}
