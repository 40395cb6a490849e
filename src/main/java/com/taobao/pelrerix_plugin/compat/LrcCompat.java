/*
 * Feeds each captured PCM frame to LrcAntiPiracyService when a remote config switch allows it, and
 * records the frame's audio level and speech flag along the way. The service is set up lazily on
 * the first frame, using the room id as the live id, and is released in destroy. The strength
 * passed with every frame comes from config.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.lrc.service.LrcAntiPiracyService;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;

public class LrcCompat extends VideoProcessor {
    public int order = 100;
    public int mAudioLevel;
    public boolean mSpeech;
    private boolean mLrcAntiPiracyInit = false;
    private boolean mLrcAntiPiracyEnable = true;
    private String mRoomId;
    private int mLrcAntiStrength = 100;

    /**
     * When no live config is available, both values keep their defaults: enabled, and strength
     * 100.
     */
    public LrcCompat(String roomId) {
        mRoomId = roomId;
        ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
        if (liveConfig != null) {
            mLrcAntiPiracyEnable =
                    Boolean.parseBoolean(liveConfig.getString("taolive", "lrcAntiEnable", "true"));
            mLrcAntiStrength =
                    Integer.parseInt(liveConfig.getString("taolive", "lrcAntiStrength", "100"));
        }
    }

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
    }


    @Override
    public void processPcmData(PcmData pcmData) {
        if (mLrcAntiPiracyEnable) {
            mAudioLevel = pcmData.audioLevel;
            mSpeech = pcmData.speech;
            // A failed init is retried on every later frame, and each frame logs while it still
            // fails.
            if (!mLrcAntiPiracyInit) {
                initLrcAntiPiracy();
            }
            if (!mLrcAntiPiracyInit) {
                Log.e("LrcAntiPiracyService", "LrcAntiPiracyService not init");
                return;
            }
            try {
                // A strength outside 1..100 falls back to 100: 60 passes as 60, while 0 or 150
                // become 100.
                LrcAntiPiracyService.processAudio(pcmData.data, pcmData.length, mLrcAntiStrength > 0 && mLrcAntiStrength <= 100 ? mLrcAntiStrength : 100);
            } catch (Throwable e) {
                String msg = "LrcAntiPiracyService error:" + e.getMessage();
            }
        }
    }

    private void initLrcAntiPiracy() {
        try {
            // The room id must be non-empty and must parse as a long; a parse or init failure is
            // caught and leaves the flag false.
            if (!mLrcAntiPiracyInit && !TextUtils.isEmpty(mRoomId)) {
                LrcAntiPiracyService.Config.Builder builder = new LrcAntiPiracyService.Config.Builder();
                builder.setLiveId(Long.parseLong(mRoomId));
                builder.setChannels(1);
                LrcAntiPiracyService.init(builder.build());
                mLrcAntiPiracyInit = true;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroy() {
        // The service is released only if init succeeded, and the flag is cleared so a later frame
        // can set it up again.
        if (mLrcAntiPiracyInit) {
            LrcAntiPiracyService.release();
            mLrcAntiPiracyInit = false;
        }
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    public int getAudioLevel() {
        return mAudioLevel;
    }
}
