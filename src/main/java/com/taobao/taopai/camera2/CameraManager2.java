/*
 * Opens legacy cameras, each on its own new HandlerThread named after the camera id, and keeps a
 * per-id cache of CameraCapabilities. The opener runs on that new thread. It opens the camera and
 * upgrades the cached capability entry with the live parameters when needed. It then hands a
 * CameraDevice2 bound to the same thread to the listener. Success and failure are both posted to
 * the caller's handler.
 */
package com.taobao.taopai.camera2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.tixel.log.TixelLog;

@SuppressWarnings("deprecation")
public class CameraManager2 {

    private class CameraOpener implements Runnable {

        private final int cameraId;
        private final CameraDevice2.CameraDeviceListener listener;
        private final Handler handler;
        private final HandlerThread thread;

        CameraOpener(int cameraId, CameraDevice2.CameraDeviceListener listener, Handler handler) {
            this.cameraId = cameraId;
            this.listener = listener;
            this.handler = handler;
            // Each open creates a fresh thread; it becomes the device's camera thread on success
            // and quits on failure.
            this.thread = new HandlerThread("Camera" + cameraId);
        }

        public void start() {
            thread.start();
            Handler h = new Handler(thread.getLooper());
            h.post(this);
        }

        /**
         * Error code 0 is always passed, with a null device; the thread quits first so no looper
         * stays alive.
         */
        private void fail(int error, Exception exception) {
            thread.quitSafely();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOpenFailed(null, error, exception);
                }
            });
        }

        @Override
        public void run() {
            Camera camera = null;
            CameraCapabilities cameraInfo;
            try {
                camera = Camera.open(cameraId);
                cameraInfo = getDeviceInfo(cameraId);
                // When the cached entry reports isInfoOnly, it is rebuilt with the opened camera's
                // parameters and stored, so later opens skip this step.
                if (cameraInfo.isInfoOnly()) {
                    Camera.Parameters parameters = camera.getParameters();
                    cameraInfo = new CameraCapabilities(cameraInfo, parameters);
                    setDeviceInfo(cameraId, cameraInfo);
                }
            } catch (Exception ex) {
                TixelLog.errorWithThrowable("CameraManager1", "camera open failed", ex);
                // A camera opened before a later step threw is released so it is not left held.
                if (camera != null) {
                    camera.release();
                }
                fail(0, ex);
                return;
            }
            if (camera == null) {
                TixelLog.error("CameraManager1", "unexpected null value returned by Camera.open(int)");
                fail(0, new NullPointerException());
                return;
            }

            // The device is built on the camera thread, so Camera.open and the device's handler
            // share that looper.
            CameraDevice2 device = new CameraDevice2(cameraId, camera, cameraInfo, thread, listener, handler);
            // dispatch result on the callback handler
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOpened(device);
                }
            });
        }

    }

    public static final int NO_CAMERA_ID = -1;

    /**
     * Sized once from the camera count; an id outside this range throws on lookup.
     */
    private final CameraCapabilities[] cameras = new CameraCapabilities[Camera.getNumberOfCameras()];

    public int getCameraCount() {
        return cameras.length;
    }

    /**
     * Synchronized because opener threads and other callers can read and fill the cache at the
     * same time; entries are built lazily from CameraInfo.
     */
    public synchronized CameraCapabilities getDeviceInfo(int cameraId) throws Exception {
        if (null == cameras[cameraId]) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameras[cameraId] = new CameraCapabilities(cameraId, info);
        }
        return this.cameras[cameraId];
    }

    public synchronized void setDeviceInfo(int cameraId, CameraCapabilities cameraInfo) {
        this.cameras[cameraId] = cameraInfo;
    }

    /**
     * Returns at once; the outcome arrives later through the listener on callbackHandler.
     */
    public void openCamera(int cameraId, CameraDevice2.CameraDeviceListener handler, Handler callbackHandler) {
        new CameraOpener(cameraId, handler, callbackHandler).start();
    }

}
