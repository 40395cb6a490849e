/*
 * Forwards every Provider call to one replaceable delegate, so callers can hold a single object
 * while the real provider changes. setDelegate also reads the delegate class's ProviderCondition
 * value, which getCondition then reports. bindProject is the one forwarded call that adds
 * behaviour: it runs an optional callback after the delegate has bound the project.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.camera.CameraController;

public class DelegatingProvider implements Provider {
	Provider delegate;
	ProviderCondition.Condition condition;
	private Runnable callback;

	/**
	 * Until setDelegate runs, the delegate is this object itself, so each forwarding method would
	 * call itself; setDelegate must come before any Provider call.
	 */
	public DelegatingProvider() {
		delegate = this;
	}

	public void setDelegate(Provider provider) {
		delegate = provider;

		// A null provider throws NullPointerException here, after delegate has already been set to
		// null.
		Class<? extends Provider> clazz = provider.getClass();
		// Because ProviderCondition is @Inherited, subclasses of RecordProviderBase or
		// VideoProviderBase pass this check. An unannotated class leaves the previous condition in
		// place, which is null if none was ever read.
		if (!clazz.isAnnotationPresent(ProviderCondition.class)) {
			return;
		}

		ProviderCondition anno = clazz.getAnnotation(ProviderCondition.class);

		// Only value() is read; for RecordProvider this yields RECORD.
		condition = anno.value();
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	public ProviderCondition.Condition getCondition() {
		return condition;
	}

	@Override
	public void bindProject(Project project) {
		delegate.bindProject(project);
		// Runs after the delegate's bindProject returns, so the callback sees the project already
		// bound; a null callback is skipped.
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	public Object getHost() {
		return delegate.getHost();
	}

	@Override
	public void requestCancel() {
		delegate.requestCancel();
	}

	@Override
	public void requestUndo() {
		delegate.requestUndo();
	}

	@Override
	public void setMirrored(boolean mirrored) {
		delegate.setMirrored(mirrored);
	}

	@Override
	public void requestCommit() {
		delegate.requestCommit();
	}

	@Override
	public void requestPreview() {
		delegate.requestPreview();
	}

	@Override
	public void requestDelete() {
		delegate.requestDelete();
	}

	@Override
	public void requestRecord() {
		delegate.requestRecord();
	}

	@Override
	public void requestPause() {
		delegate.requestPause();
	}

	@Override
	public void requestStop() {
		delegate.requestStop();
	}

	@Override
	public void requestRedo() {
		delegate.requestRedo();
	}

	@Override
	public void flush() {
		delegate.flush();
	}

	@Override
	public int maskFlags(int flags) {
		return delegate.maskFlags(flags);
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		delegate.setAudioEnabled(enabled);
	}

	@Override
	public boolean isRecording() {
		return delegate.isRecording();
	}

	@Override
	public int getClipCount() {
		return delegate.getClipCount();
	}

	@Override
	public boolean isReady() {
		return delegate.isReady();
	}

	@Override
	public boolean isBusy() {
		return delegate.isBusy();
	}

	@Override
	public void setSilent(boolean silent) {
		delegate.setSilent(silent);
	}

	@Override
	public void setFrameRate(int frameRate) {
		delegate.setFrameRate(frameRate);
	}

	@Override
	public void reset() {
		delegate.reset();
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public CameraController getMediaInfo() {
		return delegate.getMediaInfo();
	}

	@Override
	public void setOutputPath(String name) {
		delegate.setOutputPath(name);
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public void setBitrate(int bitrate) {
		delegate.setBitrate(bitrate);
	}

	@Override
	public int getDurationLimit() {
		return delegate.getDurationLimit();
	}

	@Override
	public boolean isCapturing() {
		return delegate.isCapturing();
	}

	@Override
	public void setTitle(String title) {
		delegate.setTitle(title);
	}

	@Override
	public String getPath() {
		return delegate.getPath();
	}

	@Override
	public int getOutputWidth() {
		return delegate.getOutputWidth();
	}

	@Override
	public int getOutputHeight() {
		return delegate.getOutputHeight();
	}

	@Override
	public boolean isSaved() {
		return delegate.isSaved();
	}
}
