/*
 * Maps sample timestamps from a selected source range [start, end) onto a continuing output
 * timeline, so that range can be played again and again. cursor accumulates output time covered by
 * earlier passes; resolveAction and getFrameIndex advance it and return 3 once the duration
 * derived by the Builder is reached.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.tixel.log.TixelLog;

public class AudioRangeRepeater implements TimedStream {
	private final long start;
	private final long end;
	private final long duration;

	private long cursor;

	private AudioRangeRepeater(Builder builder) {
		this.start = builder.start;

		// An end at or before start is replaced by Long.MAX_VALUE; duration below still uses the
		// builder's own start and end.
		if (builder.end <= this.start) {
			this.end = Long.MAX_VALUE;
			TixelLog.errorFormat(
			  "AudioRangeRepeater",
			  "invalid range: %d -> %d",
			  builder.start,
			  builder.end);
		}
		else {
			this.end = builder.end;
		}

		this.duration = builder.computeDuration();
	}

	@Override
	public long getPosition() {
		return start;
	}

	@Override
	public long toPresentationTime(long timestamp) {
		// Wraps the timestamp into the range: start 1000, end 5000 and timestamp 9500 give 1000 +
		// 1500 = 2500.
		return start + (timestamp % (end - start));
	}

	@Override
	public int getFrameIndex(long delta) {
		cursor += delta - start;
		if (cursor >= duration) {
			return 3;
		}
		else {
			return 1;
		}
	}

	@Override
	public int resolveAction(long timestamp, int status) {
		if (timestamp >= end) {
			// Reaching end adds one full range length to cursor for the next pass.
			cursor += end - start;
			return 1;
		}

		if (timestamp < start) {
			TixelLog.errorFormat(
			  "AudioRangeRepeater",
			  "BUG: sample time before selected range: %d < %d",
			  timestamp,
			  start);

			return 2;
		}

		if (adjustTimestamp(timestamp) >= duration) {
			return 3;
		}
		else {
			return 0;
		}
	}

	@Override
	public long adjustTimestamp(long pts) {
		// Clamped at zero; start 1000, cursor 4000 and pts 1500 give 4500.
		final long adjusted = Math.max(0, pts - start);

		return cursor + adjusted;
	}

	public static class Builder {
		private long start;
		private long end = Long.MAX_VALUE;
		private long duration = 0;
		private boolean unbounded;
		private boolean loop;

		public Builder() {
		}

		public Builder setRange(long start, long end) {
			this.start = start;
			this.end = end;
			return this;
		}

		public Builder setUnbounded(boolean unbounded) {
			this.unbounded = unbounded;
			return this;
		}

		public Builder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		public Builder setLoop(boolean loop) {
			this.loop = loop;
			return this;
		}

		/**
		 * An unbounded builder wins, then an explicit nonzero duration, then the range length.
		 */
		long computeDuration() {
			if (this.unbounded) {
				return Long.MAX_VALUE;
			}

			if (0 != this.duration) {
				return duration;
			}

			return end - start;
		}

		public AudioRangeRepeater build() {
			return new AudioRangeRepeater(this);
		}
	}
}
