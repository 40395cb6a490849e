package com.taobao.tblive_plugin.stream;

import android.view.Surface;

/**
 * What LiveRecorder reports: the encoder's input surface once encoding starts (its size already
 * adjusted for the codec), and the recorded time as the muxer writes samples.
 */
public interface LiveRecordListener {
    void onSurfaceAvailable(Surface surface, int width, int height);

    void onRecordingProgress(long time);
}
