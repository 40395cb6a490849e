/*
 * Preview frames arrive on any thread and are moved onto the executor, where at most one frame
 * waits in the pending list. Each reset clears the content slot and posts the stage's current time
 * to the executor as the timestamp to wait for. Once a target is set, the pending frame goes to
 * the processor if it is not an Image or its timestamp has reached the target, and the target then
 * returns to unset. Processor results are posted to the GL thread and stored in the slot attached
 * on start. Storing a result renders a frame only while the stage is active.
 */
package com.taobao.taopai.stage;

import android.media.Image;
import android.support.annotation.NonNull;

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.stage.content.FaceRigBuffer;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.effect.EffectHost;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.pipeline.FrameProcessor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Holds preview frames until the stage's current timestamp is known and then hands the frame to the processor.
 * Content produced by the processor is stored in the content slot and triggers a render while the stage is active.
 */
public class FrameSynchronizer extends StageOutput implements PreviewCallback, EffectHost, Closeable {

	private final ContentSlot slot = new ContentSlot();

	private final ArrayList<FrameSlot<?>> pendingFrames = new ArrayList<>();

	private StageHost stage;

	private FrameProcessor playback;

	private final Executor executor;

	/**
	 * Long.MAX_VALUE means no target is set; until a reset sets one, drainFrames returns at once
	 * and each new frame just releases and replaces the previous one.
	 */
	private long nextTimestamp = Long.MAX_VALUE;

	public FrameSynchronizer(@NonNull StageHost stage, @NonNull FrameProcessor playback, @NonNull Executor executor) {
		this.stage = stage;
		this.playback = playback;
		this.executor = executor;

		if (null != playback) {
			// Processor output is routed through postContent, so the slot is written on the GL
			// thread rather than the thread that produced it.
			playback.setCallback(this::postContent);
		}
	}

	@Override
	public PreviewCallback getParameters() {
		return this;
	}

	@Override
	public void setLayer(int layer) {
		if (null != playback) {
			playback.setRotation(layer);
		}
	}

	@Override
	protected void onStart() {
		stage.attachContent(slot);
	}

	@Override
	protected void onDestroy() {
		if (null != playback) {
			playback.release();
		}
	}

	private void postContent(FaceRigBuffer content, long timestamp) {
		this.stage.getGlContext().post(() -> {
			this.handleContent(content, timestamp);
		});
	}

	private void handleContent(FaceRigBuffer content, long timestamp) {
		this.storeContent(content, timestamp);
	}

	private void storeContent(FaceRigBuffer content, long timestamp) {
		this.slot.setContent(content, timestamp);

		// When the stage is inactive the content still sits in the slot for the next render.
		if (this.stage.isActive()) {
			this.stage.renderFrame();
		}
	}

	private void handleFrame(FrameSlot<?> slot) {
		this.enqueueFrame(slot);
	}

	@Override
	public void onPreviewConfigure(Orientation orientation) {
	}

	@Override
	public void onPreviewFrame(FrameSlot<?> slot) {
		// Both frame handling and dispatchTimestamp run as executor tasks, so pendingFrames and
		// nextTimestamp are touched only from the executor.
		this.executor.execute(() -> this.handleFrame(slot));
	}

	@Override
	public void close() {
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void onReset() {
		this.slot.clear();

		// The time is read on the calling thread at reset, but the target is only applied once the
		// executor runs dispatchTimestamp.
		long timestamp = this.stage.getCurrentTime();
		this.executor.execute(() -> this.dispatchTimestamp(timestamp));
	}

	private void dispatchTimestamp(long timestamp) {
		this.setTimestampLimit(timestamp);
	}

	private void enqueueFrame(FrameSlot<?> slot) {
		// Any older frame still pending is released first, so only the newest frame is kept
		// waiting.
		this.flushFrames();

		this.pendingFrames.add(slot);

		this.drainFrames();
	}

	private void drainFrames() {
		if (Long.MAX_VALUE == this.nextTimestamp) {
			return;
		}

		if (this.pendingFrames.isEmpty()) {
			return;
		}

		FrameSlot<?> slot = this.pendingFrames.get(0);
		if (slot.get() instanceof Image) {
			long timestamp = getFrameTimestamp(slot);
			// For example, with a target of 1000, a frame stamped 900 is released and waiting
			// continues, while a frame stamped 1100 is logged as a miss but still processed.
			if (timestamp < this.nextTimestamp) {
				this.flushFrames();
				TixelLog.warnFormat("VisionXT", "waiting for frame %d < %d", timestamp, this.nextTimestamp);
				return;
			} else if (timestamp > this.nextTimestamp) {
				TixelLog.warnFormat("VisionXT", "missed frame %d > %d", timestamp, this.nextTimestamp);
			}
		}

		// not waiting for any video frame now.
		this.resetTimestamp();

		// The list is cleared without releasing, because the frame is handed on to the processor
		// instead.
		this.pendingFrames.clear();
		this.playback.processFrame(slot);
	}

	private long getFrameTimestamp(FrameSlot<?> slot) {
		Image image = (Image) slot.get();
		long timestamp;
		try {
			timestamp = image.getTimestamp();
		} catch (IllegalStateException e) {
			// A failed read yields 0, which lies below any positive target, so such a frame is
			// released rather than processed.
			timestamp = 0;
			TixelLog.error("VisionXT", "getTimestamp " + e.getMessage());
		}
		return timestamp;
	}

	private void resetTimestamp() {
		this.nextTimestamp = Long.MAX_VALUE;
	}

	private void flushFrames() {
		for (FrameSlot<?> slot : this.pendingFrames) {
			slot.release();
		}
		this.pendingFrames.clear();
	}

	private void setTimestampLimit(long timestamp) {
		this.nextTimestamp = timestamp;
		this.drainFrames();
	}
}
