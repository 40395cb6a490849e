/*
 * Runs a native filter graph, parsed from a text description, on audio. Sink ports take samples
 * from upstream writers and push them into the graph's buffer sources; source ports let downstream
 * readers pull filtered audio out. enterIdle must run after configureAudioSink and before any port
 * is used, because it configures the graph and builds the port arrays from the graph's audio and
 * video node counts. Work alternates between pullGraphOutput, which lets every consumer read until
 * none gets data, and pumpSinks, which feeds the inputs the graph asks for. It stops once every
 * source port has reached end of stream.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.FFFilterGraph;
import com.taobao.taopai.media.ff.FormatConverter;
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
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.log.TixelLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FilterGraphRunner extends HandlerNode {

	private FFFilterGraph graph = new FFFilterGraph();

	/**
	 * Output side: port i reads graph output i through readAudio.
	 */
	private SourcePort[] sourcePorts;

	/**
	 * Input side: port i writes into graph buffer source i.
	 */
	private SinkPort[] sinkPorts;

	/**
	 * Bit 1 is set once every source port has reached end of stream, and it halts onAsyncOutput.
	 */
	private int state3;

	@Override
	public Port getInput(int id) {
		return getSourcePort(id);
	}

	@Override
	public Capability getConfig(int id) {
		return getSinkPort(id);
	}

	public FilterGraphRunner(NodeContext nodeContext, Looper looper, String desc) {
		super(nodeContext, looper);
		this.graph.parse(desc);
	}

	public void configureAudioSink(int id, MediaFormat format, int maxFrameSize) {
		// The sink accepts exactly one sample rate, sample format, channel layout and channel
		// count, all taken from the given format; the layout is derived from the channel count.
		int[] sampleRates = { format.getInteger(MediaFormat.KEY_SAMPLE_RATE) };
		int[] sampleFormats = { FormatConverter.toNativeMode(MediaFormats.getPcmEncoding(format)) };
		int[] channelCounts = { format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) };
		long[] channelLayouts = { FormatConverter.toChannelLayout(channelCounts[0]) };

		graph.setAudioBufferSink(id, sampleRates, sampleFormats, channelLayouts, channelCounts);

		// A non-positive maxFrameSize leaves the graph's frame size unset.
		if (0 < maxFrameSize) {
			graph.setBufferSinkFrameSize(id, maxFrameSize);
		}
	}

	public void enterIdle() {
		this.graph.configure();

		final int n1 = this.graph.getAudioNodeCount();
		this.sinkPorts = new SinkPort[n1];

		for (int i = 0; i < n1; ++i) {
			this.sinkPorts[i] = new SinkPort(i);
		}

		final int n2 = this.graph.getVideoNodeCount();
		this.sourcePorts = new SourcePort[n2];

		for (int i = 0; i < n2; ++i) {
			this.sourcePorts[i] = new SourcePort(i);
		}
	}

	public FlushablePort getSourcePort(int id) {
		return sourcePorts[id];
	}

	@Override
	public void setConfig(int id, Capability cons) {
		// Wires the downstream consumer that reads from source port id; setPort below wires the
		// upstream output for sink port id.
		this.sourcePorts[id].consumer = (SampleSource<Sample<ByteBuffer>>) cons;
	}

	public InputCapable getSinkPort(int id) {
		return this.sinkPorts[id];
	}

	@Override
	public void setPort(int id, Port anchor) {
		this.sinkPorts[id].source = (SampleOutput<Sample<ByteBuffer>>) anchor;
	}

	@Override
	protected void onStart() {
		// The first pull pass is posted at start so output that is already available gets read.
		this.postOutputCommand(0);
	}

	@Override
	protected void onOutputBuffer(int id) throws Throwable {
		// Bit 1 on a sink port marks its input as ended, so handleSinkEos turns a failed write
		// into end of stream for the graph.
		this.sinkPorts[id].state |= 1;
		this.onAsyncOutput(id);
	}

	@Override
	protected void onAsyncOutput(int tag) throws Throwable {
		// Keeps going while some consumer asked for data, feeding the graph between pulls; it
		// stops when all outputs have ended or a sink had no input to give.
		while (pullGraphOutput()) {
			if ((1 & state3) > 0) {
				return;
			}
			// With no sink ports the loop ends after a single pull.
			if (!(0 < this.sinkPorts.length && pumpSinks())) {
				break;
			}
		}
	}

	@Override
	protected void onAsyncInput(int id) throws Throwable {
		// New input arrives: the graph is fed first, then output is pulled.
		this.pumpSinks();
		this.onAsyncOutput(0);
	}

	@Override
	protected void onRelease () {
		graph.close();
	}

	// returns false if some sink port has no input
	private boolean pumpSinks() {
		// Only sources with a positive request count are written; the upstream output calls back
		// into writeSample, which forwards to writeAudio. A negative write result is accepted once
		// that sink's input has ended.
		boolean ok = true;

		for (int i = 0; i < this.sinkPorts.length; ++i) {

			final SinkPort sink = this.sinkPorts[i];
			int count = this.graph.getBufferSourceRequestCount(i);
			TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): sink port %d request count %d", this.nodeContext.getId(), this.nodeContext.getName(),
				i, count);

			if (0 < count) {
				final int rv = sink.source.write(sink);

				if (rv < 0 && !handleSinkEos(i, sink)) {
					TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): sink port %d no input: rv=%d", this.nodeContext.getId(), this.nodeContext.getName(),
						i, rv);
					ok = false;
				}

			}
		}

		return ok;
	}

	private boolean handleSinkEos(int id, SinkPort sink) {
		// A sink not marked as ended (bit 0x01) simply has no input yet.
		if (0 == (sink.state & 0x01)) {
			return false;
		}

		// Bit 0x02 ensures end of stream is written to the graph only once per sink, even if later
		// writes keep failing.
		if (0 == (sink.state & 0x02)) {
			TixelLog.debugFormat("FilterGraphRunner", "Node(%d, %s): sink port %d eos", this.nodeContext.getId(), this.nodeContext.getName(), id);
			this.graph.writeEndOfStream(id);
			sink.state |= 0x02;
		}

		return true;
	}

	private void onSourceReady(int id, SourcePort source) {
		// Marks this source as ended and tags the node with its index.
		source.readyFlags |= 0x01;

		this.nodeContext.setTag(id);

		boolean ready = true;

		// E.g. with two sources where only source 0 has ended, ready stays false; once source 1
		// ends too, bit 1 of state3 is set.
		for (SourcePort sinkPort : sourcePorts) {
			ready = ready && (0 != (sinkPort.readyFlags & 1));
		}

		if (ready) {
			this.state3 |= 1;
		}
	}

	private int writeAudioSample(int id, Sample<ByteBuffer> sample) {
		TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): writeAudio index=%d", this.nodeContext.getId(), this.nodeContext.getName(),
			id);
		return graph.writeAudio(id, sample.value, sample.timestamp);
	}

	private boolean pullGraphOutput() {
		for (;;) {
			boolean output = false;
			boolean request = false;

			for (int i = 0; i < this.sourcePorts.length; ++i) {
				SourcePort source = this.sourcePorts[i];
				source.produced = false;
				// A consumer read may call back into SourcePort.read, which sets produced; that
				// counts as a request even if the graph had no data.
				int rv = source.consumer.read(source);
				request |= source.produced;
				// got data
				if (0 < rv) {
					output |= true;
				}
				// end of stream
				else if (-541478725 == rv) {
					onSourceReady(i, source);
				}
			}

			TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): pull graph output: output=%b request=%b", this.nodeContext.getId(), this.nodeContext.getName(),
				output, request);

			// Any data read means more may follow, so every source is polled again; the method
			// returns only after a round with no data, reporting whether any consumer asked.
			if (output) {
				continue;
			}

			return request;
		}
	}

	private class SourcePort implements FlushablePort, SampleReader {

		final int index;

		SampleSource<Sample<ByteBuffer>> consumer;

		boolean produced;

		int readyFlags;

		public SourcePort(int index) {
			this.index = index;
		}

		public int read(Sample<ByteBuffer> sample) {
			produced = true;
			// On success the limit is set to the current position plus rv, so exactly the rv bytes
			// after the position are exposed.
			int rv = graph.readAudio(this.index, sample.value);
			if (0 <= rv) {
				((Buffer) sample.value).limit(sample.value.position() + rv);
			}
			return rv;
		}

		@Override
		public int readSample(Object opaque) {
			return read((Sample<ByteBuffer>) opaque);
		}

		@Override
		public void flush() {
			TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): requestSample %d",
				FilterGraphRunner.this.nodeContext.getId(), FilterGraphRunner.this.nodeContext.getName(), this.index);
			// A flush from downstream only posts another pull pass.
			FilterGraphRunner.this.postOutputCommand(0);
		}
	}

	private class SinkPort implements InputCapable, SampleWriter<Sample<ByteBuffer>> {

		int state;

		SampleOutput<Sample<ByteBuffer>> source;

		final int index;

		SinkPort(int index) {
			this.index = index;
		}

		@Override
		public void attachPort(Port anchor) {
			TixelLog.verboseFormat("FilterGraphRunner", "Node(%d, %s): sink port sample available: %d", FilterGraphRunner.this.nodeContext.getId(), FilterGraphRunner.this.nodeContext.getName(), this.index);
			// Upstream has a sample for this sink, so an input pass is posted with its index.
			postInputCommand(this.index);
		}

		@Override
		public int writeSample(Sample<ByteBuffer> sample) {
			return writeAudioSample(index, sample);
		}
	}
}
