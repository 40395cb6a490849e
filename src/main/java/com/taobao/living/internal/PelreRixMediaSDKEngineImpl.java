/*
 * Abstract, deprecated engine base that joins frame-availability, surface-holder, external-render
 * observer, camera-client and preview-receiver callbacks in one type. The setters only store
 * listener references for later use. The race-event listener is the exception: it is handed to
 * mRenderHandler as a message, so it is bound on that handler's thread. Detaching the EGL surface
 * here only clears the liveRenderOn flag.
 */
package com.taobao.living.internal;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.living.api.PelreRixMediaSDKEngine;

@Deprecated
public abstract class PelreRixMediaSDKEngineImpl extends PelreRixMediaSDKEngine implements   SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback,  IArtcExternalVideoRender.Observer   , CameraClient.Callback ,PreviewReceiver{

    /**
     * Message target for work that must run on the render thread. It must be non-null before
     * setOnRaceEventListener is called.
     */
    private Handler mRenderHandler;
    private OnTBMediaSDKStateListener mOnTBMediaSDKStateListener;
    @SuppressWarnings("FieldCanBeLocal")
    private OnLinkMicEventListener mOnLinkMicEventListener;
    private OnCameraEventListener mOnCameraEventListener;
    private OnEglSurfaceEventListener mOnEglSurfaceEventListener;
    private OnNetworkStatusListener mOnNetworkStatusListener;

    private boolean liveRenderOn;

    public void setOnNetworkStatusListener(OnNetworkStatusListener onNetworkStatusListener) {
        mOnNetworkStatusListener=onNetworkStatusListener;
    }

    public void setOnTBMediaSDKStateListener(OnTBMediaSDKStateListener onTBMediaSDKStateListener) {
        mOnTBMediaSDKStateListener=onTBMediaSDKStateListener;
    }

    public void setOnLinkMicEventListener(OnLinkMicEventListener onLinkMicEventListener) {
        mOnLinkMicEventListener=onLinkMicEventListener;
    }

    public void setOnCameraEventListener(OnCameraEventListener onCameraEventListener) {
        mOnCameraEventListener=onCameraEventListener;
    }

    public void setOnEglSurfaceEventListener(OnEglSurfaceEventListener onEglSurfaceEventListener) {
        mOnEglSurfaceEventListener=onEglSurfaceEventListener;
    }

    @Override
    public void setOnRaceEventListener(OnRaceEventListener onRaceEventListener) {
        // 消息11：在渲染线程绑定race事件监听
        Message msg=Message.obtain(mRenderHandler,11);
        msg.obj=onRaceEventListener;
        // Sending a message instead of binding directly means the listener takes effect
        // asynchronously, after this method returns, on the handler's looper thread.
        mRenderHandler.sendMessage(msg);
    }


    @Override
    public void detachEGLSurface(OnDetachListener onDetachListener) {
        // Only the flag changes here. No surface or listener work is done in this method.
        liveRenderOn =false;
    }

}
