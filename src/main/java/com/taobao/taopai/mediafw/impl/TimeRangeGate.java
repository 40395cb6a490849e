package com.taobao.taopai.mediafw.impl;

/**
 * Passes samples through unchanged until the end time is reached on a sync sample, then ends the
 * stream for good.
 */
public class TimeRangeGate implements TimedStream {

	private final long origin;
	private final long endTime;
	private boolean ended;

	/**
	 * 
	 * @param origin
	 *            position the stream starts from
	 * @param endTime
	 *            once a sync sample at or beyond this time is met, every following sample ends the stream
	 */
	public TimeRangeGate(long origin, long endTime) {
		this.origin = origin;
		this.endTime = endTime;
	}

	@Override
	public long getPosition() {
		return origin;
	}

	@Override
	public long adjustTimestamp(long timestamp) {
		return timestamp;
	}

	@Override
	public long toPresentationTime(long timestamp) {
		return timestamp - origin;
	}

	@Override
	public int resolveAction(long timestamp, int flags) {
		// Once ended, every later sample also returns 3, even ones before endTime.
		if (ended) {
			return 3;
		}

		// Only a sync sample (flags bit 1) can end the stream, so non-sync samples past endTime
		// still pass with 0.
		if (timestamp >= endTime && 0 < (flags & 1)) {
			ended = true;
			return 3;
		}

		return 0;
	}

	@Override
	public int getFrameIndex(long timestamp) {
		return 3;
	}

}
