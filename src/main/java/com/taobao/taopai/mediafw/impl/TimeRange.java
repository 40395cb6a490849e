/*
 * Classifies timestamps against the half-open range [startTime, endTime) and shifts kept
 * timestamps so that startTime becomes zero.
 */
package com.taobao.taopai.mediafw.impl;

public class TimeRange implements SampleFilter {

	private final long startTime;

	private final long endTime;

	public TimeRange(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public int resolveAction(long timestamp, int flags) {
		// E.g. for 100..200: 50 gives 2, 200 gives 3, 150 gives 0.
		if (timestamp < startTime) {
			return 2;
		}
		if (endTime <= timestamp) {
			return 3;
		}
		return 0;
	}

	@Override
	public long adjustTimestamp(long timestamp) {
		return timestamp - startTime;
	}

}
