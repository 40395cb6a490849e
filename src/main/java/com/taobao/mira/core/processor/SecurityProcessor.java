/*
 * Runs live-stream content checks on audio and sampled video frames through LrcContentService. The
 * constructor reads the rotation flag and two settings, initializes the service with the session's
 * live id, and sets initialized. If the device level is 2 or the level check throws, it returns
 * early and processFrame passes frames through unchanged. Each audio chunk is checked as it
 * arrives, video every 40th frame, and image hits are batched before being attached to a frame as
 * a security result.
 */
package com.taobao.mira.core.processor;

import android.text.TextUtils;

import com.alibaba.security.lrc.service.LrcContentService;
import com.alibaba.security.lrc.service.LrcContext;
import com.taobao.android.security.scctl.alinnkit.net.SecModelResult;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.config.AlgoTypeParser;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.Logger;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecurityProcessor extends FrameProcessor{

    private final static String TAG = "";
    /**
     * Counts video frames and resets at each 40th, so it stays below 40 between checks.
     */
    private long imageFrameCount = 0;
    private long hitCount = 0;
    /**
     * Image hits awaiting report; flushed when hitCount reaches a multiple of batchSize.
     */
    private ArrayList<String> hits = new ArrayList<String>();
    /**
     * Default 3, replaced by the videoSendInterval setting (default "9") when a config exists.
     */
    private int batchSize = 3;
    /**
     * Audio cache length, default 300, replaced by audioCacheLength (default "900"); it is passed
     * times 320, e.g. 900 gives 288,000.
     */
    private int audioCacheMs = 300;
    private boolean initialized;
    private boolean rotatedDevice = false;
    public SecurityProcessor(LiveContext context) {
        super(context);
        rotatedDevice = FeatureConfig.isFrameRotateEnabled();
        try {
            if (com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel() == 2) {
                Logger.log(TAG, " init ====== AliHardware.getDeviceLevel() == 2");
                return;
            }
        } catch (Exception e) {
            Logger.log(TAG, " init ====== AliHardware.getDeviceLevel() Exception");
            return;
        }

        if (AdapterManager.getInstance().getConfig() != null) {
            try {
                // On a parse failure both keep the values already set, so if only the second parse
                // fails, batchSize has still been updated.
                batchSize = Integer.parseInt(AdapterManager.getInstance().getConfig().getString("mira", "videoSendInterval", "9"));
                audioCacheMs = Integer.parseInt(AdapterManager.getInstance().getConfig().getString("mira", "audioCacheLength", "900"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LrcContext.init(context.getContext());
        LrcContext.setLogEnable(true);
        // Stays 0 without session info; otherwise the session key goes through
        // AlgoTypeParser.toLong.
        long liveId = 0;
        if (context != null && context.getSessionInfo() != null) {
            liveId = AlgoTypeParser.toLong(context.getSessionInfo().sessionKey);
        }
        LrcContentService.init(new LrcContentService.Config.Builder().setAudioDetectCache(audioCacheMs * 320).setLiveId(liveId).build());

        this.initialized = true;

        Logger.log(TAG, " init ====== " + this.initialized);
    }

    private volatile boolean detected;

    @Override
    protected TaskResult processFrame(TaskResult frame) {
        // Reset on every frame; set true when audio is present or a 40th video frame is handled,
        // even without a hit.
        detected = false;

        if (frame == null || !initialized)
            return frame;

        if (frame.audio != null) {
            // Copies exactly length bytes, so pcm must hold at least that many or the copy throws.
            byte[] bytes = new byte[frame.audio.length];
            System.arraycopy(frame.audio.pcm, 0, bytes, 0, frame.audio.length);
            String strResult = LrcContentService.detectWithAudio(bytes, frame.audio.length, frame.audio.timestampMs);

            // An audio hit is reported at once as a one-item result; an empty string means no hit.
            if (!TextUtils.isEmpty(strResult)) {
                SecModelResult modelResult = new SecModelResult();
                modelResult.algoCode = "live_hangup_voice_algo";
                ArrayList<String> list = new ArrayList<String>();
                list.add(strResult);
                modelResult.algoResult = list;
                modelResult.sdkVersion = LrcContext.version();
                frame.resultType = IMiraCallback.Type.SECURITY_AUDIO;
                frame.securityResult = modelResult;
            }
            
            detected = true;
        }

        if (frame.video != null) {
            imageFrameCount ++;
            if (imageFrameCount % 40 == 0) {
                imageFrameCount = 0;
                long t = System.currentTimeMillis();
                // rotatedDevice is passed as the isForSha flag of convertToRgba.
                byte[] bytes = convertToRgba(frame,rotatedDevice);

                if(bytes !=null){
                    frame.rgbaBytes = bytes;
                    frame.rotated = false;

                    String strResult = null;
                    // With rotation enabled, a 90 or 270 degree frame is checked with width and
                    // height swapped and marked as rotated, e.g. 1280x720 at 90 is checked as
                    // 720x1280.
                    if(rotatedDevice &&
                            (frame.video.rotation == 90 || frame.video.rotation == 270)){
                        frame.rotated = true;
                        strResult = LrcContentService.detectWithImage(bytes, frame.video.height, frame.video.width, frame.video.rotation, frame.video.timestamp);
                    }else{
                        strResult = LrcContentService.detectWithImage(bytes, frame.video.width, frame.video.height, frame.video.rotation, frame.video.timestamp);
                    }
                    reportTime("security_video", System.currentTimeMillis() - t);
                    if (!TextUtils.isEmpty(strResult)) {//有命中
                        hits.add(strResult);
                        hitCount++;
                        // With batchSize 3, the first two hits only accumulate, and the third
                        // attaches all three to this frame and resets the list and count.
                        if (hitCount % batchSize == 0) {
                            // The copy keeps the reported list intact when hits is cleared below.
                            ArrayList<String> newHits = new ArrayList<String>();
                            newHits.addAll(hits);
                            SecModelResult modelResult = new SecModelResult();
                            modelResult.algoCode = "live_hangup_image_algo";
                            modelResult.algoResult = newHits;
                            modelResult.sdkVersion = LrcContext.version();
                            // A video result set after an audio result on the same frame replaces
                            // it.
                            frame.resultType = IMiraCallback.Type.SECURITY;
                            frame.securityResult = modelResult;
                            hits.clear();
                            hitCount = 0;
                        }
                    }
                }
                detected = true;
            }
        }
        return frame;
    }

    private void reportTime(String videoSecurity, long l) {
        Map<String,String> args=new HashMap<>();
        args.put("algorithmName","Security");
        args.put("alwaysRun","true");
        args.put("inferenceTime",Long.toString(l));
    }

    @Override
    public boolean isResultReady() {
        return detected;
    }

    @Override
    public void release() {
        // The base buffer is released first, then the service is shut down, even when the
        // constructor returned before initializing it.
        super.release();
        LrcContentService.release();
    }
}
