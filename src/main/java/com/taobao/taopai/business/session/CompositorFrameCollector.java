/*
 * Wraps a CompositorObserver: every start, step and stop event is forwarded to it, and render
 * timing is measured alongside. Measuring runs only after start(). Per-stage times add up between
 * onStep calls, and whole-frame time and the frame count add up at onStop. The first onStart at
 * least one second after the window opened logs the totals, hands them to the callbacks and turns
 * measuring off. Separately, the first onStop tells the sink that a frame is available.
 */
package com.taobao.taopai.business.session;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorObserver;
import com.taobao.taopai.tracking.CompositorSink;
import com.taobao.tixel.log.TixelLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompositorFrameCollector implements CompositorObserver {
	public static final String TAG = "CompositorCollector";

	private final CompositorObserver delegate;

	public static class RenderStats {
		public int frames;
		public int stage0Ms;
		public int stage1Ms;
		public int stage2Ms;
		public int stage3Ms;
		public int stage4Ms;
	}

	public interface CollectorCallback {
		void onCollectorComplete(RenderStats stats);
	}

	private long minTimestamp = Long.MAX_VALUE;
	private long windowStartTime;
	private long lastStartTime;
	private long lastStageTime;
	private long reportIntervalMs = 1000;
	private int frameCount;

	/**
	 * onStop adds the whole-frame time to index 4. onStep adds to whatever index it is given, so a
	 * stage outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] stageDurations = new int[5];
	private AtomicBoolean started = new AtomicBoolean(false);
	private List<CollectorCallback> collectorCallbacks = new CopyOnWriteArrayList<>();

	private boolean windowOpen = false;
	private AtomicBoolean rendering = new AtomicBoolean(false);
	// 渲染出屏幕后的第一帧通知
	private AtomicBoolean endNotified = new AtomicBoolean(false);
	private CompositorSink sink;

	public CompositorFrameCollector(CompositorObserver delegate) {
		this.delegate = delegate;
	}

	/**
	 * Each callback added here is called once, by the next report, and then removed.
	 */
	public void start(CollectorCallback callback) {
		this.started.set(true);
		this.collectorCallbacks.add(callback);
	}

	public void setSink(CompositorSink sink) {
		this.sink = sink;
	}

	@Override
	public void onStart() {
		delegate.onStart();
		if (!this.started.get()) {
			this.rendering.set(false);
			return;
		}
		this.rendering.set(true);
		final long timestamp = uptimeMillis();
		if (!windowOpen) {
			windowOpen = true;
			windowStartTime = timestamp;
		}
		if (timestamp < minTimestamp) {
			minTimestamp = timestamp;
		}
		lastStartTime = timestamp;
		lastStageTime = timestamp;

		// Checked when a frame starts, so a window closes at the first frame that begins after the
		// interval. For example, with a window opened at 5000 ms and the next onStart at 6010 ms,
		// elapsed is 1010, which is at least 1000, so the report fires.
		reportIfDue(timestamp);
	}

	@Override
	public void onStep(int stage) {
		delegate.onStep(stage);
		if (this.started.get() && this.rendering.get()) {
			final long timestamp = uptimeMillis();
			// Charges the time since the previous mark to this stage, then moves the mark. For a
			// frame started at 100 ms, onStep(0) at 104 adds 4 ms and onStep(1) at 109 adds 5 ms.
			stageDurations[stage] += (int) (timestamp - lastStageTime);
			lastStageTime = timestamp;
		}
	}

	@Override
	public void onStop() {
		delegate.onStop();
		// 仅在第一帧结束后通知一次
		if (!endNotified.get() && null != sink) {
			sink.onFrameAvailable();
			endNotified.set(true);
		}
		if (this.started.get() && this.rendering.get()) {
			final long timestamp = uptimeMillis();
			stageDurations[4] += (int) (timestamp - lastStartTime);
			frameCount += 1;
		}
	}

	private static long uptimeMillis() {
		return SystemClock.uptimeMillis();
	}

	private void reportIfDue(long timestamp) {
		final long elapsed = timestamp - windowStartTime;
		if (elapsed >= reportIntervalMs) {
			windowOpen = false;
			reportStats(elapsed);
			frameCount = 0;
			for (int i = 0; i < stageDurations.length; i += 1) {
				stageDurations[i] = 0;
			}
		}
	}

	private void reportStats(long elapsed) {
		int frameCount = this.frameCount;
		// With no finished frames, the caller still resets the counters, but nothing is reported,
		// measuring stays on and the callbacks stay registered.
		if (frameCount == 0) {
			return;
		}

		int stage0Ms = stageDurations[0];
		int stage1Ms = stageDurations[1];
		int stage2Ms = stageDurations[2];
		int stage3Ms = stageDurations[3];
		int stage4Ms = stageDurations[4];

		TixelLog.debugFormat(TAG, "render: %dframes/%dms [%d %d %d %d %d]",
				frameCount, elapsed,
				stage0Ms,
				stage1Ms,
				stage2Ms,
				stage3Ms,
				stage4Ms);

		RenderStats stats = new RenderStats();
		stats.frames = this.frameCount;
		stats.stage0Ms = stage0Ms;
		stats.stage1Ms = stage1Ms;
		stats.stage2Ms = stage2Ms;
		stats.stage3Ms = stage3Ms;
		stats.stage4Ms = stage4Ms;

		// stop collecting after first report was made
		this.started.set(false);
		for (CollectorCallback callback : collectorCallbacks) {
			callback.onCollectorComplete(stats);
		}
		collectorCallbacks.clear();
	}
}
