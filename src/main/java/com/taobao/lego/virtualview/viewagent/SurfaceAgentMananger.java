/*
 * Keeps a map from names to surface agents and relays their surface and touch events to one decor
 * observer and to a list of agent observers. Agents can be added before a GL context exists; they
 * are then stored unattached, and observeSurface later binds each of them to the context, with
 * this manager as their observer. When an agent reports a created surface, its recorded size is
 * updated, agent observers hear of the bind, and the decor observer is told last. Detaching
 * destroys the agent's surface, drops the entry and notifies both kinds of observer. The
 * constructors register the first agent under the name "default", which SurfaceAgentInfo treats as
 * the decor agent.
 */
package com.taobao.lego.virtualview.viewagent;

import android.content.Context;
import android.opengl.EGLSurface;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.context.IREGLContext;
import com.taobao.lego.utils.RenderHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SurfaceAgentMananger implements SurfaceAgent.ISurfaceObserver{

    /**
     * Null until observeSurface supplies it; each attach call checks it to decide whether to bind
     * the new agent now or leave it for later.
     */
    private IREGLContext mContext;
    /**
     * Receives the surface and touch callbacks forwarded from agents; while it is null they are
     * dropped.
     */
    private SurfaceAgent.ISurfaceObserver mDecorViewObserver;
    private HashMap<String,SurfaceAgentInfo> mAgentInfoHashMap = new HashMap<String, SurfaceAgentInfo>();
    private List<IAgentObserver> observerList = new ArrayList<>();

    public SurfaceAgentMananger(Context context, EGLSurface surface) {
        RenderHandle.instance().prepare(context);
        EglSurfaceAgent agent = new EglSurfaceAgent(surface);
        // mContext is always null here, so this agent is observed with a null context and its
        // entry is left unattached until observeSurface.
        agent.observeSurface(mContext,this);
        mAgentInfoHashMap.put("default",new SurfaceAgentInfo("default",false,agent));
    }

    public SurfaceAgentMananger(TextureView view) {
        RenderHandle.instance().prepare(view.getContext());
        TextureViewAgent agent = new TextureViewAgent(view);
        if (mContext != null) {
            agent.observeSurface(mContext,this);
            mAgentInfoHashMap.put("default",new SurfaceAgentInfo("default",true, agent));
        }
        // The entry is stored with attached false, so this TextureView agent gets a context only
        // when observeSurface runs.
        mAgentInfoHashMap.put("default",new SurfaceAgentInfo("default",false, agent));
    }


    /**
     * Reusing a name replaces the earlier entry in the map.
     */
    public void attachSurfaceAgent(String name, TextureView textureView) {
        TextureViewAgent agent = new TextureViewAgent(textureView,name);
        if (mContext != null) {
            agent.observeSurface(mContext,this);
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,true,agent));
        } else {
            // Without a context the entry is stored with attached false, so observeSurface binds it later.
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,false,agent));
        }
    }

    public void attachSurfaceAgent(String name, EGLSurface surface) {
        EglSurfaceAgent agent = new EglSurfaceAgent(surface,name);
        if (mContext != null) {
            agent.observeSurface(mContext,this);
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,true,agent));
        } else {
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,false,agent));
        }
    }

    /**
     * Works like the other overloads but hands the new agent back to the caller.
     */
    public OutSurfaceAgent attachSurfaceAgent(String name, Surface surface) {
        OutSurfaceAgent outSurfaceAgent = new OutSurfaceAgent(surface,name);
        if (mContext != null) {
            outSurfaceAgent.observeSurface(mContext,this);
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,true,outSurfaceAgent));
        } else {
            mAgentInfoHashMap.put(name,new SurfaceAgentInfo(name,false,outSurfaceAgent));
        }
        return outSurfaceAgent;
    }

    public void detachSurfaceAgent(String name) {
        // Looked up before removal so the removed entry can still be passed to observers; for an
        // unknown name it is null, and observers then receive null.
        SurfaceAgentInfo removedInfo = getSurfaceAgentInfo(name);
        if(mAgentInfoHashMap.containsKey(name)) {
            SurfaceAgent agent = mAgentInfoHashMap.get(name).getAgent();
            // An entry without an agent ends the call here, so neither the decor observer nor the
            // agent observers are notified.
            if(agent == null) {
                return;
            }
            agent.doSurfaceDestroyed();
            mAgentInfoHashMap.remove(name);
        }
        // This runs even when the name was not in the map.
        if (mDecorViewObserver != null) {
            mDecorViewObserver.onEglSurfaceDestroyed(name,null,null);
        }

        deliverAgentRemoved(removedInfo);
    }

    /**
     * There is no duplicate check, so an observer added twice is called twice per event.
     */
    public final void addAgentObserver(IAgentObserver observer) {
        observerList.add(observer);
    }


    private void deliverAgentRemoved(SurfaceAgentInfo info) {
        if (observerList == null || observerList.size() <= 0) {
            return;
        }
        for (IAgentObserver observer : observerList) {
            observer.onAgentRemoved(info);
        }
    }

    private void deliverAgentBindSucess(SurfaceAgentInfo info) {
        if (observerList == null || observerList.size() <= 0) {
            return;
        }
        for (IAgentObserver observer : observerList) {
            observer.onAgentBindSuccess(info);
        }
    }


    /**
     * Each call replaces the context and decor observer, but entries already attached are not
     * bound again, so only agents added since the last call pick up the new context. Example:
     * attach "a" with no context, then call this; "a" is bound and flagged attached, and a second
     * call leaves it alone.
     */
    public final void observeSurface(IREGLContext context, SurfaceAgent.ISurfaceObserver observer) {
        mContext = context;
        mDecorViewObserver = observer;
        Iterator<SurfaceAgentInfo> iter = mAgentInfoHashMap.values().iterator();
        while (iter.hasNext()) {
            SurfaceAgentInfo info = iter.next();
            if(!info.attached) {
                info.agent.observeSurface(mContext,this);
                info.attached = true;
            }
        }
    }


    public SurfaceAgentInfo getSurfaceAgentInfo(String name) {
        return mAgentInfoHashMap.get(name);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter which agents this manager
     * knows.
     */
    public HashMap<String, SurfaceAgentInfo> getAgentInfoHashMap() {
        return mAgentInfoHashMap;
    }

    @Override
    public void onEglSurfaceCreated(String name,EGLSurface surface, IRSize<Integer> size) {
        // Events for names not in the map, such as an agent already detached, are ignored.
        SurfaceAgentInfo info = getSurfaceAgentInfo(name);
        if (info == null) {
            return;
        }
        // The size is stored before observers run, so onAgentBindSuccess can read it from the
        // info.
        info.setSize(size);
        deliverAgentBindSucess(info);
        if (mDecorViewObserver != null) {
            mDecorViewObserver.onEglSurfaceCreated(name,surface,size);
        }
    }

    @Override
    public void onEglSurfaceDestroyed(String name,EGLSurface surface, IRSize<Integer> size) {
        if (mDecorViewObserver != null) {
            mDecorViewObserver.onEglSurfaceDestroyed(name,surface,size);
        }
    }

    @Override
    public boolean onDispatchTouchEvent(MotionEvent event, float x, float y) {
        if (mDecorViewObserver != null) {
            return mDecorViewObserver.onDispatchTouchEvent(event,x,y);
        }
        // With no decor observer the touch is reported as not consumed.
        return false;
    }


    /**
     * Per-agent record: its name, the agent, whether it has been bound to a context, the last
     * reported surface size, and a layout flag that starts true.
     */
    public static class SurfaceAgentInfo {
        String agentName ;
        SurfaceAgent agent;
        boolean attached;
        IRSize<Integer> size;

        boolean needLayout = true;



        public SurfaceAgentInfo(String name, boolean atached,SurfaceAgent agent) {
            this.agentName = name;
            this.attached = atached;
            this.agent = agent;
        }

        public boolean isNeedLayout() {
            return needLayout;
        }

        public void setNeedLayout(boolean needLayout) {
            this.needLayout = needLayout;
        }

        public String getAgentName() {
            return agentName;
        }

        /**
         * True only for the name the constructors use, so agents attached under any other name are
         * not decor agents.
         */
        public boolean isDecorAgent() {
            return agentName.equals("default");
        }

        public SurfaceAgent getAgent() {
            return agent;
        }

        public IRSize<Integer> getSize() {
            return size;
        }

        public void setSize(IRSize<Integer> size) {
            this.size = size;
        }
    }




}
