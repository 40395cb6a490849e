// Stand-in for the lite-effect export's movie encoder (com.taobao.ugcvision.liteeffect.media.encoder.MovieEncoder:
// the encoding thread over MediaCodec, device code not in the tree): plain, records no frame, so a stop that
// reports its end reports a failed encode.
package com.taobao.ugcvision.liteeffect.media.encoder;

public class MovieEncoder {
    public interface VideoEncodeListener {
        void onEncodeFinish(boolean success);
    }

    private final VideoEncodeListener mListener;
    private boolean mRecording = true;

    public MovieEncoder(VideoEncoderCore encoderCore, VideoEncodeListener listener) {
        mListener = listener;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void frameAvailableSoon() {
    }

    /** Stops; when notify is set the listener hears the end: not encoded (no encoder here). */
    public void stopRecording(boolean notify) {
        mRecording = false;
        if (notify && mListener != null) {
            mListener.onEncodeFinish(false);
        }
    }
}
