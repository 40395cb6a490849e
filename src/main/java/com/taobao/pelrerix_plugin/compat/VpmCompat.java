/*
 * Bridges a video-processing pipeline to a VPM monitoring session. The constructor opens and
 * starts a session tagged with a feed id, and the observe callbacks sample raw YUV and PCM frames
 * into it. Video and audio keep separate counters, so only a fraction of the frames reaches the
 * session. Heartbeats from the shared VPM manager are passed on to whichever listener is
 * registered when they arrive. destroy stops and closes the session.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.taobao.lego.EglCore;
import com.taobao.lego.SampleHolder;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.vpm.VPMManagerInstance;
import com.taobao.vpm.VPMSession;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class VpmCompat extends VideoProcessor {
    /**
     * Null when the manager fails to create a session, and every feed path checks this before
     * using it.
     */
    public VPMSession mVPMSession;
    private int mFrameIndex = 0;
    private int mAudioFrameIndex = 0;
    private IVPMCompatSessionListener mListener;

    private static String TAG = "VpmCompat";

    public VpmCompat(String feedid) {
        mVPMSession = VPMManagerInstance.getInstance().createSession();
        if (mVPMSession != null) {
            HashMap<String, String> userStatMap = new HashMap<>();
            userStatMap.put("feedid", feedid);
            mVPMSession.setUserStatMap(userStatMap);
            mVPMSession.start();
        }
        // This is registered even when no session was created. The lambda reads mListener on each
        // heartbeat, so a listener set later through registerVPMSessionListener still receives
        // them.
        VPMManagerInstance.getInstance().registerVPMSessionListener((info) -> {
            if (mListener != null) {
                mListener.onVPMHeartBeat(info);
            }
        });
    }

    @Override
    public void init(Context context, Handler CPUHandler, EglCore glCore) {
    }


    @Override
    public void destroy() {
        if (mVPMSession != null) {
            mVPMSession.stop();
            VPMManagerInstance.getInstance().closeSession(mVPMSession);
            VPMManagerInstance.getInstance().unregisterVPMSessionListener();
        }
    }

    @Override
    public void observeYUVData(SampleHolder<?> yuv) {
        try{
            if (mVPMSession != null) {
                // This reads the backing array of the sample's ByteBuffer. With a direct buffer,
                // array() throws, and the frame is only logged by the catch below.
                byte[] data = ((ByteBuffer) yuv.get()).array();
                if (mVPMSession != null) {
                    // only every 20th video frame is fed to the session
                    if (mFrameIndex % 20 > 0) {
                        mFrameIndex++;
                        return;
                    }
                    // The counter advances on both paths, so frames 0, 20, 40 and so on are fed.
                    // Of frames 0 to 39, only 0 and 20 go through.
                    mFrameIndex++;
                    mVPMSession.feedVideoFrameToFrame(2, data,
                            yuv.getDataWidth(), yuv.getDataHeight());
                }
            }
        }catch (Throwable t){
            // String.valueOf turns a null message into the text "null" rather than failing inside
            // the handler.
            Log.e(TAG, String.valueOf(t.getMessage()));
        }
    }

    @Override
    public void observePcmData(PcmData pcm) {
        try{
            if (mVPMSession != null) {
                int mod = 100;
                // Sampling works as for video but with a period of 100, so audio frames 0, 100,
                // 200 and so on are fed.
                if (mAudioFrameIndex % mod > 0) {
                    mAudioFrameIndex++;
                    return;
                }
                mAudioFrameIndex++;
                // For example, with frameCount 1024, channelCount 2 and sampleSize 2 the buffer is
                // 1024*2*2*2 = 8192 bytes. pcm.data is copied to its start, and a pcm.data longer
                // than the buffer makes arraycopy throw, which drops the frame through the catch.
                byte[] data = new byte[pcm.frameCount * pcm.channelCount * pcm.sampleSize * pcm.sampleSize];
                System.arraycopy(pcm.data, 0, data, 0, pcm.data.length);

                // Along with the buffer this passes sampleSize * channelCount (4 in the example
                // above), the frame count and the sample size.
                mVPMSession.feedAudioFrameToFrame(0, data,
                        pcm.sampleSize * pcm.channelCount, pcm.frameCount, pcm.sampleSize);
            }
        }catch (Throwable t){
            Log.e(TAG, String.valueOf(t.getMessage()));
        }
    }

    @Override
    public boolean needObserveYUVData() {
        return true;
    }


    public void registerVPMSessionListener(IVPMCompatSessionListener l) {
        // This replaces any earlier listener, and passing null stops heartbeat forwarding.
        mListener = l;
    }

    public interface IVPMCompatSessionListener {
        void onVPMHeartBeat(Map<String, String> info);
    }
}
