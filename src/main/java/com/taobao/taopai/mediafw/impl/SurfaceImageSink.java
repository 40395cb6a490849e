/*
 * Exposes a Surface backed by an ImageReader, so that frames rendered into it can be pulled as
 * Images by a downstream consumer under a capacity limit. configure validates the size and format,
 * and finish lazily creates the reader and its surface, then requires both ports. When an image
 * arrives, this node is attached to the output port; the consumer then calls getValue or
 * acquireImage. acquireImage decrements outstandingImages and flushes the input port once the
 * count is below capacity, while reset2 increments it and isReady compares it with capacity. After
 * onSinkEos, releaseIfDrained calls nodeContext.setTag(0) once no images are outstanding.
 */
package com.taobao.taopai.mediafw.impl;

import android.annotation.SuppressLint;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.ReadyCapable;
import com.taobao.taopai.mediafw.ValueSource;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.math.Alignment;

import java.io.IOException;

public
class SurfaceImageSink extends AbstractMediaNode implements ReadyCapable, ValueSource {
	private FlushablePort inputPort;
	private InputCapable outputPort;
	private ImageReader imageReader;
	private Surface surface;

	/**
	 * Zero until configure succeeds; finish uses a zero width or height to detect that configure
	 * was never called.
	 */
	private int width;
	private int height;
	private int pixelFormat;
	private int stride;

	public SurfaceImageSink(NodeContext nodeContext) {
		this(nodeContext, 1);
	}

	/**
	 * The capacity bounds both the outstanding image count and the number of images the reader
	 * holds.
	 */
	public SurfaceImageSink(NodeContext nodeContext, int capacity) {
		super(nodeContext);

		this.capacity = capacity;
	}

	public void configure(int pixelFormat, int width, int height, int stride)
		throws IllegalArgumentException
	{
		// Any pixel format other than 25, or a zero width or height, throws. The stride is not
		// checked.
		if ((0 == width) ||
			(0 == height) ||
			(25 != pixelFormat)
			) {
			throw new IllegalArgumentException();
		}
		this.pixelFormat = pixelFormat;
		this.width = width;
		this.height = height;
		this.stride = stride;
		// Below Lollipop, the stride is forced to 500 regardless of the argument.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			this.stride = 500;
		}
	}

	/**
	 * Missing keys default to 0, which configure rejects with IllegalArgumentException.
	 */
	public void configureFromFormat(MediaFormat format, int stride) {
		configure(
			MediaFormats.getInteger(format, "ff-pixel-format", 0),
			MediaFormats.getInteger(format, MediaFormat.KEY_WIDTH, 0),
			MediaFormats.getInteger(format, MediaFormat.KEY_HEIGHT, 0),
			stride);
	}

	public Surface getSurface() {
		return this.surface;
	}

	@Override
	@SuppressLint("WrongConstant")
	public int finish() {
		if ((0 == width) || (0 == height)) {
			TixelLog.warnFormat(
				"SurfaceToImage",
				"Node(%d, %s): not configured",
				nodeContext.getId(),
				nodeContext.getName());
			return -1;
		}
		// The reader is created only once, so repeated finish calls reuse it and its surface.
		if (null == imageReader) {
			// the 4:2:0 frame is carried in a single-plane image of width / 4 by height * 3 / 2
			imageReader = ImageReader.newInstance(
				Alignment.align(width, 4) / 4,
				height * 3 / 2,
				1, capacity);
			// new Handler() binds to the calling thread's Looper, so finish must run on a thread
			// that has one, and images are announced on that thread.
			imageReader.setOnImageAvailableListener(
				( r) -> onImageAvailable(r),
				new Handler());

			this.surface = imageReader.getSurface();
		}

		// The reader is kept even when this check fails, so a later finish after connecting reuses
		// it.
		if ((null == inputPort) || (null == outputPort)) {
			TixelLog.warnFormat(
					"SurfaceToImage",
					"Node(%d, %s): port not connected",
					nodeContext.getId(),
					nodeContext.getName());
			return -1;
		}

		return 0;
	}

	@Override
	public void close() throws IOException {
		super.close();
		if (null != imageReader)
		{
			imageReader.close();
			imageReader = null;
		}
	}

	@Override
	public Port getInput(int index) {
		return asSource( index);
	}

	/**
	 * Only index 0 is accepted, and the port must be a FlushablePort or the cast throws.
	 */
	@Override
	public void setPort(int index, Port port) {
		if (index != 0)
			throw new IndexOutOfBoundsException();

		inputPort = (FlushablePort)port;
	}

	@Override
	public Capability getConfig(int index) {
		return getOutputPort( index);
	}

	/**
	 * Only index 0 is accepted, and the config must be an InputCapable.
	 */
	@Override
	public void setConfig(int index, Capability config) {
		if (index != 0)
			throw new IndexOutOfBoundsException();

		outputPort = (InputCapable)config;
	}

	@Override
	protected synchronized void onSinkEos(int port) {
		draining = true;
		releaseIfDrained();
	}

	private final int capacity;
	private int outstandingImages = 0;
	private boolean draining;

	@Override
	public synchronized  boolean isReady() {
		// For example, with capacity 1, a single outstanding image makes the node report not
		// ready.
		return outstandingImages < capacity;
	}

	@Override
	public synchronized void reset2() {
		++outstandingImages;
	}

	@Override
	public Object getValue() {
		return acquireImage();
	}

	public Image acquireImage() {
		Image image;
		// Returns null without touching the count if there is no reader or if acquiring fails, in
		// which case the error is logged.
		synchronized (this) {
			if (null == imageReader) {
				return null;
			}
			try {
				image = imageReader.acquireNextImage();
			} catch (Throwable th) {
				TixelLog.errorFormatWithThrowable(
					"SurfaceToImage",
					th,
					"Node(%d, %s)",
					nodeContext.getId(),
					nodeContext.getName());
				return null;
			}
		}
		// acquireNextImage can return null when nothing is queued; the count is left unchanged
		// then.
		if (null != image) {
			synchronized (this) {
				// With capacity 1, a count of 1 drops to 0, which is below capacity, so the input
				// port is flushed.
				--outstandingImages;
				if (outstandingImages < capacity) {
					inputPort.flush();
				}
				releaseIfDrained();
			}
		}
		return image;
	}

	/**
	 * Callers hold the lock: onSinkEos is synchronized and acquireImage calls this inside a
	 * synchronized block.
	 */
	private void releaseIfDrained() {
		if (!this.draining) {
			return;
		}
		if (outstandingImages == 0) {
			nodeContext.setTag(0);
		} else {
			TixelLog.infoFormat(
				"SurfaceToImage",
				"Node(%d, %s): outstanding image count: %d",
				nodeContext.getId(),
				nodeContext.getName(),
				outstandingImages);
		}
	}

	/**
	 * Runs on the Handler created in finish, offering this node to the downstream port for each
	 * new image.
	 */
	private void onImageAvailable(ImageReader reader) {
		outputPort.attachPort(this);
	}

	@Override
	public int reset() {
		return 0;
	}

	public ReadyCapable getOutputPort(int index) {
		switch (index) {
		case 0: {
			return this;
		}
		default: {
			return null;
		}
		}
	}

	public ValueSource asSource(int index) {
		switch (index) {
		case 0: {
			return this;
		}
		default: {
			return null;
		}
		}
	}
}
