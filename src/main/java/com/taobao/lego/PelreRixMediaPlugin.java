/*
 * Defines an abstract media plugin base that a host sets up through init with a context, an output
 * handler and an EglManager, and releases through destroy. The host can then pass it audio frames
 * and timed images through the observe and process hooks. The public fields order, name and inited
 * are left for the host to set and read. Every hook except init, destroy and needObserveYUVData
 * has an empty or null default, so a subclass overrides only what it needs.
 */
package com.taobao.lego;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.mira.core.frame.AudioFrame;
import com.taobao.lego.compat.RenderEngine;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

public abstract class PelreRixMediaPlugin implements Handler.Callback{
    public interface IExternalLegoVideoProcessor {
        boolean attached();
        void onProcessorLegoProcess();
        void onABProcess(boolean join, String abParam);
        void onProcessorLegoAdded(IRDecorView decorView, SurfaceAgentMananger mgr);
    }


    /**
     * Returns null by default, so a plugin supplies no external video processor unless a subclass
     * overrides this.
     */
    public IExternalLegoVideoProcessor getExternalVideoLegoProcessor() {
        return null;
    }
    public int order;
    public String name;

    public abstract void init(Context ctx, Handler outHandler, EglManager eglManager);

    public abstract void destroy();
    public boolean inited;
    public abstract boolean needObserveYUVData();
    public void processPlayOutData(AudioFrame paramAudioFrame) {}
    
    public void observeYUVData(TimedImage<?> timedImage) {}

    public void observePcmData(AudioFrame audioFrame){}

    public void processPcmData(AudioFrame audioFrame){}



    //请使用getExternalVideoLegoProcessor
    @Deprecated
    public void postProcessRenderData(RenderEngine renderEngine, int paramInt1, int paramInt2, @Deprecated int paramInt3, @Deprecated float[] paramArrayOffloat) {
    }

    @Override
    @Deprecated
    public boolean handleMessage(Message msg) {
        // Always reports the message as unhandled, so a Handler given this callback falls through
        // to its own handleMessage.
        return false;
    }
}
