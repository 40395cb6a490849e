/*
 * Adapts a RecordController and a stage output to the Provider interface for the record screen.
 * Setting calls go straight to the controller, and the status getters each read one field of the
 * controller's record config. Preview, record, pause and stop each report the project to the stage
 * output with their own code. Calls that only the record base handles act as no-ops.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.container.record.RecordController;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;

public class RecordProvider extends RecordProviderBase {
	RecordController controller;
	ContentTypes session;
	Project project;

	public RecordProvider(RecordController controller, StageOutput2 stageOutput2, Project project) {
		this.controller = controller;
		// A non-null object that is not a ContentTypes throws ClassCastException here, while null
		// passes the cast and leaves session null.
		this.session = (ContentTypes)stageOutput2;
		this.project = project;
	}

	@Override
	public Object getHost() {
		return controller;
	}

	@Override
	public  void setMirrored(boolean mirrored) {
		controller.setRecordFlag(mirrored);
	}

	@Override
	public void setOutputPath(String path) {
		controller.setRecordMode(path);
	}

	@Override
	public void requestPreview() {
		if (this.session != null) {
			this.session.onProjectChanged(this.project, 1);
		}
	}

	/**
	 * Like requestPreview and requestStop, this method and requestPause check session for
	 * null, so they do nothing when no stage output was given.
	 */
	@Override
	public void requestRecord() {
		if (this.session != null) {
			this.session.onProjectChanged(this.project, 2);
		}
	}

	@Override
	public void requestPause() {
		if (this.session != null) {
			this.session.onProjectChanged(this.project, 4);
		}
	}

	@Override
	public void requestStop() {
		if (this.session != null) {
			this.session.onProjectChanged(this.project, 8);
		}
	}

	@Override
	public void flush() {
		// flush resets the controller, whereas reset below finishes the current clip instead.
		controller.reset();
	}

	@Override
	public int getClipCount() {
		// Each getter fetches the record config anew and returns one of its fields, so values
		// reflect the controller's state at call time.
		return controller.getRecordConfig().getCameraFacing();
	}

	@Override
	public boolean isRecording() {
		return controller.getRecordConfig().isCountdownOn();
	}

	@Override
	public boolean isReady() {
		return controller.getRecordConfig().isGridVisible();
	}

	@Override
	public boolean isBusy() {
		return controller.getRecordConfig().isFilterEnabled();
	}

	@Override
	public void setSilent(boolean silent) {
		// The silent flag is passed unchanged as the controller's audio-enabled argument.
		controller.setAudioEnabled(silent);
	}

	@Override
	public String getName() {
		return controller.getRecordConfig().getTopicName();
	}

	@Override
	public CameraController getMediaInfo() {
		return controller.getTixelSession();
	}

	@Override
	public String getLabel() {
		return controller.getRecordConfig().getCaptureMode();
	}

	@Override
	public void setFrameRate(int frameRate) {
		// The int is boxed before it is handed to the controller's preview option setter;
		// setBitrate does the same with the capture option.
		controller.setPreviewOption(Integer.valueOf(frameRate));
	}

	@Override
	public int getDurationLimit() {
		return controller.getRecordConfig().getSpeedLevel();
	}

	@Override
	public int getOutputWidth() {
		return controller.getRecordConfig().getNextCycleValue();
	}

	@Override
	public int getOutputHeight() {
		return controller.getRecordConfig().getAspectRatio();
	}

	@Override
	public void setBitrate(int bitrate) {
		controller.setCaptureOption(Integer.valueOf(bitrate));
	}

	@Override
	public boolean isCapturing() {
		return controller.getRecordConfig().isCapturing();
	}

	@Override
	public void setTitle(String title) {
		controller.onRecordEvent(title);
	}

	@Override
	public String getPath() {
		return controller.getRecordConfig().getSubtitle();
	}

	@Override
	public boolean isSaved() {
		return controller.getRecordConfig().isRecordingOrPaused();
	}

	@Override
	public void reset() {
		controller.finishClip();
	}

	@Override
	public void requestDelete() {
	}

}
