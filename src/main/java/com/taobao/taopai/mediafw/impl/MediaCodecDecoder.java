/*
 * Runs a MediaCodec node that passes each output buffer downstream as a Sample through an
 * Acceptor. It then waits for the consumer to call setTimestamp with the buffer index, which
 * either releases or renders that buffer. A configurable offset can force each timestamp to be at
 * least that far past the previous one. In one mode, the output format copies the color fields of
 * the input format.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.media.MediaFlags;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaCodecDecoder extends MediaCodecNode implements TimestampPort {

	private Acceptor outputPort;

	/**
	 * Minimum gap enforced between consecutive output timestamps; 0 turns the correction off.
	 */
	private long ptsOffset = 0;

	private final int mode;

	/**
	 * Timestamp of the previously emitted frame, or Long.MIN_VALUE before the first one.
	 */
	private long lastPts = Long.MIN_VALUE;

	@Override
	public Port getInput(int id) {
		return getTimestampPort(id);
	}

	public MediaCodecDecoder(NodeContext nodeContext, Looper looper, CodecHolder codecHolder, boolean isEncoder) {
		this(nodeContext, looper, codecHolder, isEncoder, 0);
	}

	public MediaCodecDecoder(NodeContext nodeContext, Looper looper, CodecHolder codecHolder, boolean isEncoder, int mode) {
		super(nodeContext, looper, codecHolder, isEncoder, 0);
		this.mode = mode;
	}

	public void setPtsOffset(long ptsOffset) {
		this.ptsOffset = ptsOffset;
	}

	void setSourcePort (Acceptor source) {
		this.outputPort = source;
	}

	@Override
	public final void setConfig(int id, Capability cons) {
		if (0 != id) {
			throw new IndexOutOfBoundsException();
		}
		this.setSourcePort((Acceptor) cons);
	}

	@Override
	protected int checkConnected () {
		if (null == this.outputPort) {
			TixelLog.debugFormat("AMCDecoder", "Node(%d, %s): source port is not connected", this.nodeContext.getId(), this.nodeContext.getName());
			return -1;
		}
		return super.checkConnected();
	}

	@Override
	protected final void processOutputBuffer (int extId, MediaCodec.BufferInfo info) {

		// Empty buffers are released at once instead of being sent downstream.
		if (0 < info.size) {
			this.emitFrame(extId, info);
		}
		else {
			// just release
			this.releaseOutput(extId);
		}

		// At end of stream the node tag is set to 0, after the last buffer has been handled.
		if (0 < (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
			this.nodeContext.setTag(0);
		}
	}

	private void emitFrame(int index, MediaCodec.BufferInfo info) {

		ByteBuffer buffer;

		// Encoder output goes out with a null value; only decoder output carries the byte buffer,
		// narrowed to the valid range given by offset and size.
		if (this.isEncoder()) {
			buffer = null;
		}
		else {
			buffer = this.getOutputBuffer(index);

			if (null == buffer) {
				return;
			}

			((Buffer) buffer).position(info.offset);
			((Buffer) buffer).limit(info.offset + info.size);
		}

		Sample<ByteBuffer> sample = new Sample<>();

		long pts = info.presentationTimeUs;

		// E.g. with ptsOffset 1000 and lastPts 5000, a frame at 5500 becomes 6000. On the first
		// frame lastPts is Long.MIN_VALUE, so the sum is hugely negative and nothing changes.
		if (ptsOffset > 0 && pts < ptsOffset + lastPts) {
			TixelLog.warnFormat("AMCDecoder", "Node(%s): fixing pts %d < %d + %d", this.nodeContext.getTag(), pts, lastPts, ptsOffset);
			pts = ptsOffset + lastPts;
		}

		lastPts = pts;

		sample.timestamp = pts;
		sample.flags = info.flags;
		sample.index = index;
		sample.value = buffer;

		this.outputPort.accept(sample);
	}

	@Override
	protected MediaFormat convertOutputFormat(MediaFormat outputFormat) {
		if (MediaFlags.hasFlagFour(this.mode)) {
			MediaFormats.copyColorFields(outputFormat, this.getInputFormat());
		}
		return outputFormat;
	}

	@Override
	public void setTimestamp(int extId, long when) {
		TixelLog.verboseFormat("AMCDecoder", "Node(%d, %s): releaseSample %d",
			this.nodeContext.getId(), this.nodeContext.getName(), extId);

		// Long.MAX_VALUE means drop the buffer without rendering; any other value renders it at
		// that time.
		if (Long.MAX_VALUE == when) {
			this.releaseOutput(extId);
		}
		else {
			this.renderOutput(extId, when);
		}
	}

	public final TimestampPort getTimestampPort(int id) {
		return 0 == id ? this : null;
	}
}
