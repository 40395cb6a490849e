/*
 * Drives one preview/capture session on a legacy android.hardware.Camera through CameraDevice1.
 * The public methods (autoFocus, setRepeatingRequest, close) only hand the request to the device,
 * and the package-private do* methods do the actual work on the camera. Preview frames flow
 * through a small set of recycled ByteBuffers: they are queued to the device, delivered to every
 * PreviewReceiver, and then re-queued. Lifecycle results are never delivered inline; each is
 * posted to the StateCallback on callbackHandler.
 */
package com.taobao.device.camera.internal.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraClient;
import com.taobao.device.camera.CameraUtil;
import com.taobao.device.camera.media.ImageCaptureObserver;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.camera.media.TimedImage;
import com.taobao.device.logging.Log;
import com.taobao.device.utils.ObjectRecycler;

import java.nio.ByteBuffer;
import java.util.List;

public class CameraCaptureSession1 {

	public interface StateCallback {
		void onConfigured(@NonNull CameraCaptureSession1 session);

		void onConfigureFailed(@NonNull CameraCaptureSession1 session, @NonNull Exception e);

		void onActive(@NonNull CameraCaptureSession1 session);

		void onClosed(@NonNull CameraCaptureSession1 session);
	}

	/**
	 * The single pending auto-focus request. It is non-null from autoFocus until
	 * doAutoFocusResponse hands it its result.
	 */
	private Camera.AutoFocusCallback autoFocusCallback;

	private final StateCallback stateCallback;
	private final Handler callbackHandler;

	private final CameraDevice1 device;

	private final SurfaceHolder holder;

	private List<CameraClient.PreviewReceiver> previewReceivers;

	private ImageCaptureObserver pictureCaptureObserver;

	private ImageDescription previewImageDescription;

	private ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>> previewBufferRecycler;

	private ImageDescription pictureImageDescription;

	private int mDeviceOrientation;

	private int mShowPreviewFps = 0;
	private int mFpsCount = 0;
	private long mLastFpsTime = 0;

	/**
	 * The number of preview buffers currently held by the device. It rises in doAddPreviewBuffers,
	 * falls once per delivered frame, and is reset to zero whenever the buffers are released or
	 * recreated.
	 */
	private int queuedBufferCount = 0;

	/**
	 * Set only by doStop. doCodedPicture checks it so that preview is not restarted after the
	 * session has closed.
	 */
	private boolean closed;

	public CameraCaptureSession1(@NonNull CameraDevice1 device,
	                      @NonNull SurfaceHolder holder,
	                      @Nullable List<CameraClient.PreviewReceiver> previewReceivers,
	                      @Nullable ImageCaptureObserver pictureCaptureObserver,
	                      @NonNull StateCallback callback, @NonNull Handler callbackHandler) {
		this.device = device;
		this.stateCallback = callback;
		this.callbackHandler = callbackHandler;

		this.holder = holder;
		this.previewReceivers = previewReceivers;
		this.pictureCaptureObserver = pictureCaptureObserver;
	}

	void setPreviewReceivers(@Nullable List<CameraClient.PreviewReceiver> previewReceivers) {
		this.previewReceivers = previewReceivers;
	}

	int getPreviewFps() {
		return mShowPreviewFps;
	}

	/**
	 * Binds the surface first. A failure is reported through onConfigureFailed, and in that case
	 * onConfigured is never posted.
	 */
	void doStart() {
		try {
			device.doSetPreviewDisplay(holder);
		} catch (Exception e) {
			sendError(e);
			return;
		}

		sendConfigured();
	}

	/**
	 * A stop failure is reported but does not halt teardown. Buffers are still released, a pending
	 * focus request is answered with false, and onClosed is still posted.
	 */
	void doStop() {
		try {
			device.doStopPreview();
		} catch (Exception e) {
			sendError(e);
		}
		doReleasePreviewBuffers();
		doAutoFocusResponse(false);
		closed = true;
		sendClosed();
	}

