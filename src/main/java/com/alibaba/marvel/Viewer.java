/*
 * Controls one native playback view. The constructor creates the native viewer either for a
 * project id or for an App. A MarvelViewWrapper, built on the provider id that cInit leaves
 * behind, then connects it to a SurfaceView, TextureView or SurfaceTexture. Playback, seeking,
 * scaling and background calls go straight to native code. Native code reports events through the
 * @Keep nativeCallback* methods, which call the matching listener on the calling thread without
 * posting. destroy() releases the wrapper before the native viewer and zeroes the view id, so
 * later calls do nothing.
 */
package com.alibaba.marvel;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.marvel.impl.MarvelViewWrapper;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnErrorListener;
import com.alibaba.marvel.java.OnFirstFrameListener;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnScreenCaptureCallback;
import com.alibaba.marvel.java.OnSeekListener;
import com.alibaba.marvel.java.OnStartListener;
import com.alibaba.marvel.java.OnStopListener;
import com.alibaba.marvel.java.ScaleType;

import java.nio.ByteBuffer;

@Keep
public class Viewer {

    @Keep
    private long nativeAppId = 0;
    @Keep
    private long nativeProjectId = 0;
    @Keep
    private long nativeViewId = 0;
    @Keep
    private long nativeProviderId = 0;
    @Keep
    private long globalObjCache = 0;
    private static final int VIEWER_ACTION_SCREEN_CAPTURE = 1;

    private OnStartListener startListener;
    private OnStopListener stopListener;

    private OnCompleteListener completeListener;

    private OnPrepareListener prepareListener;

    private OnSeekListener seekListener;

    private OnProgressListener progressListener;

    private OnErrorListener errorListener;

    private OnFrameUpdateListener frameUpdateListener;

    private OnFirstFrameListener firstFrameListener;

    private OnScreenCaptureCallback screenCaptureCallback;

    private MarvelViewWrapper wrapper;
    private App app;
    private Project project;

    /**
     * Project-bound form used by Project. cInit must run first, because the wrapper is given
     * nativeProviderId as it stands afterwards.
     */
    Viewer(long nativeProject) {
        nativeProjectId = nativeProject;
        cInit();
        wrapper = new MarvelViewWrapper(nativeProviderId);
    }

    /**
     * App-bound form: nativeAppId is set before cInit, and no project is attached until setProject
     * is called.
     */
    public Viewer(App app) {
        this.app = app;
        nativeAppId = app.getNativeId();
        cInit();
        wrapper = new MarvelViewWrapper(nativeProviderId);
    }

    /**
     * Keeps a reference to the Project as well as passing its native id. prj must not be null, and
     * a destroyed project passes 0.
     */
    public void setProject(Project prj) {
        project = prj;
        cSetProject(project.getNativeId());
    }

    /**
     * Each attachTo form only hands the target to the wrapper; this Viewer keeps no reference to
     * the view.
     */
    public void attachTo(SurfaceView surfaceView) {
        wrapper.setView(surfaceView);
    }

    public void attachTo(TextureView textureView) {
        wrapper.setView(textureView);
    }

    public void attachTo(final SurfaceTexture surfaceTexture, final int width, final int height) {
        wrapper.setView(surfaceTexture, width, height);
    }

    /**
     * The enum is passed to native code as its int value.
     */
    public void setScaleType(ScaleType type) {
        cSetScaleType(type.value());
    }

    public void setBackground(int color) {
        cSetBackground(color);
    }

    public int prepare() {
        return cPrepare();
    }

    public int start() {
        return cStart();
    }

    public void pause() {
        cPause();
    }

    public void stop() {
        cStop();
    }

    /**
     * The flag enum is passed as its int value, and pts is passed unchanged.
     */
    public void seekTo(long pts, Const.SeekFlag flag) {
        cSeekTo(pts, flag.value());
    }

    public void setAutoStop(final long timeUs) {
        cSetAutoStop(timeUs);
    }

    public void setFrameInterval(int timeMs) {
        cSetFrameInterval(timeMs);
    }

    public long getDurationUs() {
        return cGetDurationUs();
    }

    public long getCurrentTimeUs() {
        return cGetCurrentTimeUs();
    }


    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
        frameUpdateListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnPrepareListener(OnPrepareListener listener) {
        prepareListener = listener;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    /**
     * The callback and the requested width and height go directly to native code.
     */
    public void screenCapture(final int width, final int height, OnScreenCaptureCallback callback) {
        cScreenCapture(width, height, callback);
    }

    /**
     * Releases native resources through garbage collection when destroy() was never called; the
     * nativeViewId guard makes a second call do nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    /**
     * Synchronized, so a user call and finalize() cannot both pass the nativeViewId check. The
     * wrapper is released before cDestroy, and both handles are zeroed afterwards.
     */
    public synchronized void destroy() {
        if (nativeViewId != 0) {
            if (wrapper != null) {
                wrapper.release();
            }
            cDestroy();
            nativeViewId = 0;
            globalObjCache = 0;
        }
    }

    /**
     * Every nativeCallback* method runs on whatever thread native code calls it from; a listener
     * left null turns the event into a no-op.
     */
    @Keep
    private void nativeCallbackStart() {
        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Keep
    private void nativeCallbackStop() {
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    @Keep
    private void nativeCallbackPrepare() {
        if (prepareListener != null) {
            prepareListener.onPrepared();
        }
    }

    @Keep
    private void nativeCallbackComplete() {
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * pts arrives from native code and is forwarded unchanged.
     */
    @Keep
    private void nativeCallbackSeek(final long pts) {
        if (seekListener != null) {
            seekListener.onSeek(pts);
        }
    }

    @Keep
    private void nativeCallbackFrameUpdate() {
        if (frameUpdateListener != null) {
            frameUpdateListener.onFrameUpdate();
        }
    }

    /**
     * progress is forwarded as received, with no scaling here.
     */
    @Keep
    private void nativeCallbackProgress(final float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * Carries the same four error fields that Exporter forwards to its error listener.
     */
    @Keep
    private void nativeCallbackError(String className, final String functionName, final int errCode, final String errInfo) {
        if (errorListener != null) {
            errorListener.onError(className, functionName, errCode, errInfo);
        }
    }

    @Keep
    private void nativeCallbackScreenCapture(final int width, final int height, final ByteBuffer buffer) {
        if (screenCaptureCallback != null) {
            screenCaptureCallback.onCapture(width, height, buffer);
        }
    }

    /**
     * Project.setOnFirstFrameListener also ends up here, through this viewer's listener field.
     */
    @Keep
    private void nativeCallbackFirstFrame() {
        if (firstFrameListener != null) {
            firstFrameListener.onDraw();
        }
    }

    private native void cInit();

    private native void cDestroy();

    private native void cSetProject(long projectId);

    private native void cSetScaleType(int scaleType);

    private native int cPrepare();

    private native int cStart();

    private native void cPause();

    private native void cStop();

    private native void cSeekTo(long pts, int seekFlag);

    private native void cSetAutoStop(long durationUs);

    private native void cSetFrameInterval(int timeMs);

    private native long cGetDurationUs();

    private native long cGetCurrentTimeUs();

    private native void cScreenCapture(final int width, final int height, OnScreenCaptureCallback callback);

    private native void cSetBackground(final int color);


}
