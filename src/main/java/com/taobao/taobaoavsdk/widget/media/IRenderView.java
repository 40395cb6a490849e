package com.taobao.taobaoavsdk.widget.media;

import android.support.annotation.NonNull;

/**
 * A view the video is rendered into: it is told the video's size, sample aspect ratio and rotation,
 * the aspect ratio mode to fit it with, and keeps the callback told about its surface.
 */
public interface IRenderView {
    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);
}
