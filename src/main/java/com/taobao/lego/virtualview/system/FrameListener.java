package com.taobao.lego.virtualview.system;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.virtualview.surface.AgentManager;

/**
 * Receives frames from FrameScheduler; onDrawn fires after each resize, and onFrame only after the
 * first one.
 */
public interface FrameListener {
    //render 之后 出现
    void onFrame(Canvas2 canvas2, AgentManager.AgentEntry entry, long time);
    /**
     * Called after render function.
     */
    void onDrawn();
}
