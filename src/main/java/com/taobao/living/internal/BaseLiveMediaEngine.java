/*
 * Acts as an abstract media-engine base that also receives frame-available, surface-holder,
 * external-render and camera callbacks. The listener setters only store references in private
 * fields. The race-event listener is handled differently: it is wrapped in a message and posted to
 * the handler, so it takes effect on that handler's thread rather than on the caller's thread.
 */
package com.taobao.living.internal;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.device.camera.CameraApi;
import com.taobao.living.api.PelreRixMediaSDKEngine;

@Deprecated
public abstract class BaseLiveMediaEngine extends PelreRixMediaSDKEngine implements SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback, IArtcExternalVideoRender.Observer,
        CameraApi.CameraCallback, CameraApi.FrameListener {

    private OnNetworkStatusListener networkStatusListener;
    private OnTBMediaSDKStateListener sdkStateListener;
    private OnLinkMicEventListener linkMicListener;
    private OnCameraEventListener cameraListener;
    private OnEglSurfaceEventListener eglSurfaceListener;
    private boolean eglSurfaceActive;
    private Handler handler;

    public void setOnNetworkStatusListener(OnNetworkStatusListener onNetworkStatusListener) {
        this.networkStatusListener = onNetworkStatusListener;
    }

    public void setOnTBMediaSDKStateListener(OnTBMediaSDKStateListener listener) {
        this.sdkStateListener = listener;
    }

    public void setOnLinkMicEventListener(OnLinkMicEventListener listener) {
        this.linkMicListener = listener;
    }

    public void setOnCameraEventListener(OnCameraEventListener onCameraEventListener) {
        this.cameraListener = onCameraEventListener;
    }

    public void setOnEglSurfaceEventListener(OnEglSurfaceEventListener listener) {
        this.eglSurfaceListener = listener;
    }

    @Override
    public void setOnRaceEventListener(OnRaceEventListener listener) {
        // The listener travels as the message's obj under what code 11, so whoever handles the
        // message picks it up on the handler's looper thread.
        Message msg = Message.obtain(handler, 11);
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    @Override
    public void detachEGLSurface(OnDetachListener listener) {
        eglSurfaceActive = false;
    }
}
