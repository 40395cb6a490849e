/*
 * Receives an agent entry when its EGL surface is created and when the agent is removed.
 */
package com.taobao.lego.virtualview.surface;

public interface AgentListener {
    void onAgentBindSuccess(AgentManager.AgentEntry entry);

    void onAgentRemoved(AgentManager.AgentEntry entry);
}
