/*
 * Forwards every observed audio frame and YUV video frame to a MiraEngine, and relays calls to
 * that engine. The engine is built only while the inited flag is clear; the flag is set before
 * building and cleared again in destroy. Without an engine, every forwarding method does nothing.
 * The engine callback asks the optional IMiraCallback for the live type and a frame bitmap, and it
 * releases each video sample once a result arrives.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.lego.EglCore;
import com.taobao.tixel.android.view.DisplayUtils;
import com.taobao.lego.SampleHolder;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.mira.core.MiraConfig;
import com.taobao.mira.core.MiraEngine;
import com.taobao.mira.core.frame.AudioFrame;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.frame.VideoFrame;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.context.modle.LiveInfo;
import com.taobao.mira.core.context.modle.SessionInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MiraCompat extends VideoProcessor {

    /**
     * These are the values getLiveType returns; normal live is the default when no callback is
     * set.
     */
    public static final int TYPE_NORMAL_LIVE = 1;//正常直播
    public static final int TYPE_LIGHT_LIVE = 2;//轻直播
    private MiraEngine mMiraEngine;
    private IMiraCallback mMiraCallback;

    public MiraCompat(Context context, String sessionKey, String liveId) {
        try {
            // The flag is set before the engine is built, so a throw during setup is swallowed and
            // leaves the flag set with no engine.
            if (!inited) {
                inited = true;
                MiraConfig miraConfig = new MiraConfig();
                miraConfig.setEnabled(true);
                SessionInfo sessionInfo = new SessionInfo();
                // An empty session key leaves SessionInfo's own default in place.
                if (!TextUtils.isEmpty(sessionKey)) {
                    sessionInfo.sessionKey = sessionKey;
                }
                LiveInfo liveInfo = new LiveInfo();
                liveInfo.liveId = liveId;
                mMiraEngine = new MiraEngine(miraConfig, context, liveInfo, sessionInfo);
                mMiraEngine.setMiraCallback(new com.taobao.mira.core.IMiraCallback() {
                    @Override
                    public void onResult(TaskResult taskResult) {
                        // Pairs with the retain in observeYUVData; only results that carry a
                        // SampleHolder in extra are released.
                        if (taskResult.video != null && taskResult.video.extra instanceof SampleHolder) {
                            ((SampleHolder)taskResult.video.extra).release();
                        }
                    }

                    @Override
                    public int getLiveType() {
                        if (mMiraCallback != null) {
                            return mMiraCallback.getPushType();
                        }
                        return TYPE_NORMAL_LIVE;
                    }

                    @Override
                    public Bitmap getFrame() {
                        if (mMiraCallback != null) {
                            return mMiraCallback.getPostProcessBitmap();
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
    }

    @Override
    public void destroy() {
        // inited is cleared only when an engine exists, which lets the constructor check pass
        // again.
        if (mMiraEngine != null) {
            mMiraEngine.destroy();
            inited = false;
        }
    }

    @Override
    public boolean needObserveYUVData() {
        // Returning true makes the pipeline deliver YUV frames to observeYUVData.
        return true;
    }


    @Override
    public void observePcmData(PcmData pcmData) {
        if (mMiraEngine !=null){
            // The PCM bytes are copied into a new array of exactly pcmData.length, so the frame
            // handed to the engine does not share the pipeline's buffer.
            byte[] audioData = new byte[pcmData.length];
            System.arraycopy(pcmData.data, 0, audioData, 0, pcmData.length);
            AudioFrame frame = new AudioFrame();
            frame.channels = pcmData.channelCount;
            frame.pcm = audioData;
            frame.sampleRate = pcmData.sampleRate;
            frame.length = pcmData.length;
            mMiraEngine.onAudioDataAvailable(frame);
        }
    }

    @Override
    public void observeYUVData(SampleHolder<?> sampleHolder) {
        if (mMiraEngine !=null){
            // released again in onResult once the engine is done with the frame
            sampleHolder.retain();
            VideoFrame videoFrame = new VideoFrame();
            // The rotation comes from the sample's data type through DisplayUtils. The holder
            // itself travels in extra so that onResult can release it.
            videoFrame.rotation = DisplayUtils.toDegrees(sampleHolder.getDataType());
            videoFrame.data =(ByteBuffer) sampleHolder.get();
            videoFrame.height = sampleHolder.getDataHeight();
            videoFrame.width = sampleHolder.getDataWidth();
            videoFrame.extra = sampleHolder;
            mMiraEngine.onFrameAvailable(videoFrame);
        }
    }


    public void addMiraFrequency(int freq) {
        if (mMiraEngine != null) {
            mMiraEngine.addMiraFrequency(freq);
        }
    }

    /**
     * Can be set after construction. The engine callback reads it on each call, and while it is
     * unset the callback falls back to normal live and a null bitmap.
     */
    public void setMiraCallback(IMiraCallback callback) {
        mMiraCallback = callback;
    }

    public void openASR() {
    }

    public void setASRExt(String ext) {
        if (mMiraEngine != null) {
            mMiraEngine.setASRExt(ext);
        }
    }

    public void updataTimemovingPM(String actionCode, int actionNum) {
        if (mMiraEngine != null) {
            mMiraEngine.updataTimemovingPM(actionCode, actionNum);
        }
    }

    public boolean enableASR() {
        if (mMiraEngine != null) {
            return mMiraEngine.enableASR();
        }
        return false;
    }

    public void addItems(ArrayList<ItemInfo> itemInfos, boolean perFix) {
        // A null list is ignored, just as a missing engine is.
        if (mMiraEngine != null && itemInfos != null) {
            mMiraEngine.addItems(itemInfos, perFix);
        }
    }
}
