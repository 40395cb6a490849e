/*
 * Tracks a single forward timeline from startTime. getFrameIndex adds each delta to position and
 * returns 3 once endTime is reached, while adjustTimestamp offsets sample times by that position
 * and resolveAction returns 3 for adjusted times at or past endTime.
 */
package com.taobao.taopai.mediafw.impl;

public class FixedTimeline implements TimedStream {
	private final long startTime;
	private final long endTime;
	private long position;
	private long lastDelta;

	public FixedTimeline(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.position = startTime;
	}

	@Override
	public long getPosition() {
		if (position < 0) {
			return -startTime;
		}
		else {
			return 0;
		}
	}

	@Override
	public long toPresentationTime(long timestamp) {
		if (0 == lastDelta) {
			return timestamp + this.startTime;
		}
		else {
			// Once a delta is known, timestamps wrap modulo it.
			return this.startTime + (timestamp % lastDelta);
		}
	}

	@Override
	public int resolveAction(long timestamp, int status) {
		if (adjustTimestamp(timestamp) >= endTime) {
			return 3;
		}

		return 0;
	}

	@Override
	public long adjustTimestamp(long pts) {
		return position + pts;
	}

	@Override
	public int getFrameIndex(long delta) {
		lastDelta = delta;
		position += delta;
		if (position >= endTime) {
			return 3;
		}
		else {
			return 1;
		}
	}
}
