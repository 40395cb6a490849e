/*
 * Owns an android.hardware.Camera on a private HandlerThread. Public methods post work to that
 * worker thread, where synchronized internal methods open the camera with retries, configure NV21
 * preview at a chosen size and install one reusable preview buffer. Each frame arrives in
 * onPreviewFrame, is copied into the shared buffer if needed, and is handed to the single
 * FrameCallback. The holdBuffer flag decides whether the buffer goes back to the camera here or is
 * left to that callback. Opened, open-failed and released events are posted to the main thread
 * through CameraStateCallback.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraWrapper implements Camera.PreviewCallback {
    private Context context;

    /**
     * 在工作线程中打开相机，并将Preview显示到Surface上
     */
    protected Handler workerHandler;
    private HandlerThread thread;
    private Handler mainHandler;

    /**
     * 当前打开的相机
     */
    protected volatile Camera camera;
    /**
     * 缓存帧数据
     */
    private volatile byte[] previewBuffer;
    private volatile FrameCallback frameCallback;
    private volatile boolean holdBuffer;

    /**
     * 相机状态监听
     */
    private CameraStateCallback stateCallback;

    /**
     * 打开相机重试次数
     */
    private volatile int openRetryCount = 10;
    /**
     * 打开相机每次重试间隔
     */
    private volatile int openRetryInterval = 100;

    /**
     * preview重试次数
     */
    public volatile int previewRetryCount = 10;
    /**
     * preview每次重试间隔
     */
    public volatile int previewRetryInterval = 100;

    /**
     * 是否已打开相机
     */
    private volatile boolean opened = false;
    /**
     * 标识当前是否使用前置摄像头
     */
    private volatile boolean frontFacing = false;
    /**
     * Facing of the camera that was actually opened, which is passed to frame callbacks.
     * frontFacing holds the requested facing, which isFrontFacing returns.
     */
    private volatile boolean openedFrontFacing = false;

    private volatile boolean configured = false;

    private CameraOpener cameraOpener = new CameraOpener();
    /**
     * Set once a frame has landed in previewBuffer and cleared whenever a new buffer is allocated.
     */
    private boolean bufferFilled = false;

    public CameraWrapper(Context context) {
        this.context = context;

        // All camera work runs on this one thread in posting order, so an open queued before a
        // preview or close runs first.
        thread = new HandlerThread("CameraWrapperThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());

        // State callbacks are delivered on the main thread through this handler.
        mainHandler = new Handler(Looper.getMainLooper());

        try {
            // Each retry setting is read on its own. A missing key gives the shown default. A
            // non-numeric value throws NumberFormatException, which is swallowed, so the field
            // keeps its initializer value.
            openRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "open_camera_retry_count", "10"));
        } catch (Exception e) {
        }

        try {
            openRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "open_camera_retry_interval", "100"));
        } catch (Exception e) {
        }

        try {
            previewRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "preview_retry_count", "10"));
        } catch (Exception e) {

        }

        try {
            previewRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "preview_retry_interval", "100"));
        } catch (Exception e) {

        }

    }

    public void setStateCallback(CameraStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * =========================================
     * <p>
     * Internal Methods
     * <p>
     * =========================================
     */

    protected synchronized void switchFacing(boolean frontFacing) {
        // Only records the requested facing. openCameraInternal returns at once while opened is
        // true, so the new facing takes effect on the next open after a close.
        this.frontFacing = frontFacing;
        openCameraInternal();
    }

    protected synchronized void openCameraInternal() {
        int retryCount = 0;
        while (true) {
            try {
                // A camera that is already open is kept, which makes repeated open requests
                // no-ops.
                if (opened) {
                    Log.e("scan_camera", "openCameraInternal mOpened, return");
                    return;
                }

                // A null result counts as a failed attempt and is followed by a sleep of
                // openRetryInterval ms. An exception releases any partly opened camera and retries
                // without sleeping.
                camera = cameraOpener.open(frontFacing);
                if (camera != null) {
                    openedFrontFacing = frontFacing;

                    Camera.Parameters parameters = camera.getParameters();
                    // Continuous-picture focus is set only when the device lists it; otherwise the
                    // default mode stays.
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    Point previewSize = chooseSize(camera);
                    parameters.setPreviewFormat(ImageFormat.NV21);
                    parameters.setPreviewSize(previewSize.x, previewSize.y);
                    camera.setDisplayOrientation(CameraOrientation.getDisplayOrientation());
                    Log.e("scan_camera", "orientation:" + CameraOrientation.getDisplayOrientation());

                    // A rejected parameter set is logged and ignored, so the camera still opens
                    // with its previous parameters. allocatePreviewBuffer then sizes the buffer
                    // from the preview size the camera actually reports.
                    try {
                        camera.setParameters(parameters);
                    } catch (Throwable e) {
                        Log.e("scan_camera", "setParameters error");
                    }

                    allocatePreviewBuffer(camera);

                    // The buffer must exist before the callback is installed, because
                    // installPreviewCallback queues it with addCallbackBuffer.
                    installPreviewCallback(this);

                    notifyOpened();
                    Log.e("scan_camera", "openCameraInternal open success !!!");
                    return;
                }

                try {
                    Log.e("scan_camera", "openCameraInternal open failed, sleep and try later");
                    Thread.sleep(openRetryInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                Log.e("scan_camera", "open camera error");
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception releaseError) {
                        releaseError.printStackTrace();
                    }
                    camera = null;
                }
            }

            retryCount++;
            // The counter is checked after each attempt. With the default count of 10, up to 11
            // opens are tried before onCameraOpenFailed is posted.
            if (retryCount > openRetryCount) {
                notifyOpenFailed();
                break;
            }
        }
    }

    private void allocatePreviewBuffer(Camera camera) {
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // NV21 uses 12 bits per pixel: 1280x720 gives 1280*720*3/2 = 1,382,400 bytes.
        int len = previewSize.width * previewSize.height * 3 / 2;

        // An existing buffer of the right length is reused and keeps its bufferFilled state.
        if (previewBuffer != null && previewBuffer.length == len) {
            return;
        }

        previewBuffer = new byte[len];
        bufferFilled = false;
    }

    private synchronized void notifyOpened() {
        // opened is set before posting, so frames that arrive before the main thread runs the
        // callback are already accepted by onPreviewFrame.
        opened = true;
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        final int width = previewSize.width;
        final int height = previewSize.height;
        mainHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                if (stateCallback != null) {
                    // The arguments are passed height first, then width. GRenderPreview swaps them
                    // back when it stores its preview size.
                    stateCallback.onCameraOpened(height, width);
                }
            }
        });
    }

    private synchronized void notifyOpenFailed() {
        opened = false;
        mainHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                if (stateCallback != null) {
                    stateCallback.onCameraOpenFailed();
                }
            }
        });
    }

    protected synchronized void closeCameraInternal() {
        // opened is cleared first so that onPreviewFrame drops any frame delivered during
        // teardown.
        opened = false;

        if (camera != null) {
            try {
                // The buffer callback is detached before release, which ends calls into
                // onPreviewFrame for this camera.
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera = null;
        }
        // onCameraReleased is posted even when no camera was open.
        mainHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                if (stateCallback != null) {
                    stateCallback.onCameraReleased();
                }
            }
        });
    }

    private synchronized void dispatchListener(CameraListener l) {
        if (bufferFilled) {
            byte[] buffer = previewBuffer;
            Camera c = camera;
            boolean frontFacing = openedFrontFacing;
        } else {
            boolean frontFacing = openedFrontFacing;
        }
    }

    public synchronized void registerListener(final CameraListener l) {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                dispatchListener(l);
            }
        });
    }

    protected synchronized void stopPreviewInternal() {
        try {
            if (camera == null) {
                return;
            }

            // The display is cleared before stopping; a failure in either step is only logged.
            camera.setPreviewDisplay(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * =========================================
     * <p>
     * implements Camera.PreviewCallback
     * <p>
     * =========================================
     */

    private void installPreviewCallback(Camera.PreviewCallback cb) {
        // Only one buffer is ever queued, so the camera delivers the next frame only after that
        // buffer is handed back with addCallbackBuffer. A null callback clears delivery without
        // queuing a buffer.
        if (camera != null) {
            if (cb != null) {
                camera.addCallbackBuffer(previewBuffer);
            }
            camera.setPreviewCallbackWithBuffer(cb);
        }
    }


    /**
     * With hold true, the frame callback is responsible for returning each buffer to the camera.
     * With hold false, onPreviewFrame returns it right after the callback.
     */
    public void setFrameCallback(boolean hold, FrameCallback callback) {
        this.frameCallback = callback;
        this.holdBuffer = hold;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, final Camera camera) {
        // Frames are dropped while the camera is closed or before a buffer exists. A dropped
        // buffer is not re-queued.
        if (!opened || previewBuffer == null) {
            return;
        }

        if (data == null || camera == null) {
            return;
        }

        try {
            // When the camera hands back an array other than previewBuffer, its first
            // previewBuffer.length bytes are copied in. A shorter array makes arraycopy throw, and
            // the catch below logs it.
            if (data != previewBuffer && previewBuffer != null) {
                System.arraycopy(data, 0, previewBuffer, 0, previewBuffer.length);
            }

            bufferFilled = true;

            FrameCallback frameCallback = this.frameCallback;
            if (frameCallback == null) {
                // Without a callback, the buffer goes straight back to the camera so that frames
                // keep flowing.
                camera.addCallbackBuffer(data);
            } else {
                frameCallback.onFrame(data, camera, openedFrontFacing);
                if (!holdBuffer) {
                    camera.addCallbackBuffer(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * =========================================
     * <p>
     * External Methods
     * <p>
     * =========================================
     */

    public void openCamera() {
        // Public entry points only post to the worker thread and return immediately; results
        // arrive through CameraStateCallback.
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                openCameraInternal();
            }
        });
    }

    public void openCameraFacing(final boolean front) {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                switchFacing(front);
            }
        });
    }

    public void stopPreview() {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                stopPreviewInternal();
            }
        });
    }


    public void releaseCamera() {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                closeCameraInternal();
            }
        });
    }

    /**
     * Read directly from the volatile field, so it may be null before the worker finishes opening
     * or after a release.
     */
    public Camera getCamera() {
        return camera;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    private Point chooseSize(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        return chooseOptimalPreviewSize(parameters);
    }

    /**
     * Sorts by width and picks the first size at least 1280 wide and at most 720 high.
     * Example: 1920x1080 is skipped. If no size matches, or the list is missing, the result is
     * 1280x720.
     */
    private static Point chooseOptimalPreviewSize(Camera.Parameters parameters) {
        if (parameters == null) {
            return new Point(1280, 720);
        }

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return new Point(1280, 720);
        }

        // Sorting mutates the list returned by getSupportedPreviewSizes. Ascending width makes the
        // loop pick the narrowest match, so 1440x720 and 1280x720 give 1280x720.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return s1.width - s2.width;
            }
        });

        int desWidth = 1280;
        int desHeight = 720;

        for (Camera.Size size : sizes) {
            if (size.width >= desWidth && size.height <= desHeight) {
                desWidth = size.width;
                desHeight = size.height;
                break;
            }
        }

        if (desHeight > 720) {
            desHeight = 720;
        }

        return new Point(desWidth, desHeight);
    }

    /**
     * The close is posted before quitting. quitSafely (API 18+) runs messages already queued
     * first, and older versions post quit as a message behind the close. Either way the camera is
     * released before the looper stops, and later posts are dropped.
     */
    public void quitThread() {
        //先关闭Camera
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                closeCameraInternal();
            }
        });
        //再退出线程
        if (thread == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            workerHandler.post(new SafeRunnable() {
                @Override
                public void execute() {
                    thread.quit();
                }
            });
        }
    }

    public interface CameraStateCallback {
        /**
         * CameraWrapper.notifyOpened passes the preview height as the first argument and the width
         * as the second.
         */
        public void onCameraOpened(int width, int height);

        public void onCameraOpenFailed();

        public void onCameraReleased();
    }

    public interface CameraListener {
    }
}
