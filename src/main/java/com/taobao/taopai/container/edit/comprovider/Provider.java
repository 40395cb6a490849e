/*
 * Declares the operations an edit or record screen issues to whichever provider backs it: request
 * commands, setters for capture options and status getters. Each concrete provider implements one
 * subset and inherits no-op or zero defaults for the rest from its base class.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.camera.CameraController;

public interface Provider {

	void requestCancel();

	void bindProject(Project project);

	void setOutputPath(String name);

	void setAudioEnabled(boolean enabled);

	void requestUndo();

	void setBitrate(int bitrate);

	void setTitle(String title);

	void setMirrored(boolean mirrored);

	void requestCommit();

	void setFrameRate(int frameRate);

	void setSilent(boolean silent);

	void requestRedo();

	void flush();

	int getClipCount();

	boolean isRecording();

	boolean isReady();

	boolean isBusy();

	String getName();

	CameraController getMediaInfo();

	String getLabel();

	int getDurationLimit(); // 时长
	int maskFlags(int flags);

	boolean isCapturing();

	String getPath();

	boolean isSaved();

	void reset();

	Object getHost();

	void requestPreview();

	void requestDelete();

	void requestRecord();

	void requestPause();

	void requestStop();

	int getOutputWidth();

	int getOutputHeight();
}
