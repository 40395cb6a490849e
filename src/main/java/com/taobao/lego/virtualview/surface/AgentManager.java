/*
 * Keeps named display agents, one per name, and connects them to a shared EglRenderer2 and an
 * outer callback. Agents added before bind are stored unattached, and bind attaches each of them
 * with this manager as their callback; agents added after bind are attached at once. The manager
 * then forwards surface creation, destruction and touch events to the outer callback. It also
 * records each agent's size on its entry when the surface is created, and notifies AgentListeners
 * on surface creation and on removal.
 */
package com.taobao.lego.virtualview.surface;

import android.content.Context;
import android.opengl.EGLSurface;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.egl.EglRenderer2;
import com.taobao.lego.utils.GlobalContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentManager implements AgentBase.Callback {
    /**
     * Keyed by agent name. Adding under a name that already exists replaces the earlier entry
     * without releasing its agent.
     */
    private HashMap<String, AgentEntry> agents = new HashMap<>();
    private List<AgentListener> listeners = new ArrayList<>();
    private EglRenderer2 base;
    private AgentBase.Callback callback;

    public AgentManager(Context context, EGLSurface eglSurface) {
        GlobalContext.getInstance().init(context);
        EglAgent agent = new EglAgent(eglSurface);
        // The base field is still null here, so attach keeps only the callback and the entry is
        // left unattached until bind.
        agent.attach(base, this);
        agents.put(AgentBase.AGENT_NAME, new AgentEntry(AgentBase.AGENT_NAME, false, agent));
    }

    /**
     * base is still null during construction, so the guarded block does not run. The final put
     * stores the default entry unattached, and bind attaches it later.
     */
    public AgentManager(TextureView target) {
        GlobalContext.getInstance().init(target.getContext());
        TextureAgent agent = new TextureAgent(target);
        if (base != null) {
            agent.attach(base, this);
            agents.put(AgentBase.AGENT_NAME, new AgentEntry(AgentBase.AGENT_NAME, true, agent));
        }
        agents.put(AgentBase.AGENT_NAME, new AgentEntry(AgentBase.AGENT_NAME, false, agent));
    }

    public void addTextureAgent(String name, TextureView target) {
        TextureAgent agent = new TextureAgent(target, name);
        if (base != null) {
            agent.attach(base, this);
            agents.put(name, new AgentEntry(name, true, agent));
        } else {
            agents.put(name, new AgentEntry(name, false, agent));
        }
    }

    public void addEglAgent(String name, EGLSurface eglSurface) {
        EglAgent agent = new EglAgent(eglSurface, name);
        if (base != null) {
            agent.attach(base, this);
            agents.put(name, new AgentEntry(name, true, agent));
        } else {
            agents.put(name, new AgentEntry(name, false, agent));
        }
    }

    /**
     * Returns the agent so the caller can forward the Surface's availability and destruction to
     * it.
     */
    public SurfaceAgent addSurfaceAgent(String name, Surface surface) {
        SurfaceAgent agent = new SurfaceAgent(surface, name);
        if (base != null) {
            agent.attach(base, this);
            agents.put(name, new AgentEntry(name, true, agent));
        } else {
            agents.put(name, new AgentEntry(name, false, agent));
        }
        return agent;
    }

    /**
     * Releases and unregisters the agent when one is registered under the name; an entry whose
     * agent is null stays registered, and nothing is notified. The outer callback and listeners
     * are told of the removal even for an unknown name, with a null entry in that case.
     */
    public void removeAgent(String name) {
        AgentEntry removed = agents.get(name);
        if (agents.containsKey(name)) {
            AgentBase agent = agents.get(name).getAgent();
            if (agent == null) return;
            agent.release();
            agents.remove(name);
        }
        AgentBase.Callback callback = this.callback;
        if (callback != null) {
            callback.onEglSurfaceDestroyed(name, null, null);
        }
        notifyAgentRemoved(removed);
    }

    public final void addListener(AgentListener listener) {
        this.listeners.add(listener);
    }

    private void notifyAgentRemoved(AgentEntry agent) {
        if (listeners != null && listeners.size() > 0)
            for (AgentListener l : listeners) {
                l.onAgentRemoved(agent);
            }
    }

    private void notifyAgentBound(AgentEntry agent) {
        if (listeners != null && listeners.size() > 0)
            for (AgentListener l : listeners) {
                l.onAgentBindSuccess(agent);
            }
    }

    /**
     * Stores the renderer and outer callback, then attaches every entry not yet attached. Each
     * agent creates its EGL surface right away only if its platform surface is already available;
     * otherwise creation follows its next surfaceAvailable. Entries that are already attached keep
     * the renderer they were attached with.
     */
    public final void bind(EglRenderer2 base, AgentBase.Callback callback) {
        this.base = base;
        this.callback = callback;
        for (AgentEntry agent : agents.values()) {
            if (!agent.attached) {
                agent.agent.attach(this.base, this);
                agent.attached = true;
            }
        }
    }

    public AgentEntry getAgent(String name) {
        return agents.get(name);
    }

    public HashMap<String, AgentEntry> getAgents() {
        return agents;
    }

    @Override
    public void onEglSurfaceCreated(String name, EGLSurface surface, DimensionPair<Integer> size) {
        // A name that is no longer registered (removed before its surface came) is ignored.
        AgentEntry entry = getAgent(name);
        if (entry == null) {
            return;
        }
        // The entry keeps the agent's own size object, which AgentBase updates in place, so later
        // size changes show through getSize.
        entry.setSize(size);
        notifyAgentBound(entry);
        AgentBase.Callback callback = this.callback;
        if (callback != null) {
            callback.onEglSurfaceCreated(name, surface, size);
        }
    }

    @Override
    public void onEglSurfaceDestroyed(String name, EGLSurface surface, DimensionPair<Integer> size) {
        AgentBase.Callback callback = this.callback;
        if (callback != null) {
            callback.onEglSurfaceDestroyed(name, surface, size);
        }
    }

    /**
     * Forwards touches with the scale factors unchanged; without an outer callback the event is
     * reported as not handled.
     */
    @Override
    public boolean onDispatchTouchEvent(MotionEvent event, float scaleXFactor, float scaleYFactor) {
        AgentBase.Callback callback = this.callback;
        if (callback != null) {
            return callback.onDispatchTouchEvent(event, scaleXFactor, scaleYFactor);
        }
        return false;
    }

    /**
     * Registry record for one agent. visible starts true and is only read or written through its
     * accessors. size stays null until the agent's surface is first created.
     */
    public static class AgentEntry {
        String name;
        boolean attached;
        AgentBase agent;
        DimensionPair<Integer> size;
        boolean visible = true;

        public AgentEntry(String name, boolean attached, AgentBase agent) {
            this.name = name;
            this.attached = attached;
            this.agent = agent;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getName() {
            return name;
        }

        public boolean isDefault() {
            return name.equals(AgentBase.AGENT_NAME);
        }

        public AgentBase getAgent() {
            return agent;
        }

        public DimensionPair<Integer> getSize() {
            return size;
        }

        public void setSize(DimensionPair<Integer> size) {
            this.size = size;
        }
    }
}
