/*
 * GLSurfaceView that drives the camera lifecycle and the filtered preview. init installs a
 * CameraGLRenderer and a handler thread, and camera work then runs there as a chain of messages.
 * SETUP_CAMERA opens the camera and CONFIGURE_CAMERA binds the renderer's texture and preview
 * size, after which START_CAMERA_PREVIEW starts the preview. Renderer state is only changed
 * through queueEvent, so it stays on the GL thread, and callbacks go to the UI thread through
 * UIPoster. Each raw frame given to updateRowData is handed to the renderer and triggers one
 * render request, since drawing happens only on demand. Tap-to-focus maps view coordinates into
 * camera focus areas.
 */
package com.taobao.taopai.business.record;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.paster.PasterRenderManager;
import com.taobao.taopai.camera.CameraController;
import com.taobao.taopai.camera.ICameraController;
import com.taobao.taopai.camera.TPCameraCallback;
import com.taobao.taopai.camera.widget.AutoFitGLSurfaceView;
import com.taobao.taopai.thread.TPHandlerThread;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.xsandroidcamera.AliFace;
import com.taobao.xsandroidcamera.ImgRawDataInfo;

import java.util.ArrayList;
import java.util.List;

public class TPCameraInstance extends AutoFitGLSurfaceView
        implements
        SurfaceTexture.OnFrameAvailableListener,
        Handler.Callback,
        ICameraController {

    /**
     * Message codes for handleMessage; CONFIGURE_CAMERA is also sent by the renderer once the
     * surface has a size.
     */
    public static final int SETUP_CAMERA = 0x1001;
    public static final int CONFIGURE_CAMERA = 0x1002;
    public static final int START_CAMERA_PREVIEW = 0x1003;
    public static final int STOP_CAMERA_PREVIEW = 0x1004;
    public static final int UPDATE_RAWDATA = 0x1005;
    public static final int STOP_CAMERA = 0x1006;

    private final String TAG = "TPCameraInstance-aaron";

    public BaseActivity mContext;

    private CameraGLRenderer mCameraGLRenderer;

    private boolean mFaceInitState; //是否需要初始化人脸识别

    /**
     * Side of the focus square in the camera's -1000..1000 area coordinate space.
     */
    private static final int FOCUS_AREA_SIZE = 500;//触摸对焦相关

    private TPCameraCallback mCameraCallback;

    private TPHandlerThread mHandlerThread;

    public TPCameraInstance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TPCameraInstance(BaseActivity context, AttributeSet attrs, PasterRenderManager pasterRenderManager) {
        super(context, attrs);
        mContext=context;
    }

    public TPCameraInstance(BaseActivity context, PasterRenderManager pasterRenderManager) {
        this(context, null, pasterRenderManager);
    }

    public TPCameraInstance(Context context) {
        this(context, null);
    }

    public void setFaceInitState(boolean faceInitState) {
        this.mFaceInitState = faceInitState;
    }

    /**
     * Must run before startCamera, switchCamera or onPause, which use the handler thread and
     * renderer created here. The GL version has to be set before setRenderer. With
     * RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender.
     */
    public void init(BaseActivity activity, PasterRenderManager pasterRenderManager) {
        setEGLContextClientVersion(2);
        mHandlerThread = new TPHandlerThread("CameraHandlerThread", this);

        mCameraGLRenderer = new CameraGLRenderer(activity, mHandlerThread.getHandler());
        mCameraGLRenderer.setPasterManager(pasterRenderManager);

        setRenderer(mCameraGLRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void setCameraCallback(TPCameraCallback camerCallback) {
        mCameraCallback = camerCallback;
    }

    @Override
    public View getPreviewView() {
        return this;
    }

    @Override
    public void startCamera() {
        // A no-op until init has created the handler thread.
        if (mHandlerThread != null && mHandlerThread.getHandler() != null) {
            mHandlerThread.getHandler().sendEmptyMessage(SETUP_CAMERA);
        }
    }

    /**
     * Releases the current camera, then re-runs the setup chain with the new facing, but only
     * while a preview texture exists.
     */
    @Override
    public void switchCamera(boolean facingBackCamera) {
        CameraController.getInstance().setCameraFacing(facingBackCamera);
        CameraController.getInstance().release();
        if (mCameraGLRenderer.getSurfaceTexture() != null) {
            mHandlerThread.getHandler().sendMessage(mHandlerThread.getHandler().obtainMessage(SETUP_CAMERA, mCameraGLRenderer.getSurfaceTexture()));
        }
    }

    @Override
    public void switchFlashLight(boolean isOnflashlight) {
        if (CameraController.getInstance().getCamera() != null) {
            CameraController.getInstance().setFlashlightMode(isOnflashlight);
        }
    }

    @Override
    public void release() {
        CameraController.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraGLRenderer != null) {
            // Renderer flags are touched on the GL thread, matching the thread onDrawFrame reads
            // them on.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraGLRenderer.onResume();
                }
            });
        }

    }

    @Override
    public void onPause() {
        if (mCameraGLRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraGLRenderer.notifyPausing();
                }
            });
        }
        // Pending camera messages are dropped so no queued setup or configure step reopens the
        // camera after the release below.
        mHandlerThread.getHandler().removeCallbacksAndMessages(null);
        CameraController.getInstance().release();
        super.onPause();
    }

    /**
     * Runs on the handler thread; returning false lets the Handler's own handleMessage run as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SETUP_CAMERA:
                CameraController.getInstance().setupCamera(getContext());//初始化camera
                // setCameraCallback must have been called before startCamera, as the callback is
                // used without a null check here.
                mCameraCallback.onCameraOpen();

                //设置完了，进行配置
                if (mCameraGLRenderer.getSurfaceTexture() != null) {
                    mHandlerThread.getHandler().sendEmptyMessage(CONFIGURE_CAMERA);
                }
                break;
            case CONFIGURE_CAMERA:
                // The controller's picture size is used as the preview size for the texture, the
                // renderer and the face detector.
                final Camera.Size previewSize = CameraController.getInstance().mCameraPictureSize;
                if (previewSize != null && mCameraGLRenderer.getSurfaceTexture() != null) {
                    mCameraGLRenderer.getSurfaceTexture().setOnFrameAvailableListener(this);

                    CameraController.getInstance().configureCameraParameters(mCameraGLRenderer.getSurfaceTexture(), previewSize);
                    // The preview size goes to the renderer on the GL thread; when face init is
                    // on, the face detector also gets the size and the camera rotation there.
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mCameraGLRenderer.setCameraPreviewSize(previewSize.width, previewSize.height);
                            if (mFaceInitState) {
                                int rotation = CameraController.getInstance().getCameraInfoRotation();
                                AliFace.SetSizeAndAngle(previewSize.width, previewSize.height, rotation);
                                Log.e(TAG, " SetSizeAndAngle size: " + previewSize.width + ", " + previewSize.height + ", rotation: " + rotation);
                            }
                        }
                    });
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            // Height is passed before width to the callback.
                            mCameraCallback.onCameraConfigure(CameraController.getInstance().getCamera(),previewSize.height, previewSize.width);
                        }
                    });

                    // Preview starts only after configuration succeeded, keeping the SETUP,
                    // CONFIGURE, START order.
                    mHandlerThread.getHandler().sendEmptyMessage(START_CAMERA_PREVIEW);
                }
                break;
            case START_CAMERA_PREVIEW:
                CameraController.getInstance().startCameraPreview();//开始预览
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraCallback != null) {
                            mCameraCallback.onCameraPreviewStart(CameraController.getInstance().getCamera());//开启预览
                        }
                    }
                });
                break;
            case UPDATE_RAWDATA:
                Log.i(TAG, "handleMessage requestRender");
                // Leads to onDrawFrame, which draws the raw frame most recently stored by
                // updateRowData.
                requestRender();
                break;
            case STOP_CAMERA:
                mCameraCallback.onCameraStop();
                break;
        }
        return false;
    }

    public void setICameraGLRendererListener(CameraGLRenderer.ICameraGLRendererListener listener) {
        if (mCameraGLRenderer != null) {
            mCameraGLRenderer.setCameraGLRendererListener(listener);
        }
    }

    /**
     * The frame is stored before the render request is posted, so the requested draw sees this
     * frame or a newer one.
     */
    public void updateRowData(ImgRawDataInfo imgRawDataInfo) {
        Log.i(TAG, "updateRowData");
        if (mCameraGLRenderer != null) {
            mCameraGLRenderer.updateRowData(imgRawDataInfo);
        }
        if (mHandlerThread != null && mHandlerThread.getHandler() != null) {
            mHandlerThread.getHandler().sendEmptyMessage(UPDATE_RAWDATA);
        }
    }

    /**
     * On the GL thread, removes the given filter, adds effect 1 (beauty), then adds the filter
     * back, so it is added after beauty.
     */
    public void setBeautyEffect(int newFilterTpye) {
        if (mCameraGLRenderer != null) {
            final int filterType = newFilterTpye;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraGLRenderer.removeEffect(filterType);
                    mCameraGLRenderer.addEffect(1);//美颜
                    mCameraGLRenderer.addEffect(filterType);
                }
            });
        }
    }
    public void removeBeautyEffect(){
        if(mCameraGLRenderer != null ) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraGLRenderer.removeEffect(1);//美颜
                }
            });
        }
    }

    /**
     * Swaps the active filter through changeFilter on the GL thread.
     */
    public void setFilter(int type) {
        if (mCameraGLRenderer != null) {
            final int filterType = type;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraGLRenderer.changeFilter(filterType);
                }
            });
        }
    }

    public void onDestroy() {
        // Quits the handler thread's looper and interrupts it; the isInterrupted check skips this
        // when it is already interrupted.
        if (!mHandlerThread.isInterrupted()) {
            try {
                mHandlerThread.quit();
                mHandlerThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a view point into camera area space, -1000..1000 on each axis. Example: width 1080 and
     * x = 540 give 0, clamped to -250, so the rect spans -250..250; x = 1080 gives 1000, clamped
     * to 500, spanning 500..1000.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the rect's near edge so the whole square stays inside -1000..1000. A centre too
     * close to the positive edge pins it to 1000 - size, too close to the negative edge pins it to
     * -1000, and otherwise the centre moves back by half the size.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize;
            } else {
                result = -1000;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * Returns false when there is no camera or the parameters cannot be read or written. Devices
     * reporting no focus areas fall back to a plain autofocus.
     */
    public boolean onFocus(Point point, Camera.AutoFocusCallback callback) {
        boolean isSuc = false;
        Camera mCamera = CameraController.getInstance().getCamera();
        if (mCamera != null) {

            Camera.Parameters parameters = null;
            try {
                parameters = mCamera.getParameters();
            } catch (Exception e) {
                //Ensure catch exception, some devices exsit this bug
                e.printStackTrace();
                return isSuc;
            }
            if (Build.VERSION.SDK_INT >= 14) {
                if (parameters.getMaxNumFocusAreas() <= 0) {
                    return focus(callback);
                }
                Log.i("fxj", "onCameraFocus:" + point.x + "," + point.y);
                Rect focusRect = calculateFocusArea(point.x, point.y);

                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                // One focus area with weight 800, within Camera.Area's allowed 1..1000.
                meteringAreas.add(new Camera.Area(focusRect, 800));
                parameters.setFocusAreas(meteringAreas);

                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    //ensure catch exception, some devices exsit this bug
                    e.printStackTrace();
                    return isSuc;
                }

            }
            isSuc = focus(callback);
        }
        return isSuc;
    }

    /**
     * Any exception from autoFocus is reported as false rather than thrown.
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        boolean isSuc;
        try {
            CameraController.getInstance().getCamera().autoFocus(callback);
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuc = false;
        }
        return isSuc;
    }

}
