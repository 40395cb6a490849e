/*
 * Wraps one opened legacy android.hardware.Camera and runs its work on a single worker handler
 * built from the given HandlerThread. startSession and updateFaces copy their listener lists and
 * post tasks to workHandler, while releaseAsync, setSessionAsync and scheduleFrameRequest send
 * numbered messages to it. Camera callbacks for preview frames, autofocus, shutter and pictures
 * are forwarded by CallbackHandler as messages 1 and 5 to 7 and handled on that same thread. At
 * most one CaptureSession is held, and swapSession closes the old one before starting preview on
 * the new one. Preview byte arrays are matched back to their FrameSource by identity through
 * previewBuffers. applyParams returns zoom flags that applyZoomFlags acts on afterwards.
 */
package com.taobao.device.camera.camera1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.frame.FrameBuffer;
import com.taobao.device.camera.frame.FrameSource;
import com.taobao.device.log.CameraLogger;
import com.taobao.device.utils.ArrayUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraDevice2 {
	public int cameraId;
	private final Handler mainHandler;
	private final Camera camera;
	private final CameraListener listener;
	private final CameraCapabilities cameraInfo;
	private final Handler workHandler;
	private final HandlerThread handlerThread;
	/**
	 * One object serves as the error, preview, autofocus, shutter and picture callback and also as
	 * the worker handler's message callback, so every camera event passes through its
	 * handleMessage.
	 */
	private final CallbackHandler callbacks = new CallbackHandler();

	/**
	 * Replaced only by swapSession; null before the first session and after a release or clear.
	 */
	private CaptureSession session;
	/**
	 * Frames whose arrays were given to the camera with addCallbackBuffer. A null entry marks a
	 * slot whose frame was already taken by takePreviewBuffer, and addPreviewBuffer reuses it.
	 */
	private final ArrayList<FrameSource<ByteBuffer>> previewBuffers = new ArrayList<>();
	/**
	 * Last parameters passed to setParameters, null until the first applyParams; read by the
	 * change checks, updateZoomInfo and applySmoothZoom.
	 */
	private CameraParams currentParams;
	/**
	 * True from startSmoothZoom until stopSmoothZoom; applySmoothZoom uses it to stop a running
	 * zoom before starting a new one.
	 */
	private boolean smoothZooming;

	public CameraDevice2(int cameraId, Camera camera, CameraCapabilities cameraInfo,
						 HandlerThread handlerThread, CameraListener listener, Handler handler) {
		this.cameraId = cameraId;
		this.camera = camera;
		this.listener = listener;
		this.mainHandler = handler;
		this.cameraInfo = cameraInfo;
		this.handlerThread = handlerThread;
		// Posted Runnables run directly, and plain messages are dispatched to
		// CallbackHandler.handleMessage on the handler thread's looper.
		this.workHandler = new Handler(handlerThread.getLooper(), callbacks);
		camera.setErrorCallback(callbacks);
	}

	/**
	 * Returns the camera capabilities.
	 *
	 * @return
	 */
	public CameraCapabilities getCameraInfo() {
		return cameraInfo;
	}

	/**
	 * Creates a new {@link CameraParams.Builder} instance initialized from the camera capabilities.
	 *
	 * @return
	 */
	public CameraParams.Builder createParamsBuilder() {
		return new CameraParams.Builder(cameraInfo);
	}

	/**
	 * Configure the camera to start a new capture session.
	 *
	 * @param target A valid surface holder for live capture preview
	 * @param previewCallbacks Optional client provided preview callback, if null no preview callback is set
	 * @param captureCallbacks A valid non-null capture callback
	 * @param callbackHandler The handler to deliver capture state messages
	 */
	public void startSession(@NonNull SurfaceHolder target,
							 @Nullable List<CameraApi.FrameListener> previewCallbacks,
							 @Nullable FrameBuffer buffers,
							 @NonNull CaptureSession.SessionCallback captureCallbacks,
							 @NonNull Handler callbackHandler) {
		List<CameraApi.FrameListener> previewCallbacksCopy;
		if (previewCallbacks != null) {
			// copy the preview callbacks list before handing it to the worker thread
			previewCallbacksCopy = new ArrayList<>(previewCallbacks);
		} else { previewCallbacksCopy = null; }

		// The session is built and swapped on the worker thread, so this returns before any
		// previous session is closed or preview starts.
		workHandler.post(() -> createSession(target, previewCallbacksCopy, buffers, captureCallbacks, callbackHandler));
	}

	private void createSession(SurfaceHolder target,
							   List<CameraApi.FrameListener> previews, FrameBuffer buffers,
							   CaptureSession.SessionCallback captures, Handler handler) {
		swapSession(new CaptureSession(this, target, previews, buffers, captures, handler));
	}

	/**
	 * The listeners are applied on the worker to whatever session is current when the task runs;
	 * if there is none, the list is dropped. A null argument is passed through as null.
	 */
	public void updateFaces(List<CameraApi.FrameListener> faceListeners) {
		List<CameraApi.FrameListener> copy;
		if (faceListeners != null) {
			copy = new ArrayList<>(faceListeners);
		} else {
			copy = null;
		}

		workHandler.post(() -> applyFaces(copy));
	}

	private void applyFaces(List<CameraApi.FrameListener> listeners) {
		if (session != null) {
			session.setFrameListeners(listeners);
		}
	}

	/**
	 * Closing before assigning keeps at most one live session; passing null just closes the
	 * current one and leaves none, as releaseCamera and clearSessionIfCurrent do.
	 */
	private void swapSession(CaptureSession session) {
		if (this.session != null) {
			this.session.close();
		}

		this.session = session;
		if (session != null) {
			session.startPreview();
		}
	}

	/**
	 * True when nothing has been applied yet; otherwise compares the two size arrays with !=, so a
	 * size held in a different array object counts as a change even with equal values.
	 */
	boolean previewSizeChanged(CameraParams params) {
		if (currentParams == null) {
			return true;
		} else {
			return currentParams.previewSize != params.previewSize;
		}
	}

	private boolean zoomChanged(CameraParams params) {
		if (currentParams == null) {
			return true;
		} else {
			return currentParams.zoom != params.zoom;
		}
	}

	/**
	 * Applies the specified Camera parameter settings.
	 *
	 * @return A flag value typically used for setting zoom tasks.
	 *
	 * @throws Exception
	 */
	int applyParams(CameraParams params, boolean immediate) throws Exception {
		// Reads the camera's current Parameters, overwrites them from params and writes them back
		// with one setParameters call; display orientation and shutter sound go to the camera
		// directly. Zoom example: zoom and smooth zoom supported, immediate false, last zoom 0 and
		// new zoom 10 gives no setZoom and a return of 1, and applyZoomFlags(1) then starts a
		// smooth zoom to 10.
		Camera.Parameters p = camera.getParameters();

		camera.setDisplayOrientation(params.displayOrientation);
		camera.enableShutterSound(false);

		p.setPreviewSize(params.previewSize[0], params.previewSize[1]);
		p.setPreviewFormat(params.previewFormat);

		p.setPreviewFpsRange(params.previewFpsRange[0], params.previewFpsRange[1]);
		// Zero or negative keeps whatever frame rate the Parameters already hold.
		if (params.previewFrameRate > 0) {
			p.setPreviewFrameRate(params.previewFrameRate);
		}

		p.setPictureSize(params.pictureSize[0], params.pictureSize[1]);
		p.setPictureFormat(params.pictureFormat);

		p.setRotation(params.rotation);

		p.setJpegQuality(params.jpegQuality);
		p.setJpegThumbnailQuality(params.jpegThumbnailQuality);
		p.setJpegThumbnailSize(params.jpegThumbnailSize[0], params.jpegThumbnailSize[1]);

		// A null mode name leaves the current flash or focus mode unchanged.
		String flash = CameraParamParser.flashModeName(params.flashMode, p);
		if (flash != null) {
			p.setFlashMode(flash);
		}

		String focus = CameraParamParser.focusModeName(params.focusMode);
		if (focus != null) {
			p.setFocusMode(focus);
		}

		if (cameraInfo.videoStabilizationSupported) {
			p.setVideoStabilization(params.videoStabilization);
		}
		p.setRecordingHint(params.recordingHint);

		int zoomFlags = 0;
		if (cameraInfo.zoomSupported) {
			if (immediate || !cameraInfo.smoothZoomSupported) {
				p.setZoom(params.zoom);
			} else if (zoomChanged(params)) {
				// Checked before currentParams is replaced below, otherwise params would be
				// compared with itself and never report a change.
				zoomFlags |= 1; // smooth zoom
			}
		}

		if (cameraInfo.autoExposureLockSupported) {
			p.setAutoExposureLock(params.autoExposureLock);
			// Exposure compensation is set only when auto exposure lock is supported.
			p.setExposureCompensation(params.exposureCompensation);
		}
		camera.setParameters(p);
		// Updated only after setParameters returns, so a failed apply keeps the previous params;
		// updateZoomInfo below reads the new preview size from here.
		currentParams = params;
		// A zoom info failure is logged and the flags are still returned.
		try {
			updateZoomInfo();
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "doUpdateZoomInfo", e);
		}
		return zoomFlags;
	}

	void applyZoomFlags(int zoomFlags) throws Exception {
		if ((zoomFlags & 1) > 0) {
			applySmoothZoom();
		}
	}

	/**
	 * Targets currentParams.zoom, so it must run after the applyParams that produced the flag; any
	 * failure is logged rather than thrown.
	 */
	private void applySmoothZoom() {
		// apply smooth zoom value
		try {
			if (smoothZooming) {
				stopSmoothZoom();
			}
			startSmoothZoom(currentParams.zoom);
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "smooth zoom", e);
		}
	}

	/**
	 * Caches the zoom limits for the current preview size, if not known yet.
	 *
	 * @throws Exception
	 */
	private void updateZoomInfo() throws Exception {
		// Looks up the current preview size in the capability tables and, if its cached max zoom
		// is 0, fills the max zoom and zoom ratios from the live Parameters. A cached count of 0
		// means not loaded, so that size is queried again on each call. An unknown size is only
		// logged.
		if (!cameraInfo.zoomSupported) { return; }

		int previewSizeIndex = ArrayUtil.indexOfArray(
				cameraInfo.previewSizes, currentParams.previewSize);
		if (previewSizeIndex < 0) {
			CameraLogger.warn("CameraDevice1",
					"unexpected current preview size: %dx%d",
					currentParams.previewSize[0], currentParams.previewSize[1]);
			return;
		}

		if (cameraInfo.previewSizeCounts[previewSizeIndex] == 0) {
			Camera.Parameters p = camera.getParameters();
			cameraInfo.previewSizeCounts[previewSizeIndex] = p.getMaxZoom();
			cameraInfo.previewSizeData[previewSizeIndex]
					= CameraParamParser.toIntArray(p.getZoomRatios());
		}
	}

	/**
	 * Setup a surface as a destination location for the live preview.
	 *
	 * @throws Exception
	 */
	void setPreviewDisplay(SurfaceHolder target) throws Exception {
		camera.setPreviewDisplay(target);
	}

	/**
	 * Start preview immediately
	 *
	 * @throws Exception
	 */
	void startPreview() throws Exception {
		// Frames are delivered only into arrays handed over through addPreviewBuffer, so buffers
		// must be added for onPreviewFrame to be called.
		camera.setPreviewCallbackWithBuffer(callbacks);
		camera.startPreview();
	}

	/**
	 * Stop the active preview.
	 *
	 * @throws Exception
	 */
	void stopPreview() throws Exception {
		camera.stopPreview();
	}

	/**
	 * On failure the frame is released and false is returned, so the caller must not use it again.
	 * On success it fills the last null slot in the list, or appends when there is none. Example:
	 * with [A, null, B, null], slot 3 is used.
	 */
	boolean addPreviewBuffer(FrameSource<ByteBuffer> frame) {
		try {
			camera.addCallbackBuffer(frame.get().array());
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "failed to add preview buffer", e);
			frame.release();
			return false;
		}

		int obsoletedIndex = -1;
		for (int i = 0, size = previewBuffers.size(); i < size; i++) {
			if (previewBuffers.get(i) == null) { obsoletedIndex = i; }
		}

		if (obsoletedIndex >= 0) {
			previewBuffers.set(obsoletedIndex, frame);
		} else { previewBuffers.add(frame); }

		return true;
	}

	/**
	 * Releases only the frames still held; frames already taken are owned elsewhere and are
	 * untouched. Arrays that arrive after this find no match and are discarded.
	 */
	void clearPreviewBuffers() {
		for (FrameSource<ByteBuffer> frame : previewBuffers) {
			if (frame == null) { continue; }
			frame.release();
		}
		previewBuffers.clear();
	}

	/**
	 * Matches by array identity and nulls the slot, so each frame is returned at most once until
	 * it is added again; returns null for an unknown array.
	 */
	private FrameSource<ByteBuffer> takePreviewBuffer(byte[] data) {
		for (int i = 0, size = previewBuffers.size(); i < size; i++) {
			FrameSource<ByteBuffer> frame = previewBuffers.get(i);
			if (frame == null) { continue; }

			if (data == frame.get().array()) {
				previewBuffers.set(i, null);
				return frame;
			}
		}

		return null;
	}

	/**
	 * Unmatched arrays are dropped. A matched frame with no session is released here, and
	 * otherwise it is handed to the session.
	 */
	private void dispatchPreviewFrame(byte[] data) {

		FrameSource<ByteBuffer> frame = takePreviewBuffer(data);
		if (frame == null) {
			CameraLogger.info("CameraDevice1", "discarding obsoleted preview frame: " + data);
			return;
		}

		if (session == null) {
			CameraLogger.error("CameraDevice1", "unexpected preview buffer: " + frame);
			frame.release();
			return;
		}
		session.onFrameAvailable(frame);
	}

	private void requestFrame() {
		if (session == null) { return; }
		session.refillBuffers();
	}

	/**
	 * Applies the config to the given session on the worker, even if it is no longer the current
	 * one by then.
	 */
	void postSetParams(CaptureSession session, CameraParams params) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				session.applyConfig(params);
			}
		});
	}

	void postFocusArea(CaptureSession session, Camera.Area area) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				session.focusOnArea(area);
			}
		});
	}

	/**
	 * Focus areas are paired with FOCUS_MODE_AUTO; onAutoFocus later clears them and restores
	 * continuous video focus. Errors are logged, not thrown.
	 */
	void setFocusAreas(Camera.Area... areas) {
		try {
			Camera.Parameters p = camera.getParameters();
			p.setFocusAreas(Arrays.asList(areas));
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(p);
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "failed to apply zoom value", e);
		}
	}

	void setMeteringAreas(Camera.Area... areas) {
		try {
			Camera.Parameters p = camera.getParameters();
			p.setMeteringAreas(Arrays.asList(areas));
			camera.setParameters(p);
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "failed to apply metering area", e);
		}
	}

	/**
	 * @throws Exception
	 */
	void autoFocus() throws Exception {
		// The result arrives in CallbackHandler.onAutoFocus and reaches the session as message 5.
		camera.autoFocus(callbacks);
	}

	/**
	 * False when the camera lists no focus modes, lacks auto mode or throws.
	 */
	boolean supportsAutoFocus() {
		try {
			List<String> modes = camera.getParameters().getSupportedFocusModes();
			return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "failed to get focus mode", e);
			return false;
		}
	}

	private void notifyAutoFocus(boolean success) {
		if (session == null) { return; }
		session.notifyAutoFocus(success);
	}

	private void startSmoothZoom(int value) throws Exception {
		camera.startSmoothZoom(value);
		smoothZooming = true;
	}

	private void stopSmoothZoom() throws Exception {
		camera.stopSmoothZoom();
		smoothZooming = false;
	}

	private void onShutterFired() {
		if (session == null) {

		}
	}

	private void notifyPictureTaken(byte[] data) {
		if (session == null) { return; }
		session.onRawFrame(data, null);
	}


	/**
	 * Handled as message 3 on the worker, so tasks queued before it run first.
	 */
	public void releaseAsync() {
		workHandler.sendEmptyMessage(3);
	}

	/**
	 * Closes the session, releases the camera even though release may throw, stops the worker
	 * thread, and then reports onClosed on the main handler.
	 */
	private void releaseCamera() {
		swapSession(null);
		try {
			camera.release();
		} catch (Exception e) {
			CameraLogger.error("CameraDevice1", "error releasing Camera", e);
		}
		handlerThread.quitSafely();
		notifyReleased();
	}

	/**
	 * @param session
	 */
	void setSessionAsync(CaptureSession session) {
		// Message 4 closes and clears the given session on the worker only if it is still the
		// current one.
		workHandler.obtainMessage(4, session).sendToTarget();
	}

	private void clearSessionIfCurrent(CaptureSession session) {
		// The identity check keeps a stale session from closing a newer one.
		if (this.session != session) { return; }
		swapSession(null);
	}

	void scheduleFrameRequest() {
		// Message 2 makes the current session refill its buffers on the worker.
		workHandler.obtainMessage(2).sendToTarget();
	}

	private void notifyReleased() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onClosed(CameraDevice2.this);
			}
		});
	}

	/**
	 * Callbacks arrive on the Handler given when opening; onOpenError gets a null device.
	 */
	public interface CameraListener {
		void onOpened(CameraDevice2 device);
		void onOpenError(CameraDevice2 device, int errorCode, Exception exception);
		void onClosed(CameraDevice2 device);
	}


	/**
	 * Callbacks from the camera do little work and forward their data as messages to workHandler;
	 * handleMessage also serves the messages sent by this class.
	 */
	private class CallbackHandler implements Camera.ErrorCallback,
			Camera.PreviewCallback,
			Camera.AutoFocusCallback,
			Camera.ShutterCallback,
			Camera.PictureCallback,
			Handler.Callback {

		@Override
		public void onError(int i, Camera c) { }

		@Override
		public void onPreviewFrame(byte[] bytes, Camera c) {
			workHandler.obtainMessage(1, bytes).sendToTarget();
		}

		@Override
		public void onAutoFocus(boolean success, Camera c) {
			// Cancels the focus run and returns to continuous video focus with no areas before
			// reporting; a failure here is logged and the result is still sent, with success as
			// arg1 1 and failure as 0.
			try {
				c.cancelAutoFocus();
				Camera.Parameters p = c.getParameters();
				p.setFocusAreas(null);
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				c.setParameters(p);
			} catch (Exception e) {
				CameraLogger.error("CameraDevice1", "", e);
			}
			workHandler.obtainMessage(5, success ? 1 : 0, 0).sendToTarget();
		}

		@Override
		public void onShutter() {
			workHandler.obtainMessage(6).sendToTarget();
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			workHandler.obtainMessage(7, data).sendToTarget();
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					dispatchPreviewFrame((byte[]) msg.obj);
					break;
				case 2:
					requestFrame();
					break;
				case 3:
					releaseCamera();
					break;
				case 4:
					clearSessionIfCurrent((CaptureSession) msg.obj);
					break;
				case 5:
					notifyAutoFocus(msg.arg1 != 0);
					break;
				case 6:
					onShutterFired();
					break;
				case 7:
					notifyPictureTaken((byte[]) msg.obj);
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	}
}
