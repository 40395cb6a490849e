package com.taobao.taopai.container.edit.comprovider;

import com.taobao.tixel.api.camera.CameraController;

/**
 * Base for video editing providers: recording and capture members are no-ops returning 0, false or
 * null. Callers must treat those values as "not available" rather than as real state.
 */
@ProviderCondition(value = ProviderCondition.Condition.VIDEO)
public abstract class VideoProviderBase implements Provider {

	@Override
	@Deprecated
	public void setOutputPath(String name) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setBitrate(int bitrate) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setTitle(String title) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setMirrored(boolean mirrored) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setFrameRate(int frameRate) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setSilent(boolean silent) {
		// do nothing
	}

	@Override
	@Deprecated
	public int getOutputWidth() {
		// do nothing
		return 0;
	}

	@Override
	@Deprecated
	public int getOutputHeight() {
		// do nothing
		return 0;
	}

	@Override
	@Deprecated
	public void flush() {
		// do nothing
	}

	@Override
	@Deprecated
	public int getClipCount() {
		// do nothing
		return 0;
	}

	@Override
	@Deprecated
	public boolean isRecording() {
		return false;
	}

	@Override
	@Deprecated
	public boolean isReady() {
		// do nothing
		return false;
	}

	@Override
	@Deprecated
	public boolean isBusy() {
		// do nothing
		return false;
	}

	@Override
	@Deprecated
	public String getName() {
		return null;
	}

	@Override
	@Deprecated
	public CameraController getMediaInfo() {
		// do nothing
		return null;
	}

	@Override
	@Deprecated
	public String getLabel() {
		// do nothing
		return null;
	}

	@Override
	@Deprecated
	public int getDurationLimit() {
		// do nothing
		return 0;
	}

	@Override
	@Deprecated
	public boolean isCapturing() {
		// do nothing
		return false;
	}

	@Override
	@Deprecated
	public String getPath() {
		// do nothing
		return null;
	}

	@Override
	@Deprecated
	public boolean isSaved() {
		// do nothing
		return false;
	}

	@Override
	@Deprecated
	public void reset() {
		// do nothing
	}
}
