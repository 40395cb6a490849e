/*
 * Contract for a screen capturer. Callers set the event callback, the frame listener and the
 * engine, call start with size and fps, attach an output surface through addOutputTarget, and end
 * with stop. ScreenEventCallback reports start, stop and errors with a numeric code.
 */
package com.taobao.living.internal.audio;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.taobao.artc.api.ArtcEngine;

public interface ScreenCapture {
    void setScreenEventCallback(ScreenEventCallback screenEventCallback);

    void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener frameAvailableListener);

    void setArtcEngine(ArtcEngine artcEngine);

    void start(int captureWidth, int captureHeight, int captureFps);

    void stop();

    void addOutputTarget(SurfaceHolder surfaceHolder, SurfaceTexture surfaceTexture);

    interface ScreenEventCallback {

        void onCaptureStarted();

        void onError(int code, String message);

        void onCaptureStopped();
    }
}
