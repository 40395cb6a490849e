package com.taobao.tblive_plugin.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.taobao.tblive_plugin.encode.AudioRecordConfig;
import com.taobao.tblive_plugin.encode.VideoRecordConfig;
import com.taobao.tblive_plugin.stream.util.SizeUtils;

import java.io.IOException;

/**
 * Makes the configured (not started) encoders of a recording.
 */
public class CodecFactory {

    /** An AAC-LC encoder for mono PCM at the config's sample rate. */
    public static MediaCodec createAudioCodec(AudioRecordConfig config) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /**
     * An H.264 encoder fed through its input surface, at the size LiveRecorder reports for that
     * surface (SizeUtils.adjustSize) and one key frame a second.
     */
    public static MediaCodec createVideoCodec(VideoRecordConfig config) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                SizeUtils.adjustSize(config.width), SizeUtils.adjustSize(config.height));
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }
}
