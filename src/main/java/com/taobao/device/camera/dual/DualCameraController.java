/*
 * Presents two camera2 controllers as one camera device. The primary controller is created in the
 * constructor and receives most calls; the secondary is created lazily by the four-argument
 * startPreview and dropped by release. Starting and stopping the preview reaches both controllers
 * when the secondary exists, while surface callbacks and handler messages go to the primary only.
 * When the secondary opens, its callback picks a preview size from the sizes the device offers for
 * SurfaceTexture output and then tells the caller; the other lifecycle events are forwarded to the
 * caller unchanged.
 */
package com.taobao.device.camera.dual;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Pair;
import android.util.Range;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.CameraFacade;
import com.taobao.device.camera.CameraStats;
import com.taobao.device.camera.OutputSizeProvider;
import com.taobao.device.camera.PreviewParams;
import com.taobao.device.camera.SizeSelector;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.base.AbstractCameraDevice;

import java.util.Map;

/**
 * dual camera controller for api21+
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DualCameraController extends AbstractCameraDevice
        implements Handler.Callback, SurfaceHolder.Callback {

    /**
     * The secondary is later built with this same handler, camera manager and dualEnabled flag.
     */
    private Handler handler;
    private CameraApi.CameraCallback listener;
    private CameraManager cameraManager;
    /**
     * Null until the four-argument startPreview runs, and null again after release; every method
     * that uses it checks for null first.
     */
    private Camera2Controller secondaryController;
    private boolean dualEnabled;
    // main camera
    private Camera2Controller primaryController;
    int lastState = -1;

    public DualCameraController(CameraManager cameraManager, CameraApi.CameraCallback listener,
                                Handler handler, boolean dualEnabled) {
        this.listener = listener;
        this.cameraManager = cameraManager;
        this.handler = handler;
        this.dualEnabled = dualEnabled;
        // The primary exists from construction on, so the delegating methods never see it null.
        primaryController = new Camera2Controller(cameraManager, listener, handler, dualEnabled);
    }

    @Override
    public int getCameraIndex() {
        return primaryController.getCameraIndex();
    }

    @Override
    public Pair<Integer, Integer> getPreviewSize() {
        return primaryController.getPreviewSize();
    }

    @Override
    public CameraFacade getController() {
        return primaryController.getController();
    }

    @Nullable
    @Override
    public PreviewParams getParams() {
        return primaryController.getParams();
    }

    /**
     * The primary starts first; the secondary starts only if it has been created.
     */
    @Override
    public void startPreview() {
        primaryController.startPreview();
        if (secondaryController != null) {
            secondaryController.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        primaryController.stopPreview();
        if (secondaryController != null) {
            secondaryController.stopPreview();
        }
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        primaryController.setSurface(holder);
    }

    /**
     * Zoom range, preview scale, parameters, flash and focus queries below act on the primary
     * alone.
     */
    @Override
    public Range<Float> getZoomRange() {
        return primaryController.getZoomRange();
    }

    @Override
    public void setPreviewScale(float scale) {
        primaryController.setPreviewScale(scale);
    }

    @Override
    public Map<String, String> getParameters() {
        return primaryController.getParameters();
    }

    @Override
    public void setFlashMode(String flashMode) {
        primaryController.setFlashMode(flashMode);
    }

    @Override
    public float getFocalLength() {
        return primaryController.getFocalLength();
    }

    @Override
    public String getFocusMode() {
        return primaryController.getFocusMode();
    }

    @Override
    public boolean isDualMode() {
        return false;
    }

    @Override
    public boolean isRecording() {
        // True only while a secondary controller exists and reports itself opened.
        return secondaryController != null && secondaryController.isOpened();
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        if (secondaryController != null) {
            secondaryController.setZoomLevel(degrees);
        }
    }

    @Override
    public int getZoomLevel() {
        if (secondaryController != null) {
            return secondaryController.getFacing();
        }
        return -1;
    }

    @Override
    public void startPreview(final int displayOrientation, final int sizeParam,
                             final CameraApi.CameraCallback callback, SurfaceHolder holder) {
        // The secondary and its callback wrapper are built once; later calls reuse them and run
        // only the last two steps.
        if (secondaryController == null) {
            secondaryController = new Camera2Controller(cameraManager, new CameraApi.CameraCallback() {
                @Override
                public void onOpened(CameraApi controller) {
                    // The preview size must be set on params here, before the caller is told that
                    // the camera opened.
                    PreviewParams params = secondaryController.getParams();
                    CameraFacade facade = secondaryController.getController();
                    // Without a facade no size can be chosen, and the caller's onOpened is not
                    // called.
                    if (facade == null) {
                        return;
                    }
                    // Index 5 is cast to an OutputSizeProvider; CameraCharacteristicsWrapper
                    // returns its StreamMapSizeProvider for that index.
                    OutputSizeProvider sizeProvider =
                            (OutputSizeProvider) facade.getComponent(5);
                    // The caller's sizeParam drives SizeSelector's choice among SurfaceTexture
                    // output sizes; if no size is chosen, params keep their earlier preview size.
                    SizeSelector sizeSelector = new SizeSelector(sizeParam);
                    int[][] sizes = sizeProvider.getSizesForClass(SurfaceTexture.class);
                    if (sizes != null) {
                        int[] size = sizeSelector.selectSize(sizes);
                        if (size != null)
                            params.setPreviewSize(size);
                    }
                    callback.onOpened(controller);
                }

                @Override
                public void onClosed(CameraApi controller) {
                    callback.onClosed(controller);
                }

                @Override
                public void onDisconnected(CameraApi controller) {
                    callback.onDisconnected(controller);
                }

                @Override
                public void onStarted(CameraApi controller) {
                    callback.onStarted(controller);
                }

                @Override
                public void onError(CameraApi controller, int errorCode, @NonNull Exception e) {
                    callback.onError(controller, errorCode, e);
                }
            }, handler, dualEnabled);
            // The holder is attached only when the secondary is first built, so a holder passed on
            // later calls is not used.
            secondaryController.setSurface(holder);
        }
        secondaryController.setZoomLevel(displayOrientation);
        secondaryController.startPreview();
    }

    @Override
    public void release() {
        if (secondaryController != null) {
            secondaryController.stopPreview();
            secondaryController = null;
        }
    }

    @Override
    public void setPreviewFormat(int format) {
        primaryController.setPreviewFormat(format);
    }

    @Override
    public int getFrameRate() {
        return primaryController.getFrameRate();
    }

    @Override
    public void setAutoFocusEnabled(boolean enabled) {
        primaryController.setAutoFocusEnabled(enabled);
    }

    @Override
    public void setZoomLevel(int level) {
        primaryController.setZoomLevel(level);
    }

    @Override
    public int getFacing() {
        return primaryController.getFacing();
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        primaryController.setFlashEnabled(enabled);
    }

    /**
     * Tap-to-focus acts on the primary camera only.
     */
    @Override
    public void focusAt(float x, float y, float regionSize, CameraApi.AutoFocusCallback callback) {
        primaryController.focusAt(x, y, regionSize, callback);
    }

    @Override
    public boolean isFocusLocked() {
        return primaryController.isFocusLocked();
    }

    @Override
    public FrameConfig getZoomInfo() {
        return primaryController.getZoomInfo();
    }

    @Override
    public void setRecording(boolean recording) {
        primaryController.setRecording(recording);
    }

    /**
     * The frame listener is attached to the primary only.
     */
    @Override
    public void setFrameListener(CameraApi.FrameListener listener) {
        primaryController.setFrameListener(listener);
    }

    @Override
    public CameraStats getStats() {
        return primaryController.getStats();
    }

    /**
     * Implement SurfaceHolder.Callback.
     *
     * @param holder the SurfaceHolder used for the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface lifecycle events go to the primary only; the secondary got its holder when it
        // was created.
        primaryController.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        primaryController.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        primaryController.surfaceDestroyed(holder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages on the shared handler are handled by the primary controller.
        return primaryController.handleMessage(msg);
    }

}
