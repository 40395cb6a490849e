/*
 * Reads compressed samples from a media file with MediaExtractor and pushes them to per-track
 * sinks from the node's handler. setDataSource builds one ExtractorTrack per track, and setConfig
 * attaches a sink to a track. onStart then selects the tracks that have sinks, seeks to the seek
 * filter's position and pumps samples until readNextSample returns false. An optional TimedStream
 * filter can drop samples, loop back to its position or end the stream.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleReader;
import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.android.media.MediaSources;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.media.MediaFlags;
import com.taobao.tixel.media.MediaMarker;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class MediaExtractorSource extends HandlerNode {

	final private int mediaFlags;
	final private ErrorReporter tracker;

	private MediaExtractor extractor;
	private TimedStream seekFilter;
	private ExtractorTrack[] tracks;

	/**
	 * Per-track port holding the time and flags of the sample being dispatched; dispatchSample
	 * fills them just before the sink reads.
	 */
	private class ExtractorTrack implements FlushablePort, SampleReader<Sample<ByteBuffer>> {

		final int trackIndex;
		int sampleFlags;
		long sampleTimeUs;
		MediaFormat format;
		SampleSource<Sample<ByteBuffer>> sink;

		public ExtractorTrack(int trackIndex) {
			this.trackIndex = trackIndex;
		}

		@Override
		public void flush() {
			postOutputCommand(trackIndex);
		}

		@Override
		public int readSample(Sample<ByteBuffer> sample) {
			return this.fillSampleBuffer(sample);
		}

		public int fillSampleBuffer(Sample<ByteBuffer> sample) {
			ByteBuffer buffer = sample.value;
			sample.duration = sample.timestamp = this.sampleTimeUs;
			sample.flags = this.sampleFlags;

			int offset = buffer.position();
			int bytes = extractor.readSampleData(buffer, offset);
			// readSampleData writes at the buffer's position. A positive count moves the limit to
			// cover the new data (position 16 plus 1200 bytes gives limit 1216); a negative count
			// is returned as is.
			if (0 < bytes) {
				((Buffer) buffer).limit(offset + bytes);
			}

			TixelLog.verboseFormat("DefaultMediaExtractor", "Node(%d, %s): readSample track=%d %d +%d pts=%d", nodeContext.getId(), nodeContext.getName(), this.trackIndex,
					offset, bytes, sample.timestamp);

			return bytes;
		}

	}

	@Override
	public Port getInput(int portIndex) {
		return getInputPort(portIndex);
	}

	public MediaExtractorSource(NodeContext nodeContext, Looper looper) {
		this(nodeContext, looper, 0, TrackerConstants.TRACKER);
	}

	public MediaExtractorSource(NodeContext nodeContext, Looper looper, int mediaFlags, ErrorReporter tracker) {
		super(nodeContext, looper);
		this.mediaFlags = mediaFlags;
		this.tracker = tracker;
	}

	public FlushablePort getInputPort(int port) {

		// Null for an out-of-range port or before setDataSource has built the tracks.
		return (null == this.tracks || this.tracks.length <= port) ? null : this.tracks[port];
	}

	@Override
	public void setConfig(int port, Capability sink) {

		this.tracks[port].sink = (SampleSource) sink;
	}

	public void setDataSource(@NonNull String s) throws IOException {
		setDataSource(new MediaSourceSpec(s));
	}

	public void setDataSource(@NonNull MediaMarker marker) throws IOException {
		MediaSourceSpec spec = (MediaSourceSpec) marker;
		MediaExtractor extractor = this.extractor;
		// The old extractor is released and the track array rebuilt, so sinks attached earlier are
		// dropped.
		if (null != extractor) {
			extractor.release();
			this.extractor = null;
		}

		extractor = new MediaExtractor();
		MediaSources.setDataSource(extractor, spec);

		this.extractor = extractor;
		int count = extractor.getTrackCount();
		this.tracks = new ExtractorTrack[count];

		for (int i = 0; i < count; ++i) {
			this.tracks[i] = new ExtractorTrack(i);
			this.tracks[i].format = extractor.getTrackFormat(i);
			MediaSources.applyRotation(spec, this.tracks[i].format);

			// With this flag set, video tracks take color information from their codec config; a
			// failure is reported to the tracker and the track is kept.
			if (MediaFlags.hasFlagFour(this.mediaFlags)) {
				MediaFormat format = tracks[i].format;
				String mime = MediaFormats.getMimeType(format, "");
				if (MediaFormats.isVideoMime(mime)) {
					try {
						MediaFormats.applyColorFromCodecConfig(format);
					} catch (Exception e) {
						tracker.reportException(e);
					}
				}
			}
		}
	}

	public void setSeekFilter(TimedStream filter) {

		this.seekFilter = filter;
	}

	public MediaFormat getTrackFormat(int track) {

		return this.tracks[track].format;
	}

	@Override
	protected int onConfigure() throws Throwable {
		if (null == extractor) {
			return -1;
		}

		return 0;
	}

	@Override
	protected void onStart() throws Throwable {

		for (ExtractorTrack track : this.tracks) {
			if (null == track.sink) {
				this.extractor.unselectTrack(track.trackIndex);
			} else {
				this.extractor.selectTrack(track.trackIndex);

				TixelLog.infoFormat("DefaultMediaExtractor", "Node(%d, %s): selectTrack %d", this.nodeContext.getId(), this.nodeContext.getName(), track.trackIndex);
			}
		}

		if (null != seekFilter) {
			// seekTo takes microseconds and lands on the previous sync sample, so earlier samples
			// can follow and are left to the filter.
			extractor.seekTo(seekFilter.getPosition(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}

		onAsyncOutput(0);
	}

	@Override
	protected void onOutputBuffer(int index) throws Throwable {

		releaseTracks();
	}

	@Override
	protected void onRelease() throws Throwable {

	}

	private void releaseTracks() {

		for (ExtractorTrack track : this.tracks) {
			if (null != track.sink) {
				this.nodeContext.setTag(track.trackIndex);
			}
		}
	}

	@Override
	protected void onAsyncOutput(int what) throws Throwable {

		// Pumps until a sink refuses a sample or the stream ends; a loop-back at end of stream
		// keeps it running.
		while (readNextSample())
			;
	}

	@Override
	protected int processPair(int position, int flags) {
		// Example: 1500 ms becomes 1500000 µs before the seek.
		long us = TimeUnit.MILLISECONDS.toMicros(position);
		extractor.seekTo(us, flags);

		return 0;
	}

	@Override
	public void close() {
		if (null != extractor) {
			extractor.release();
			extractor = null;
		}
	}

	private boolean readNextSample() {

		long timestamp = extractor.getSampleTime();

		TixelLog.verboseFormat("DefaultMediaExtractor", "Node(%d, %s): sample timestamp=%d", nodeContext.getId(), nodeContext.getName(), timestamp);

		// A negative sample time means no samples remain; pumping continues only if
		// handleEndOfStream looped back instead of relaying the end.
		if (timestamp < 0) {
			return !this.handleEndOfStream();
		}

		int flags = extractor.getSampleFlags();
		int status;
		if (null == seekFilter) {
			status = this.dispatchSample(timestamp, flags);
		} else {
			switch (seekFilter.resolveAction(timestamp, flags)) {
			case 1:
				// seek back to the start position
				long offset = seekFilter.getPosition();
				extractor.seekTo(offset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

				status = 0;
				break;

			case 2:
				// drop the sample
				extractor.advance();

				status = 0;
				break;

			case 3:
				// end of stream
				handleEndOfStream();

				status = -1;
				break;

			default:
				timestamp = seekFilter.adjustTimestamp(timestamp);

				status = this.dispatchSample(timestamp, flags);
				break;
			}
		}

		// status >= 0: success
		// status < 0: failure

		return status >= 0;
	}

	private boolean handleEndOfStream() {

		boolean relayEos = true;

		if (null != seekFilter) {

			// duration of the last connected track
			long durationUs = Long.MIN_VALUE;
			for (ExtractorTrack track : this.tracks) {
				if (null != track.sink) {
					// The loop overwrites each time, so the last connected track's duration is
					// used, or Long.MIN_VALUE if none is connected or known.
					durationUs = MediaFormats.getDurationUs(track.format, Long.MIN_VALUE);
				}
			}

			int index = seekFilter.getFrameIndex(durationUs);
			// Frame index 1 requests another pass, so the extractor seeks back and end of stream
			// is withheld.
			if (1 == index) {
				long timestamp = seekFilter.getPosition();
				extractor.seekTo(timestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				relayEos = false;
			}
		}

		if (relayEos) {
			releaseTracks();
		}

		return relayEos;
	}

	private int dispatchSample(long timestamp, int flags) {

		int index = extractor.getSampleTrackIndex();
		ExtractorTrack trackInfo = tracks[index];
		trackInfo.sampleFlags = flags;
		trackInfo.sampleTimeUs = timestamp;

		int status;

		if (null == trackInfo.sink) {
			TixelLog.warnFormat("DefaultMediaExtractor", "sample track=%d ignored", index);
			status = -1;
		} else {
			// The sink is given the track as a SampleReader and pulls the data through readSample.
			status = trackInfo.sink.read(trackInfo);
		}

		// advance the extractor onto next sample
		if (status >= 0) {
			// The extractor advances only on success, so a refused sample stays current and is
			// offered again on the next pump.
			extractor.advance();
		}

		return status;
	}
}
