// Stand-in for the laifeng capture SDK's encoder factory
// (com.youku.laifeng.capture.mediacodec.VideoMediaCodec): an H.264 surface-input MediaCodec set up
// from the video configuration (bitrate in kbps).
package com.youku.laifeng.capture.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.io.IOException;

public class VideoMediaCodec {
    public static MediaCodec getVideoMediaCodec(VideoConfiguration configuration) {
        MediaFormat format = MediaFormat.createVideoFormat(configuration.mime, configuration.width, configuration.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, configuration.maxBps * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, configuration.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, configuration.ifi);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(configuration.mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
