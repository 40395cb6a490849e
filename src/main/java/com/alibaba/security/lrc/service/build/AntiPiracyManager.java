/*
 * Wraps one shared stolen-audio detection client. The client is created once, in the constructor,
 * and is used by init, detectAudio and release alike. init passes the live id, SDK version,
 * service code and channel count to the client, using the app context held in LrcContext.
 * detectAudio wraps each audio buffer as a sample tagged with strength and channel id, then turns
 * the client's string verdict into a boolean. The holder class is loaded only on the first
 * getInstance call, so the JVM's class initialization builds the instance exactly once without
 * explicit locking.
 */
package com.alibaba.security.lrc.service.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.lrc.manager.config.Config;
import com.alibaba.security.lrc.service.LrcAntiPiracyService;
import com.alibaba.security.lrc.service.LrcContext;
import com.alibaba.security.lrc.stolen.audio.LrcStolenAudioClient;
import com.alibaba.security.wukong.model.AudioSample;
import com.alibaba.security.wukong.model.meta.AudioSegment;

import java.util.UUID;

/**
 * 版权检测管理类，请勿修改Key
 */
public class AntiPiracyManager {
    public final LrcStolenAudioClient client;

    public static final String STRENGTH_KEY = "KEY_STRENGTH";

    public static final String CHANNELS_KEY = "KEY_CHANNELS";

    public static final String CHANNEL_ID_KEY = "KEY_CHANNEL_ID";

    public AntiPiracyManager() {
        this.client = LrcStolenAudioClient.create();
    }

    private static final class StolenAudioDetectorHolder {
        static final AntiPiracyManager INSTANCE = new AntiPiracyManager();

        static AntiPiracyManager getInstance() {
            return INSTANCE;
        }
    }

    public static AntiPiracyManager getInstance() {
        return StolenAudioDetectorHolder.getInstance();
    }


    public int init(LrcAntiPiracyService.Config config) {
        Context context = LrcContext.mContext;
        if (context == null) {
            // Returns -5 without touching the client when no app context has been set yet; any
            // other return code comes from the client's own init.
            return -5;
        }
        return this.client.init(context, buildInitBundle(config), null, null);
    }

    private Bundle buildInitBundle(LrcAntiPiracyService.Config config) {
        Bundle initConfig = new Bundle();
        // The numeric live id is sent as a string under the pid key.
        initConfig.putString("KEY_CURRENT_PID", String.valueOf(config.getLiveId()));
        initConfig.putString("KEY_SDK_VERSION", Config.sdkVersion);
        // The same service code string that ContentDetectManager uses as SERVICE_NAME.
        initConfig.putString("KEY_SDK_CCRC_CODE", "ccrc_pelrerix_content_risk_control");
        initConfig.putInt(CHANNELS_KEY, config.getChannels());
        return initConfig;
    }

    public boolean detectAudio(byte[] records, int audioCodecId, int strength, long timestamp, int channelId) {
        if (records == null) {
            return false;
        }
        AudioSegment audioSegment = new AudioSegment(records, audioCodecId, timestamp);
        // A fresh random UUID per call gives every buffer its own sample id, even when the audio
        // bytes repeat.
        AudioSample audioSample = new AudioSample(UUID.randomUUID().toString(), audioSegment);
        audioSample.getExtras().put(STRENGTH_KEY, strength);
        audioSample.getExtras().put(CHANNEL_ID_KEY, channelId);
        // Only the exact string "true" yields true; any other value, such as "TRUE" or "false",
        // yields false.
        return this.client.detect(audioSample).result.equals("true");
    }

    public boolean release() {
        return this.client.release();
    }

}
