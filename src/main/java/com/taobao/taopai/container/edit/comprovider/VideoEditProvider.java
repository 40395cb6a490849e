/*
 * Drives the editor's player for video editing: each request sends a fixed code through seekTo on
 * the player taken from the listener hub, and maskFlags filters flags by the player's status.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.EditorListenerHub;
import com.taobao.tixel.api.recorder.MediaExportSession;

public class VideoEditProvider extends VideoProviderBase {

	private EditorListenerHub editController;

	private MediaExportSession dispatcher;

	public VideoEditProvider(EditorListenerHub editController) {
		this.editController = editController;
		// The player is cached once here, while bindProject asks the hub for it again on each
		// call.
		this.dispatcher = this.editController.getPlayer();
	}

	@Override
	public void bindProject(Project project) {
		editController.getPlayer().setProject(project);
	}

	@Override
	public Object getHost() {
		return this.editController;
	}

	@Override
	public void requestCancel() {
		this.dispatcher.seekTo(16);
	}

	@Override
	public void requestUndo() {
		this.dispatcher.seekTo(32);
	}

	@Override
	public void requestCommit() {
		// Commit is the only request that resets the player, right after sending its code.
		this.dispatcher.seekTo(512);
		this.dispatcher.reset();
	}

	@Override
	public void requestPreview() {
		this.dispatcher.seekTo(1);
	}

	@Override
	public void requestDelete() {
		this.dispatcher.seekTo(128);
	}

	@Override
	public void requestRecord() {
		// do nothing
	}

	@Override
	public void requestPause() {
		// do nothing
	}

	@Override
	public void requestStop() {
		this.dispatcher.seekTo(8);
	}

	@Override
	public void requestRedo() {
		this.dispatcher.seekTo(64);
	}

	@Override
	public int maskFlags(int flags) {
		// Keeps only the bits set in both values; for example, flags 6 (0110) with status 3 (0011)
		// gives 2 (0010).
		return flags & dispatcher.getStatus();
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		dispatcher.reset();
		dispatcher.setAudioEnabled(enabled);
	}
}
