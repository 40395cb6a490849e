/*
 * Stage output that hands frame markers to the host as render sources, posting each one to the GL
 * context.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.tixel.api.frame.FrameMarker;

public class StageEnvironment extends StageOutput {

    private StageHost host;

    public StageEnvironment(StageHost host) {
        this.host = host;
    }

    public void postMarker(FrameMarker marker) {
        host.getGlContext().post(() -> attachMarker(marker));
    }

    /**
     * Runs on the GL thread; the marker must also be a GlRenderable, or the cast throws there.
     */
    private void attachMarker(FrameMarker marker) {
        host.attachSource((GlRenderable) marker);
    }

}
