/*
 * Buffers samples between a reader-fed input and a writer-fed output in a queue that the lock on
 * this guards together with flags. read copies each sample into a newly allocated direct buffer,
 * shifts its times by timeOffset, and posts event 1 when it adds to an empty queue; write hands
 * queued samples to the writer. setBufferSize must be called before finish, and both ports must be
 * connected for process to succeed.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.GuardedBy;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleOutput;
import com.taobao.taopai.mediafw.SampleReader;
import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.taopai.mediafw.SampleWriter;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class SampleQueue extends AbstractMediaNode implements SampleSource<Sample<ByteBuffer>>, SampleOutput<Sample<ByteBuffer>> {
	private FlushablePort inputPort;
	private InputCapable outputPort;

	/**
	 * read refuses new samples with -11 once ten are queued.
	 */
	private int capacity = 10;
	@GuardedBy("this")
	private final ArrayDeque<Sample<ByteBuffer>> queue = new ArrayDeque<>();
	@GuardedBy("this")
	private int flags;
	private int bufferSize;
	private long timeOffset;

	@Override
	public Port getInput(int peer) {
		return getInputPort(peer);
	}

	@Override
	public Capability getConfig(int peer) {
		return getOutputPort(peer);
	}

	public SampleQueue(NodeContext nodeContext) {
		super(nodeContext);
	}

	void setInputPort(FlushablePort inputPort) {
		this.inputPort = inputPort;
	}

	@Override
	public void setPort(int peer, Port port) {
		if (0 != peer) {
			throw new IndexOutOfBoundsException();
		}

		setInputPort((FlushablePort)port);
	}

	void setOutputPort(InputCapable outputPort) {
		this.outputPort = outputPort;
	}

	@Override
	public void setConfig(int peer, Capability capability) {
		if (0 != peer) {
			throw new IndexOutOfBoundsException();
		}

		setOutputPort((InputCapable)capability);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setTimeOffset(long timeOffet) {
		this.timeOffset = timeOffet;
	}

	@Override
	public int process() throws Throwable {
		if (null == outputPort || null == inputPort) {
			TixelLog.debugFormat(
			  "SampleQueue",
			  "Node(%d, %s): realize: port not connected",
			  nodeContext.getId(),
			  nodeContext.getName());
			return -1;
		}

		return 0;
	}

	@Override
	public int finish() {
		if (0 == bufferSize) {
			// read allocates each sample's buffer at this size, so zero is rejected here.
			throw new IllegalStateException("buffer size not set: " + bufferSize);
		}

		return 0;
	}

	@Override
	protected void onSinkEos(int peer) {
		boolean signal;
		synchronized (this) {
			// bit 0: input has ended
			flags |= 1;
			// If samples remain queued, end of stream is reported later by write once they drain.
			signal = queue.isEmpty();
		}

		if (signal) {
			nodeContext.setTag(0);

			final InputCapable outputPort = this.outputPort;
			if (null != outputPort) {
				outputPort.attachPort(this);
			}
		}
	}

	@Override
	public int read(SampleReader<Sample<ByteBuffer>> reader) {
		{
			synchronized (this) {
				if (queue.size() >= capacity) {
					TixelLog.warnFormat(
					  "SampleQueue",
					  "Node(%d, %s): sample queue is full",
					  nodeContext.getId(),
					  nodeContext.getName());
					return -11;
				}
			}
		}

		final Sample<ByteBuffer> sample = new Sample<>();
		// A new buffer for each sample means queued samples never share storage with later reads.
		sample.value = ByteBuffer.allocateDirect(bufferSize);

		final int result = reader.readSample(sample);
		if (result >= 0) {
			// Timestamp and duration get the same offset; a negative result is returned without
			// queueing the sample.
			sample.timestamp += timeOffset;
			sample.duration += timeOffset;

			boolean signal;
			synchronized (this) {
				// Only a read into an empty queue posts the event; reads into a non-empty queue
				// post nothing.
				signal = queue.isEmpty();
				queue.add(sample);
			}

			if (signal) {
				nodeContext.postEvent(1, 0);
			}
		}

		return result;
	}

	@Override
	public int write(SampleWriter<Sample<ByteBuffer>> writer) {
		final Sample<ByteBuffer> sample;

		synchronized (this) {
			sample = queue.poll();
			if (null == sample && 0 != (flags & 1)) {
				// input has ended and the queue is drained
				nodeContext.setTag(0);

				// This return happens only after input has ended and every queued sample has been
				// written, which sets it apart from -11 for a queue that is only empty for now.
				return -541478725;
			}
		}

		if (null == sample) {
			// An empty queue while input continues flushes the input port and returns -11.
			inputPort.flush();

			return -11;
		}

		// The writer's result is returned unchanged; the sample has already left the queue
		// whatever it returns.
		final int result = writer.writeSample(sample);

		return result;
	}

	@Override
	public void sendCommand(int code, int flags) {
		switch (code) {
			case 1: {
				// Command 1 attaches this node to the output port again, as onSinkEos does when
				// the queue is already empty.
				final InputCapable outputPort = this.outputPort;
				if (null != outputPort) {
					outputPort.attachPort(this);
				}
			}
			break;
		}
	}

	@Override
	public int reset() {
		return 0;
	}

	public SampleSource<Sample<ByteBuffer>> getOutputPort(int port) {
		if (0 == port) {
			return this;
		}
		else {
			return null;
		}
	}

	public SampleOutput<Sample<ByteBuffer>> getInputPort(int port) {
		if (0 == port) {
			return this;
		}
		else {
			return null;
		}
	}
}
