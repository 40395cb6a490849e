/*
 * Effect marker exposing a PreviewCallback getter, a layer setter and a deprecated close.
 */
package com.taobao.tixel.api.effect;

import com.taobao.tixel.api.camera.PreviewCallback;

public interface EffectHost extends EffectMarker {

    PreviewCallback getParameters();

    void setLayer(int layer);

    @Deprecated
    void close();
}
