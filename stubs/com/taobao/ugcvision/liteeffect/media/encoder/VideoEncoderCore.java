// Stand-in for the lite-effect export's video encoder core (com.taobao.ugcvision.liteeffect.media.encoder.VideoEncoderCore:
// MediaCodec/MediaMuxer device code, not in the tree): plain, an input surface nothing encodes; no file is written.
package com.taobao.ugcvision.liteeffect.media.encoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.io.File;

public class VideoEncoderCore {
    private final Surface mInputSurface = new Surface(new SurfaceTexture(0));
    AudioEncoderCore mAudioEncoder;

    public VideoEncoderCore(int width, int height, int bitRate, int frameRate, int iFrameInterval, File outputFile) {
    }

    public void setAudioEncoder(AudioEncoderCore audioEncoder) {
        mAudioEncoder = audioEncoder;
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }
}
