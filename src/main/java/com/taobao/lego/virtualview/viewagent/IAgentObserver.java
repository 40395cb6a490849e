package com.taobao.lego.virtualview.viewagent;

public interface IAgentObserver {
    void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo agentInfo);

    void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo agentInfo);
}
