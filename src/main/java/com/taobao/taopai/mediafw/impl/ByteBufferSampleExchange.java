/*
 * Repacks incoming PCM samples into output ByteBuffers of whatever size the consumer hands over,
 * running on a HandlerNode bound to the playback looper. onDispatch queues incoming samples and
 * onAction queues cleared output buffers; each then runs enterLoaded, which copies bytes from the
 * head input into the head output while both queues are non-empty. Filled outputs go to
 * upstream.accept, and inputs that are used up are handed back through downstream.setTimestamp.
 * configure must supply the sample rate and frame size first, and setConfig and setPort must
 * connect both ends before onConfigure succeeds.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.taopai.mediafw.ValueInput;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class ByteBufferSampleExchange extends HandlerNode implements Acceptor<Sample<ByteBuffer>>, ValueInput<ByteBuffer> {
	private ArrayDeque<Sample<ByteBuffer>> inQueue = new ArrayDeque<>();
	private ArrayDeque<Sample<ByteBuffer>> outQueue = new ArrayDeque<>();
	private Acceptor<Sample<ByteBuffer>> upstream;
	private TimestampPort downstream;
	private int flags;

	private int sampleRate;
	private int frameSize;
	/**
	 * Incremented in frames, not bytes (outputSize / frameSize), for the head input sample; reset
	 * to zero when that sample is used up.
	 */
	private int consumedBytes;

	@Override
	public Port getInput(int peer) {
		return getInputPort(peer);
	}

	@Override
	public Capability getConfig(int peer) {
		return setIdleState(peer);
	}

	public ByteBufferSampleExchange(NodeContext nodeContext, Looper playbackThreadLooper) {
		super(nodeContext, playbackThreadLooper);
	}

	void setUpstream(Acceptor<Sample<ByteBuffer>> upstream) {
		this.upstream = upstream;
	}

	@Override
	public void setConfig(int peer, Capability capability) {
		if (0 != peer) {
			throw new IndexOutOfBoundsException();
		}

		setUpstream((Acceptor<Sample<ByteBuffer>>)capability);
	}

	void setDownstream(TimestampPort downstream) {
		this.downstream = downstream;
	}

	@Override
	public void setPort(int peer, Port port) {
		if (0 != peer) {
			throw new IndexOutOfBoundsException();
		}

		setDownstream((TimestampPort)port);
	}

	public void configure(MediaFormat format) {
		final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		this.sampleRate = sampleRate;

		// Both values are divisors in doPrepare and enterIdle, so this must run before any sample
		// arrives.
		this.frameSize = MediaFormats.getPcmFrameSize(format);
	}

	@Override
	protected int onConfigure() {
		if (null == upstream) {
			TixelLog.infoFormat(
			  "ByteBufferSampleXCHG",
			  "Node(%d, %s): source port not connected",
			  nodeContext.getId(),
			  nodeContext.getName());
			return -1;
		}

		if (null == downstream) {
			TixelLog.infoFormat(
			  "ByteBufferSampleXCHG",
			  "Node(%d, %s): sink port not connected",
			  nodeContext.getId(),
			  nodeContext.getName());
			return -1;
		}

		return 0;
	}

	@Override
	public boolean accept(Sample<ByteBuffer> sample) {
		postStart(0, 0, sample);

		return true;
	}

	@Override
	public void setValue(int port, ByteBuffer buffer) {
		handleCommand(port, 0, buffer);
	}

	@Override
	protected void onOutputBuffer(int port) {
		flags |= 0x01;
		doStart();
	}

	@Override
	protected void onDispatch(int port, int arg, Object obj) {
		inQueue.addLast((Sample<ByteBuffer>)obj);
		TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): doInput in=%d", nodeContext.getId(), nodeContext.getName(), inQueue.size());

		enterLoaded();
	}

	@Override
	protected void onAction(int port, int arg, Object obj) {
		final Sample<ByteBuffer> currentSample = new Sample<>();
		currentSample.index = port;
		currentSample.value = (ByteBuffer)obj;
		// clear sets position to 0, which doPrepare reads as an output that has not been stamped
		// yet.
		currentSample.value.clear();

		outQueue.addLast(currentSample);
		TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): doOutput out=%d", nodeContext.getId(), nodeContext.getName(), outQueue.size());

		enterLoaded();
	}

	// time offset in microseconds of the frames already consumed from the current input sample
	private long enterIdle() {
		// For 1024 frames at 44100 Hz this gives 1024 * 1_000_000 / 44100 = 23219 µs.
		return (long) consumedBytes * 1000_000 / sampleRate;
	}

	private void enterLoaded() {
		while (true) {
			if (inQueue.isEmpty()) {
				break;
			}

			if (outQueue.isEmpty()) {
				break;
			}

			doPrepare();
		}

		doStart();
	}

	private void doPrepare() {
		Sample<ByteBuffer> in = inQueue.peekFirst();
		Sample<ByteBuffer> out = outQueue.peekFirst();

		// adjust audio timestamp
		if (out.value.position() == 0) {
			// Only the first input that contributes to an output sets its time, offset by the
			// frames already taken from that input.
			out.timestamp = in.timestamp + enterIdle();
			out.duration = in.duration + enterIdle();
		}

		out.flags = in.flags;

		// copy samples
		final int inputSize = in.value.remaining();
		final int outputSize = out.value.remaining();
		// A smaller input is copied whole and leaves the output queued to collect more, unless the
		// input carries end of stream, in which case the output is sent now.
		if (inputSize < outputSize) {
			out.value.put(in.value);

			TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): partial packet size=%d flags=%d pts=%d ", nodeContext.getId(), nodeContext.getName(), inputSize, out.flags, out.timestamp);

			out = ((out.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) ? out : null;
			inQueue.removeFirst();
			consumedBytes = 0;
		}
		else {
			final int limit = in.value.limit();
			// Narrowing the input limit copies exactly outputSize bytes; restoring the original
			// limit keeps the rest readable.
			in.value.limit(in.value.position() + outputSize);
			out.value.put(in.value);
			in.value.limit(limit);
			out.value.rewind();
			TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): send packet size=%d flags=%d pts=%d ", nodeContext.getId(), nodeContext.getName(), outputSize, out.flags, out.timestamp);

			outQueue.removeFirst();
			// A larger input stays at the head, and setting in to null keeps it from being handed
			// back yet; an exact fit removes it.
			if (inputSize > outputSize) {
				consumedBytes += outputSize / frameSize;
				in = null;
			}
			else {
				inQueue.removeFirst();
				consumedBytes = 0;
			}
		}

		if (null != in) {
			TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): releasing one in sample", nodeContext.getId(), nodeContext.getName());
			downstream.setTimestamp(in.index, Long.MAX_VALUE);
		}

		if (null != out) {
			TixelLog.verboseFormat("ByteBufferSampleXCHG", "Node(%d, %s): releasing one out sample", nodeContext.getId(), nodeContext.getName());

			if ((out.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				// Bit 1 stops doStart from emitting a second end-of-stream sample.
				flags |= 2;
			}

			upstream.accept(out);
		}
	}

	// flags bit 0: input has ended, bit 1: end of stream already passed on
	private void doStart() {
		if (0 == (flags & 0x01)) {
			return;
		}

		if (0 != (flags & 0x02)) {
			return;
		}

		// mark the last pending input sample as end of stream
		if (!inQueue.isEmpty()) {
			// Tagging the last queued input defers end of stream until doPrepare reaches it; bit 1
			// is set now so this happens only once.
			final Sample<ByteBuffer> last = inQueue.getLast();
			last.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
			this.flags |= 2;

			return;
		}

		if (!outQueue.isEmpty()) {
			// With no input pending, a free output buffer is sent flagged only as end of stream;
			// if none is free, bit 1 stays clear and a later enterLoaded tries again.
			final Sample<ByteBuffer> sample = outQueue.removeFirst();
			sample.value.rewind();
			sample.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
			upstream.accept(sample);

			flags |= 2;
		}
	}

	public ValueInput<ByteBuffer> getInputPort(int peer) {
		if (0 == peer) {
			return this;
		}
		else {
			return null;
		}
	}

	public Acceptor<Sample<ByteBuffer>> setIdleState(int peer) {
		if (0 == peer) {
			return this;
		}
		else {
			return null;
		}
	}
}
