// Stand-in for the laifeng capture SDK's microphone check
// (com.youku.laifeng.capture.audio.AudioUtils): it tries to set up an AudioRecord for the
// configuration (the voice-communication source when aec is on).
package com.youku.laifeng.capture.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.youku.laifeng.capture.configuration.AudioConfiguration;

public class AudioUtils {
    public static boolean checkMicSupport(AudioConfiguration configuration, boolean aec) {
        int channel = configuration.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = AudioRecord.getMinBufferSize(configuration.frequency, channel, configuration.encoding);
        if (size <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC,
                    configuration.frequency, channel, configuration.encoding, size);
            return record.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
