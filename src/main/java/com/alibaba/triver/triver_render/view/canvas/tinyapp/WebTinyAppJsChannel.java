/*
 * A JS channel for the tiny canvas that is bound to the embed view that creates it.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.mobile.tinycanvas.misc.BaseJsChannel;

import java.lang.ref.WeakReference;

public class WebTinyAppJsChannel extends BaseJsChannel {
    /**
     * Holding the view weakly lets it be collected while this channel is still referenced
     * elsewhere.
     */
    private WeakReference<EmbedGCanvasView> mRef;

    public WebTinyAppJsChannel(WeakReference<EmbedGCanvasView> weakReference) {
        mRef = weakReference;
    }
}
