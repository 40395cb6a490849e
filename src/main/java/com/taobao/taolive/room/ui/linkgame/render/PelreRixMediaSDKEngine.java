/*
 * Declares the public operations of the media SDK engine and hands out one shared
 * PelreRixMediaSDKEngineImpl. create builds the instance only on its first call, so the context,
 * config and state listener given to later calls never reach the constructor; even so, all three
 * listeners are set again on every call. deInit only drops the static reference, so the next
 * create builds a fresh instance. The abstract methods cover effects, camera, preview and EGL
 * surface control.
 */
package com.taobao.taolive.room.ui.linkgame.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.widget.RelativeLayout;

import com.taobao.tixel.api.camera.a_2;

import java.util.Map;

public abstract class PelreRixMediaSDKEngine {
    /**
     * create reads and sets this while holding the class lock.
     */
    private static PelreRixMediaSDKEngineImpl mInstance;

    enum TBMediaSDKState {
        TBMediaSDKStateNone,
        TBMediaSDKStatePreviewStarted,
        TBMediaSDKStateStarting,
        TBMediaSDKStateStarted,
        TBMediaSDKStateEnded,
        TBMediaSDKStateError,
        TBMediaSDKStateConnected,
        TBMediaSDKStateConnectionRetry,
    }

    public synchronized static PelreRixMediaSDKEngine create(Context context,
                                                           TBLSConfig config,
                                                           PelreRixMediaSDKEngineImpl.OnTBMediaSDKStateListener listener,
                                                           PelreRixMediaSDKEngineImpl.OnCameraEventListener cameraEventListener,
                                                           PelreRixMediaSDKEngineImpl.OnEglSurfaceEventListener eglSurfaceEventListener) {
        if (mInstance == null) {
            mInstance = new PelreRixMediaSDKEngineImpl(context, config, listener);
        }
        mInstance.setOnTBMediaSDKStateListener(listener);
        mInstance.setOnCameraEventListener(cameraEventListener);
        mInstance.setOnEglSurfaceEventListener(eglSurfaceEventListener);
        return mInstance;
    }

    /**
     * Clears only the static reference; it calls nothing on the instance, so whatever that
     * instance holds is not released here.
     */
    public void deInit(){
        mInstance = null;
    }

    public abstract void setOnRaceEventListener(PelreRixMediaSDKEngineImpl.OnRaceEventListener listener);

    /**
     * Takes only a key, whereas PelreRixMediaFrameInterface.setRaceEnvVar takes a key and a value.
     */
    public abstract void setRaceEnvVar(String key);

    public abstract void setFaceBeautyEnable(boolean enable);

    public abstract void setFaceBeautyParams(PelreRixMediaFrameInterface.BeautyType type, boolean bEnable, float value);

    /**
     * Named setShape here; PelreRixMediaFrameInterface declares the matching setShapeParams.
     */
    public abstract void setShape(Map<PelreRixMediaFrameInterface.ShapeType, Float> shapeTypeValue, boolean bEnable);

    public abstract void setFilter(String path, boolean bEnable, float value);

    public abstract void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height);

    public abstract void removeBitmap(String name);

    public abstract void setMaterial(String material);

    public abstract a_2 getCamera();

    public abstract void setPreviewReceiver();

    public abstract void startPreview(RelativeLayout preview);

    public abstract void stopPreview();

    public abstract void attachSurfaceHolder();

    public abstract void attachEGLSurface(EGLSurface surface);

    public abstract void detachEGLSurface();

    public abstract void switchCamera();

    public abstract void setFrontCameraMirrored(boolean bMirror);

    public abstract boolean isFrontFacingCamera();

    public abstract boolean isHardwareVideoSupported();

    public abstract Bitmap getLastPreviewFrame();

}
