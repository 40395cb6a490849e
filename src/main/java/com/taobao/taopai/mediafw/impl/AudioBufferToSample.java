/*
 * Turns PCM audio pulled from a SampleReader into timestamped ByteBuffer samples, resampled to
 * another rate when asked. configure must run first: it sets the input rate and the frame size
 * that every timestamp and frame count divides by, and it creates a ResampleContext only when the
 * target rate differs. read either fills a pooled buffer directly, or reads into scratch, converts
 * into a pooled buffer and then drains the whole buffers the resampler still holds.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.Nullable;

import com.taobao.taopai.media.ff.FormatConverter;
import com.taobao.taopai.media.ff.ResampleContext;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleReader;
import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class AudioBufferToSample extends BufferNode<ByteBuffer> implements SampleSource<ByteBuffer> {
	private final FrameSink listener;
	private final ByteBuffer scratchBuffer = ByteBuffer.allocateDirect(8 * 1024);

	private ResampleContext resampler;
	private int sampleRate;
	private int frameSize;
	/**
	 * Running count of frames delivered; each sample's timestamp is pts * 1_000_000 / sampleRate,
	 * so 44100 frames at 44100 Hz give 1_000_000 µs.
	 */
	private long pts;

	public AudioBufferToSample(NodeContext nodeContext, @Nullable FrameSink listener) {
		super(nodeContext);
		this.listener = listener;
	}

	public void configure(int sampleRate, int encoding, int channelCount, int targetSampleRate) {
		this.sampleRate = sampleRate ;
		this.frameSize = MediaFormats.computeFrameSize(encoding, channelCount);

		// If createResampler fails it returns null, which leaves read on the direct path with no
		// rate change.
		if (targetSampleRate != sampleRate) {
			this.resampler = createResampler(sampleRate, encoding, channelCount, targetSampleRate);
		}
	}

	@Override
	public int finish() {
		if (null != listener) {
			listener.setSink(this);
		}

		return 0;
	}

	@Override
	public int reset() throws Throwable {
		if (null != listener) {
			final Future<Void> future = listener.writeAsync(null);
			if (null != future) {
				future.get();
			}
		}

		return 0;
	}

	@Override
	public int read(SampleReader<ByteBuffer> reader) {
		if (null == resampler) {
			return readDirect(reader);
		}
		else {
			return readAndResample(reader);
		}
	}

	private int readDirect(SampleReader<ByteBuffer> reader) {
		final Sample<ByteBuffer> buffer = takeBuffer();
		if (null != buffer) {
			final int size = reader.readSample(buffer.value);
			if (size > 0) {
				TixelLog.warnFormat(
				  "AudioBufferToSample",
				  "Node(%d, %s): read sample size %d",
				  nodeContext.getId(),
				  nodeContext.getName(),
				  size);
				buffer.value.limit(size);
				// With a frame size of 4, a 4096-byte read is 1024 frames, so this sample is
				// stamped at the old pts and pts then advances by 1024.
				final int frames = size / frameSize;
				buffer.timestamp = pts * 1_000_000 / sampleRate;
				pts += frames;

				TixelLog.verboseFormat("AudioBufferToSample", "readSampleFast, sending sample pts=%d", pts);
				deliverBuffer(buffer);
			}
			else {
				queueBuffer(buffer);
			}
			return size;
		}
		else {
			// dropping sample when buffer is unavailable
			TixelLog.warnFormat(
			  "AudioBufferToSample",
			  "Node(%d, %s): dropping audio sample",
			  nodeContext.getId(),
			  nodeContext.getName());

			// The reader's data is still consumed, into scratch, and then discarded, so the source
			// keeps moving while no pooled buffer is free.
			scratchBuffer.clear();
			return reader.readSample(scratchBuffer);
		}
	}

	private int readAndResample(SampleReader<ByteBuffer> reader) {
		scratchBuffer.clear();
		final int size = reader.readSample(scratchBuffer);
		if (size <= 0) {
			return size;
		}

		// The input is already in scratch at this point, so without an output buffer these frames
		// are lost while size is still reported.
		final Sample<ByteBuffer> buffer = takeBuffer();
		if (null == buffer) {
			// no output buffer available
			return size;
		}
		// The timestamp comes from pts before conversion, and pts advances by the output frame
		// count only after delivery.
		buffer.timestamp = pts * 1_000_000 / sampleRate;

		final ByteBuffer dst = buffer.value;
		final int dstFrames = dst.capacity() / frameSize;
		final int srcFrames = size / frameSize;
		int frames = resampler.convert(dst, dstFrames, scratchBuffer, srcFrames);
		dst.limit(frameSize * frames);

		TixelLog.verboseFormat("AudioBufferToSample", "readAndResample, sending sample pts=%d", pts);
		deliverBuffer(buffer);
		pts += frames;

		drainBuffered();

		return size;
	}

	private void drainBuffered() {
		while (true) {
			final Sample<ByteBuffer> buffer = takeBuffer();
			if (null == buffer) {
				return;
			}
			final int dstFrames = buffer.value.capacity() / frameSize;
			// getOutSampleCount(0) is what the resampler could emit with no new input; a buffer is
			// filled only when that covers it entirely, otherwise it goes back to the pool and the
			// backlog waits for the next read.
			final int bufferedSamples = resampler.getOutSampleCount(0);
			if (bufferedSamples < dstFrames) {
				queueBuffer(buffer);
				return;
			}
			buffer.timestamp = pts * 1_000_000 / sampleRate;
			final int frames = resampler.convert(buffer.value, dstFrames, null, 0);
			buffer.value.limit(frameSize * frames);
			TixelLog.verboseFormat("AudioBufferToSample", "readBuffered sending sample pts=%d", pts);
			deliverBuffer(buffer);
			pts += frames;
		}
	}

	private static ResampleContext createResampler(int inRate, int encoding, int channelCount, int outRate) {
		final int format = FormatConverter.fromNativeMode(encoding);
		if (-1 == format) {
			TixelLog.errorFormat("AudioBufferToSample", "unsupported pcm encoding: %d", encoding);
			return null;
		}

		final long channelLayout = FormatConverter.toChannelLayout(channelCount);
		if (0 == channelLayout) {
			TixelLog.errorFormat("AudioBufferToSample", "unsupported channel count: %d", channelCount);
			return null;
		}

		final ResampleContext resampleContext = new ResampleContext();
		// Input and output share channel layout and sample format, so only the rate changes; on
		// failure the context is closed before null is returned.
		int result = resampleContext.configure(channelLayout, format, inRate, channelLayout, format, outRate);
		if (result != 0) {
			TixelLog.errorFormat("AudioBufferToSample", "failed to create resampler: %d", result);
			resampleContext.close();
			return null;
		}

		return resampleContext;
	}
}
