/*
 * Wraps an Android MediaCodec as a graph node. The constructor picks a callback-based client on
 * Lollipop and later, or a polling client before that. The client reports free buffers, output
 * buffers, format changes and errors back through the public on* methods. For byte-buffer input,
 * each free input buffer is cleared and handed to the upstream ValueInput, and filled samples come
 * back through accept, queueInputBuffer or put into codec.queueInputBuffer. finish, reset, prepare
 * and drain forward numeric requests to the client, while prepare2, stop and resetCodec do the
 * codec work and post events that sendCommand maps to node states. Codec failures in the helpers
 * are logged and reported to nodeContext rather than thrown.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.CodecBuffers;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleSink;
import com.taobao.taopai.mediafw.ValueInput;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;

public abstract class MediaCodecNode extends AbstractMediaNode implements SampleSink {
	/**
	 * Set only for byte-buffer input; it receives each cleared input buffer in
	 * onInputBufferAvailable.
	 */
	private ValueInput<ByteBuffer> inputSink;
	/**
	 * Written on the node thread through nodeContext.post, so getCheckedOutputFormat calls
	 * checkThread before reading it.
	 */
	private MediaFormat outputFormat;
	private Surface surface;

	protected final MediaCodec codec;
	private final int configFlags;
	private CodecBuffers codecHandler;
	private final MediaFormat inputFormat;
	private final boolean isEncoder;

	/**
	 * The cast is unchecked. The method returns true even if queueing fails, because queueInput
	 * reports errors instead of returning them.
	 */
	@Override
	public boolean accept(Object value) {
		return queueInputBuffer((Sample<ByteBuffer>) value);
	}

	/**
	 * The looper is handed to the codec client, which uses it to deliver buffer and format
	 * callbacks.
	 */
	public MediaCodecNode(NodeContext nodeContext, Looper looper, CodecHolder holder, boolean isEncoder, int configFlags) {
		super(nodeContext);

		codec = holder.getCodec();
		this.configFlags = configFlags;
		this.inputFormat = holder.getFormat();
		this.isEncoder = isEncoder;

		// config codec virtual handler
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.codecHandler = new CallbackMediaCodecClient(codec, this, looper);
		} else {
			this.codecHandler = new PollingMediaCodecClient(codec, this, looper);
		}
	}

	public final MediaFormat getInputFormat() {
		return inputFormat;
	}

	public MediaFormat getCheckedOutputFormat() {
		nodeContext.checkThread();
		return this.outputFormat;
	}

	public final Surface getSurface() {
		return this.surface;
	}

	private void setSurface(Surface surface) {
		this.surface = surface;
		nodeContext.setId(0);
	}

	@Override
	public Capability getConfig(int index) {
		switch (index) {
		case 0: {
			// A surface-input codec exposes no byte-buffer config on port 0.
			return isSurfaceInput() ? null : this;
		}
		default: {
			return null;
		}
		}
	}

	private void setInputSink(ValueInput<ByteBuffer> sink) {
		this.inputSink = sink;
	}

	@Override
	public void setPort(int index, Port port) {
		switch (index) {
		case 0: {
			// For surface input, port 0 is ignored, and any other index is ignored in every case.
			if (!isSurfaceInput()) {
				@SuppressWarnings("unchecked")
				ValueInput<ByteBuffer> sink = (ValueInput<ByteBuffer>)port;
				setInputSink(sink);
			}
			break;
		}
		}
	}

	protected int checkConnected() {
		// A node counts as connected when it takes surface input or already has a sink. Otherwise
		// it logs and returns -1, which finish passes on without contacting the client.
		if (isSurfaceInput() || null != this.inputSink) {
			return 0;
		}

		TixelLog.infoFormat(
			"MediaCodec",
			"Node(%d, %s) sink port not connected",
			nodeContext.getId(),
			nodeContext.getName());
		return -1;
	}

	@Override
	public final int finish() {
		final int r = checkConnected();
		if (r < 0) {
			return r;
		}
		// Request 6 reaches the client only after the connection check has passed.
		codecHandler.releaseOutput(6);
		return 1;
	}

	@Override
	public final int reset() {
		codecHandler.releaseOutput(7);
		return 1;
	}

	@Override
	public final int prepare() {
		codecHandler.releaseOutput(9);
		return 1;
	}

	@Override
	public void close() {
		codec.release();
	}

	public final void drain() {
		codecHandler.releaseOutput(4);
	}

	// bit 0: end of stream requested, bit 1: end of stream signalled to the codec
	protected int flags = 0;

	/**
	 * The offset and size come from the buffer's position and remaining bytes. For example,
	 * position 16 with limit 4112 queues offset 16 and size 4096.
	 */
	public boolean queueInputBuffer(Sample<ByteBuffer> sample) {
		ByteBuffer data = sample.value;
		final int index = sample.index;
		final int offset = data.position();
		final int size = data.remaining();
		final long presentationTime = sample.timestamp;
		final int flags = sample.flags;

		TixelLog.verboseFormat(
			"MediaCodec",
			"Node(%d, %s): queueInputBuffer index=%d %d +%d pts=%d flags=%d",
			nodeContext.getId(),
			nodeContext.getName(),
			index,
			offset,
			size,
			presentationTime,
			flags);
		queueInput(index, offset, size, presentationTime, flags);
		return true;
	}

	@Override
	public void put(Sample sample) {
		final int index = sample.index;

		TixelLog.verboseFormat(
				"MediaCodec",
				"Node(%d, %s): queueInputBuffer index=%d EOS",
				nodeContext.getId(),
				nodeContext.getName(),
				index);
		// End of stream is sent as an empty buffer with timestamp 0 and only the END_OF_STREAM
		// flag.
		queueInput(index, 0, 0, 0L,
			MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	}

	protected void attachOutputSurface() throws Throwable {
		// The client may have no surface, in which case nothing is posted. Otherwise setSurface
		// runs later through nodeContext.post.
		Surface surface = codecHandler.getSurface();
		if (surface != null) {
			nodeContext.post(
					( ) -> applySurface(surface));
		}
	}

	private void applySurface(Surface surface) {
		setSurface(surface);
	}

	/**
	 * Reached through sendCommand 0: a result of 0 means EXECUTING, and any other value falls back
	 * to IDLE.
	 */
	private void dispatchState(int result) {
		MediaNode.State newState = (0 == result)
			? MediaNode.State.EXECUTING
			: MediaNode.State.IDLE;
		nodeContext.setState(newState);
	}

	/**
	 * The client is always flushed, but codec.stop runs here only when bit 0x40000000 of
	 * configFlags is set. stopIfRunning covers the opposite case, so for a given configFlags only
	 * one of stop and resetCodec stops the codec.
	 */
	protected void stopCodec() throws Throwable {
		codecHandler.flush();
		if (hasConfigFlag()) {
			codec.stop();
		}
	}

	private void stopIfRunning() throws Exception {
		if (!hasConfigFlag()) {
			codec.stop();
		}
	}

	private void setIdle() {
		nodeContext.setState(MediaNode.State.IDLE);
	}

	private void setLoaded() {
		nodeContext.setState(MediaNode.State.LOADED);
	}

	private void onInputBufferAvailable(int index) {
		TixelLog.verboseFormat(
			"MediaCodec",
			"Node(%d, %s): onInputBufferAvailable: %d",
			nodeContext.getId(),
			nodeContext.getName(),
			index);

		// A null result means getInputBuffer has already logged and reported the error.
		ByteBuffer inputBuffer = getInputBuffer(index);
		if (null == inputBuffer) {
			return; // error already reported
		}

		// clear sets the position to 0 and the limit to the capacity, so the sink sees the whole
		// buffer.
		inputBuffer.clear();
		inputSink.setValue(index, inputBuffer);
	}

	protected final boolean isEncoder() {
		return this.isEncoder;
	}

	protected final boolean isSurfaceInput() {
		// The key is checked first, so the integer is read only when a color format is present.
		return inputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT) &&
			MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface == inputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
	}

	/**
	 * For byte-buffer input nothing is sent here, because end of stream arrives as a buffer
	 * through put. The result is true either way.
	 */
	private boolean trySignalEndOfStream() {
		if (isSurfaceInput()) {
			signalEndOfInput();
		}
		return true;
	}

	/**
	 * Bit 0 alone (flags 1) triggers the signal and becomes 3. Later calls with 3 return true
	 * without signalling again, and flags 0 returns false.
	 */
	private boolean updateFlags() {
		final int f = this.flags;
		if (0 == (f & 1))
			return false;
		if (0 == (f & 2)) {
			if (trySignalEndOfStream()) {
				this.flags |= 2;
			}
		}
		return true;
	}

	public void markEndOfStream() {
		this.flags |= 1;
		updateFlags();
	}

	@Override
	public final void sendCommand(int command, int arg) {
		// Command 2 gives LOADED, command 1 gives IDLE, and command 0 passes its result to
		// dispatchState.
		switch (command) {
		case 2: {
			setLoaded();
			break;
		}
		case 1: {
			setIdle();
			break;
		}
		case 0: {
			dispatchState(arg);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onSinkEos(int port) {
		// End of stream from upstream turns into a drain request to the client.
		this.drain();
	}

	@Nullable
	public MediaFormat getOutputFormat() {
		// Returns null after reporting code 774 if the codec cannot supply a format.
		try {
			return codec.getOutputFormat();
		} catch (Throwable e) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				e,
				"Node(%d, %s): getOutputFormat",
				nodeContext.getId(),
				nodeContext.getName());
			nodeContext.reportError(e, 774);
			return null;
		}
	}

	@Nullable
	private ByteBuffer getInputBuffer(int index) {
		try {
			return codecHandler.getInputBuffer(index);
		} catch (Throwable th) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				th,
				"Node(%d, %s): getInputBuffer %d",
				nodeContext.getId(),
				nodeContext.getName(),
				index);
			nodeContext.reportError(th, 773);
			return null;
		}
	}

	@Nullable
	protected ByteBuffer getOutputBuffer(int index) {
		try {
			return codecHandler.getOutputBuffer(index);
		} catch (Throwable th) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				th,
				"Node(%d, %s): getOutputBuffer %d",
				nodeContext.getId(),
				nodeContext.getName(),
				index);
			nodeContext.reportError(th, 772);
			return null;
		}
	}

	protected void releaseOutput(int index) {
		try {
			// Passing false returns the buffer to the codec without rendering it.
			codec.releaseOutputBuffer(index, false);
		} catch (Exception ex) {
			TixelLog.errorWithThrowable(
				"MediaCodec",
				"guardedReleaseOutputBuffer",
				ex);
			nodeContext.reportError(ex, 770);
		}
	}

	protected void renderOutput(int index, long when) {
		try {
			// The buffer index and render time are forwarded to the client's queueInput.
			codecHandler.queueInput(index, when);
		} catch (Throwable ex) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				ex,
				"Node(%d, %s): guardedReleaseOutputBuffer",
				nodeContext.getId(),
				nodeContext.getName());
			nodeContext.reportError(ex, 770);
		}
	}

	private void signalEndOfInput() {
		try {
			codec.signalEndOfInputStream();
		} catch (Throwable th) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				th,
				"Node(%d, %s): signalEndOfInputStream",
				nodeContext.getId(),
				nodeContext.getName());
			nodeContext.reportError(th, 768);
		}
	}

	private void queueInput(int index, int offset, int size, long presentationTimeUs, int flags) {
		try {
			codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
		} catch (Throwable th) {
			TixelLog.errorFormatWithThrowable(
				"MediaCodec",
				th,
				"Node(%d, %s): queueInputBuffer index=%d offset=%d size=%d pts=%d flags=%d",
				nodeContext.getId(),
				nodeContext.getName(),
				index, offset, size, presentationTimeUs, flags);
			nodeContext.reportError(th, 768);
		}
	}

	/**
	 * Called by the client for each free input buffer; any failure is reported with 768.
	 */
	public void onInputBuffer(int index) {
		try {
			onInputBufferAvailable(index);
		} catch (Throwable th) {
			nodeContext.reportError(th, 768);
		}
	}

	public void onOutputBuffer(int index, MediaCodec.BufferInfo info) {
		TixelLog.verboseFormat(
			"MediaCodec",
			"Node(%d, %s): dequeueOutputBuffer index=%d %d +%d flags=%d pts=%d",
			nodeContext.getId(),
			nodeContext.getName(),
			index,
			info.offset,
			info.size,
			info.flags,
			info.presentationTimeUs);

		// Subclass failures in processOutputBuffer are reported rather than propagated back into
		// the client.
		try {
			processOutputBuffer(index, info);
		} catch (Throwable ex) {
			nodeContext.reportError(ex, 768);
		}
	}

	public void onOutputFormatChanged(MediaFormat format) {
		String mime = format.getString(MediaFormat.KEY_MIME);
		TixelLog.debugFormat(
			"MediaCodec",
			"Node(%d, %s): output format available: %s",
			nodeContext.getId(),
			nodeContext.getName(),
			mime);
		// The format is applied on the node thread, where getCheckedOutputFormat reads it.
		nodeContext.post(
				() -> applyOutputFormat(format));
	}

	private void applyOutputFormat(MediaFormat format) {
		this.outputFormat = convertOutputFormat(format);
		nodeContext.setId(0);
	}

	/**
	 * Hook for subclasses to adjust the reported format; the default returns it unchanged.
	 */
	protected MediaFormat convertOutputFormat(MediaFormat format) {
		return format;
	}

	public void onCodecError(Exception ex) {
		nodeContext.reportError(ex, 769);
	}

	/**
	 * Posts event 0 with 0 on success, or with -1 after reporting the failure.
	 */
	public void prepare2() {
		int r;
		try {
			attachOutputSurface();
			r = 0;
		} catch (Throwable th) {
			r = -1;
			nodeContext.reportError(th, 768);
		}
		nodeContext.postEvent(0, r);
	}

	/**
	 * Event 1 is posted with 0 even when stopping fails, so the state machine always advances.
	 */
	public void stop() {
		try {
			stopCodec();
		} catch (Throwable th) {
			nodeContext.reportError(th, 768);
		}
		nodeContext.postEvent(1, 0);
	}

	/**
	 * Event 2 is posted with 0 whether or not the codec stop succeeded.
	 */
	public void resetCodec() {
		try {
			stopIfRunning();
		} catch (Throwable th) {
			nodeContext.reportError(th, 768);
		}
		nodeContext.postEvent(2, 0);
	}

	private final boolean hasConfigFlag() {
		return (this.configFlags & 0x40000000) != 0;
	}

	/**
	 * Implemented by subclasses, typically with getOutputBuffer, releaseOutput or renderOutput.
	 * Anything it throws is reported by onOutputBuffer with code 768.
	 */
	protected abstract void processOutputBuffer(
		int index,
		MediaCodec.BufferInfo info) throws Throwable;
}
