/*
 * Callbacks an implementer receives around DinamicX rendering: engine setup, root view creation
 * with its data and template, per-container render failures, and DinamicX events.
 */
package com.taobao.message.x.decoration.dinamicx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.az;
import com.taobao.unit.center.model.TemplateItem;

import kotlin.Metadata;

@Metadata
public interface DinamicXLifecycle {
    void onDinamicxEngineInit(az engine);
    void onDinamicXViewCreated(DXRootView rootView, JSONObject bizData, TemplateItem templateItem);
    void onDinamicXRenderFailed(String container, RenderFailedType type);
    void onDinamicXEvent(DinamicXEvent event);
}
