package com.taobao.lego.virtualview.system;

import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

/**
 * Receives one call when rendering starts, then one per drawn frame with the canvas, agent info,
 * which may be null, and uptime milliseconds.
 */
public interface IRenderObserver {
    void onRenderStart();

    void onRender(IRCanvas canvas, SurfaceAgentMananger.SurfaceAgentInfo agentInfo, long time);
}
