/*
 * Opens legacy cameras on a background thread and caches one capabilities object per camera id.
 * openCamera starts a new HandlerThread for each open; on that thread Camera.open runs, the
 * capabilities are loaded and filled once from the camera's Parameters if empty, and a
 * CameraDevice2 that owns the thread is created. Success or failure reaches the listener through
 * the caller's Handler.
 */
package com.taobao.device.camera.camera1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.device.log.CameraLogger;

public class CameraManager2 {
	public static final int NO_CAMERA_ID = -1;

	/**
	 * Sized once from the camera count at construction and filled lazily; an id outside 0 to
	 * count-1 throws ArrayIndexOutOfBoundsException.
	 */
	private final CameraCapabilities[] cameraInfos = new CameraCapabilities[Camera.getNumberOfCameras()];

	public int getCameraCount() {
		return cameraInfos.length;
	}

	/**
	 * Synchronized because opener threads read and replace entries while other threads may query
	 * them.
	 */
	public synchronized CameraCapabilities getCameraInfo(int cameraId) throws Exception {
		if (cameraInfos[cameraId] == null) {
			Camera.CameraInfo ci = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, ci);
			cameraInfos[cameraId] = new CameraCapabilities(cameraId, ci);
		}
		return cameraInfos[cameraId];
	}

	public synchronized void setCameraInfo(int cameraId, CameraCapabilities info) {
		cameraInfos[cameraId] = info;
	}

	public void openCamera(int cameraId, CameraDevice2.CameraListener listener, Handler handler) {
		new CameraOpener(cameraId, listener, handler).start();
	}

	private class CameraOpener implements Runnable {
		private final int cameraId;
		private final CameraDevice2.CameraListener listener;
		private final Handler handler;
		private final HandlerThread thread;

		CameraOpener(int cameraId, CameraDevice2.CameraListener listener, Handler handler) {
			this.cameraId = cameraId;
			this.listener = listener;
			this.handler = handler;
			thread = new HandlerThread("Camera" + cameraId);
		}

		public void start() {
			thread.start();
			// run executes on the new thread, whose looper then receives the Camera's callbacks.
			new Handler(thread.getLooper()).post(this);
		}

		/**
		 * Stops the thread, since no device will own it, and reports with a null device.
		 */
		private void reportError(int errorCode, Exception exception) {
			thread.quitSafely();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onOpenError(null, errorCode, exception);
				}
			});
		}

		@Override
		public void run() {
			Camera camera = null;
			CameraCapabilities info;
			try {
				camera = Camera.open(cameraId);
				info = getCameraInfo(cameraId);
				// Capabilities lacking parameter data are rebuilt once from the open camera and
				// cached, so later opens skip this step.
				if (info.isEmptyParams()) {
					Camera.Parameters p = camera.getParameters();
					info = new CameraCapabilities(info, p);
					setCameraInfo(cameraId, info);
				}
			} catch (Exception e) {
				CameraLogger.error("CameraManager1", "camera open failed", e);
				// A camera opened before a later step failed is released so it is not left held.
				if (camera != null) {
					camera.release();
				}
				reportError(0, e);
				return;
			}

			// Camera.open can return null rather than throwing, which is reported as an open
			// error.
			if (camera == null) {
				CameraLogger.error("CameraManager1",
						"unexpected null value returned by Camera.open(int)");
				reportError(0, new NullPointerException());
				return;
			}

			// The device takes over the thread; CameraDevice2.releaseCamera later quits it.
			CameraDevice2 device = new CameraDevice2(cameraId, camera, info, thread, listener, handler);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onOpened(device);
				}
			});
		}
	}
}
