package com.taobao.lego.render;

import com.taobao.android.librace.MediaChainEngine;

/**
 * Render data of a frame drawn by a race media chain engine: the processors that get it in
 * postProcessRenderData run their algorithms (AlgoInterface) on that same engine.
 */
public class MediaProcessor extends RenderData {
    private final MediaChainEngine mediaChainEngine;

    public MediaProcessor(MediaChainEngine mediaChainEngine) {
        this.mediaChainEngine = mediaChainEngine;
    }

    public MediaChainEngine getMediaChainEngine() {
        return mediaChainEngine;
    }
}