	/**
	 * Only one focus request may be outstanding at a time. A second call is logged and dropped,
	 * and its callback is never invoked.
	 */
	public void autoFocus(Camera.Area roi, Camera.AutoFocusCallback cb) {
		if (autoFocusCallback != null) {
			Log.e("CameraCaptureSession1", "auto focus already started");
			return;
		}
		autoFocusCallback = cb;
		device.onAutoFocus(this, roi);
	}

	void doAutoFocus(Camera.Area roi) {
		try {
			CameraCharacteristics1 info = device.getCameraInfo();
			// Focus and metering areas are applied only when the camera reports at least one area.
			// Without auto-focus support the caller is answered with false at once, so it is not
			// left waiting.
			if (info.maxNumFoucsAreas > 0) {
				device.doSetFocusArea(roi);
			}
			if (info.maxNumMeteringAreas > 0) {
				device.doSetMeteringArea(roi);
			}
			if (device.isSupportAutoFocus()) {
				device.doAutoFocus();
			} else {
				doAutoFocusResponse(false);
			}
		} catch (Exception e) {
			sendError(e);
			doAutoFocusResponse(false);
		}
	}

	void doAutoFocusResponse(boolean result) {
		if (autoFocusCallback == null)
			return;
		// The field is cleared before the callback runs, so the callback can start a new
		// autoFocus. The Camera argument is always null.
		Camera.AutoFocusCallback cb = autoFocusCallback;
		autoFocusCallback = null;
		cb.onAutoFocus(result, null);
	}

	public void setRepeatingRequest(CaptureRequest1 request) {
		device.onSetRepeatingRequest(this, request);
	}

	void doSetRepeatingRequest(CaptureRequest1 request) {
		// A changed preview means the old buffers no longer fit. Preview is stopped (errors are
		// ignored) and the recycler is dropped, which lets the block below rebuild it.
		boolean needRebuildBuffers = device.isPreviewChanged(request);

		if (needRebuildBuffers) {
			try {
				device.doStopPreview();
			} catch (Exception e) { }

			doReleasePreviewBuffers();
		}

		int previewId;
		try {
			previewId = device.doConfigureSession(request, needRebuildBuffers);
		} catch (Exception e) {
			sendError(e);
			return;
		}

		CameraCharacteristics1 info = device.getCameraInfo();
		int displayOrientation = request.displayOrientation;
		int orientation = CameraUtil.getPreviewBufferOrientation(info.lensFacing, displayOrientation);

		// Buffers and the preview description are set up only when there are receivers and no
		// recycler already exists. A request that keeps the same preview therefore leaves the
		// current buffers and the receivers' configuration as they are.
		if (previewReceivers != null && !previewReceivers.isEmpty() && previewBufferRecycler == null) {
			doCreatePreviewBufferRecycler(request);
			doAddPreviewBuffers();

			ImageDescription imageDescription = new ImageDescription();
			imageDescription.width = request.previewSize[0];
			imageDescription.height = request.previewSize[1];
			imageDescription.orientation = orientation;

			previewImageDescription = imageDescription;

			for (CameraClient.PreviewReceiver receiver : previewReceivers) {
				receiver.onPreviewConfigure(imageDescription);
			}
		}

		// The picture observer is reconfigured on every request. It shares the preview's buffer
		// orientation, derived from lens facing and display orientation.
		if (pictureCaptureObserver != null) {
			ImageDescription imageDescription = new ImageDescription();
			imageDescription.width = request.pictureSize[0];
			imageDescription.height = request.pictureSize[1];
			imageDescription.orientation = orientation;

			pictureImageDescription = imageDescription;

			pictureCaptureObserver.onImageConfigured(imageDescription, null);
		}

		try {
			device.doStartPreview();
		} catch (Exception e) {
			sendError(e);
			return;
		}

		try {
			device.doPostConfigureSession(previewId);
		} catch (Exception e) {
			sendError(e);
			return;
		}

		sendActive();
	}

	public void close() {
		device.onCloseSession(this);
	}

