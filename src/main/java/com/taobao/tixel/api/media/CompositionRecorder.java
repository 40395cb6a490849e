/*
 * Adds recording controls to MediaRecorder2: a video source, an audio source that may be null,
 * start with a RecorderCreateInfo, and stop.
 */
package com.taobao.tixel.api.media;

import android.support.annotation.Nullable;

import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.media.IAudioCapture;

public abstract class CompositionRecorder extends MediaRecorder2 {

    public abstract void start(RecorderCreateInfo info) throws Exception;

    public abstract void stop();

    public abstract void setVideoSource(VideoOutputExtension videoSource);

    public abstract void setAudioSource(@Nullable IAudioCapture audioSource);


}
