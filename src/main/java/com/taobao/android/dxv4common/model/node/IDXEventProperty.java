/*
 * Contract for an event property that runs a DXEvent within a runtime context and reports a
 * boolean result.
 */
package com.taobao.android.dxv4common.model.node;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public interface IDXEventProperty {
    boolean executeEvent(DXEvent event, DXRuntimeContext context);
}