	private void doCreatePreviewBufferRecycler(CaptureRequest1 request) {
		// Pads each side by 16 and uses 1.5 bytes per pixel. For example, 640x480 gives
		// 656*496*3/2 = 488064 bytes.
		final int size = (request.previewSize[0] + 16) * (request.previewSize[1] + 16) * 3 / 2;
		previewBufferRecycler = new ObjectRecycler<>(3, (p) -> new TimedImage<>(ByteBuffer.allocate(size), p), this::onObjectRecycled);
		queuedBufferCount = 0;
	}

	private void doAddPreviewBuffers() {
		// Tops the device queue up to three buffers. It stops early when the recycler returns
		// nothing or the device rejects a buffer.
		while (queuedBufferCount < 3) {
			TimedImage<ByteBuffer> buffer = previewBufferRecycler.acquire();
			if (buffer != null) {
				if (device.doAddPreviewBuffer(buffer)) {
					queuedBufferCount++;
					continue;
				}
			}
			break;
		}
	}

	void doPreviewBufferRecycled() {
		// Buffers returned after a release or before any setup are ignored, so nothing is queued
		// on a stale recycler.
		if (previewBufferRecycler == null)
			return;

		doAddPreviewBuffers();
	}

	private void onObjectRecycled(ObjectRecycler<?, ?> r) {
		device.onPreviewBufferRecycled();
	}

	private void doReleasePreviewBuffers() {
		queuedBufferCount = 0;
		device.doClearPreviewBufferQueue();
		previewBufferRecycler = null;
	}

	void doShutter() {

	}

	void doPreviewFrame(TimedImage<ByteBuffer> image) {
		--queuedBufferCount;
		image.setTimestamp(SystemClock.elapsedRealtimeNanos());

		// Counts frames in windows of at least 1000 ms and publishes the count through
		// getPreviewFps. The first frame starts the first window.
		if (mLastFpsTime == 0)
			mLastFpsTime = System.currentTimeMillis();
		++mFpsCount;
		if (System.currentTimeMillis() - mLastFpsTime >= 1000) {
			Log.fv("CameraCaptureSession1", "preview fps = %d", mFpsCount);
			mShowPreviewFps = mFpsCount;
			mFpsCount = 0;
			mLastFpsTime = System.currentTimeMillis();
		}

		if (previewReceivers != null) {
			if (previewImageDescription != null) {
				image.configure(previewImageDescription);
			}
			for (CameraClient.PreviewReceiver receiver : previewReceivers) {
				receiver.onPreviewFrame(image);
			}
		}

		// Each delivered frame frees a queue slot, so the queue is refilled right after delivery.
		doAddPreviewBuffers();
	}

	void doCodedPicture(byte[] bytes, Object result) {
		if (pictureCaptureObserver != null) {
			// JPEG bytes are wrapped without copying, and recycling the image does nothing.
			TimedImage<ByteBuffer> image = new TimedImage<>(ByteBuffer.wrap(bytes), (counted, i) -> {
			});
			if (pictureImageDescription != null) {
				image.configure(pictureImageDescription, mDeviceOrientation);
			}
			pictureCaptureObserver.onImageCaptured(image, result);
		}

		// The legacy camera stops preview after takePicture, so preview is restarted here unless
		// the session is already closed.
		if (!closed) {
			try {
				device.doStartPreview();
			} catch (Exception e) {
				sendError(e);
			}
		}
	}

	private void sendConfigured() {
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				stateCallback.onConfigured(CameraCaptureSession1.this);
			}
		});
	}

	/**
	 * Every failure goes through onConfigureFailed, including failures during stop, auto-focus,
	 * and picture restart.
	 */
	private void sendError(Exception e) {
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				stateCallback.onConfigureFailed(CameraCaptureSession1.this, e);
			}
		});
	}

	private void sendActive() {
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				stateCallback.onActive(CameraCaptureSession1.this);
			}
		});
	}

	private void sendClosed() {
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				stateCallback.onClosed(CameraCaptureSession1.this);
			}
		});
	}

}
