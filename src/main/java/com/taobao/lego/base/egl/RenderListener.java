/*
 * Callbacks EglRendererImpl fires after makeCurrent, after makeCurrentAndSetSize, and during
 * release.
 */
package com.taobao.lego.base.egl;

import com.taobao.lego.base.DimensionPair;

public interface RenderListener {
    void onRendererReady(EglRenderer2 renderer);

    void onFrameSizeChanged(DimensionPair<Integer> size);

    void onRendererReleased(EglRenderer2 renderer);
}
