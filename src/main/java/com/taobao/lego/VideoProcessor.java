/*
 * Base class for pluggable video and audio processing modules. Subclasses must implement init with
 * a context, handler and EglCore, destroy and needObserveYUVData; every other hook, including the
 * PCM, play-out, YUV and render callbacks, does nothing by default, and both processor getters
 * return null. handleMessage returns false, so as a Handler.Callback it leaves every message to
 * the handler. LegoProcessor describes a module attached to a decor view and agent manager that
 * reports whether it is ready.
 */
package com.taobao.lego;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.lego.base.PcmData;
import com.taobao.lego.render.RenderData;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;

/**
 * 视频/音频处理模块的基类
 */
public abstract class VideoProcessor implements Handler.Callback {

    public int order;
    public String name;
    public boolean inited;

    public interface ExternalVideoProcessor {
    }

    public abstract void init(Context context, Handler handler, EglCore core);

    public abstract void destroy();

    public void processPcmData(PcmData data) {

    }

    public void processPlayOutData(PcmData pcmData) {

    }

    public LegoProcessor getExternalVideoLegoProcessor() {
        return null;
    }

    /**
     * 待废弃
     *
     * @return
     */
    @Deprecated
    public ExternalVideoProcessor getExternalVideoProcessor() {
        return null;
    }

    @Deprecated
    public void postProcessRenderData(RenderData dataRGBA, int width, int height, @Deprecated int textureId, @Deprecated float[] texMatrix) {

    }

    public void observeYUVData(SampleHolder<?> data) {

    }

    public void observePcmData(PcmData pcmData) {

    }

    public abstract boolean needObserveYUVData();

    @Override
    @Deprecated
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * 待废弃
     */
    @Deprecated
    public void handleRenderTexture(int textureId, float[] texMatrix, boolean mirror) {

    }




    public interface LegoProcessor {
        void onAttach(IRDecorView decorView, AgentManager agentManager);

        void onDestroy();

        boolean isReady();

        void onStateChanged(boolean isReady, String msg);
    }


}
