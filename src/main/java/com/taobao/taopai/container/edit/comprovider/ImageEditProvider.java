package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

/**
 * Image editing provider: its host is the image CompositorContext that the editor's IMAGE branch
 * reads (pages, paths, merged bitmaps); an image has no player, so the edit requests do nothing.
 */
@ProviderCondition(value = ProviderCondition.Condition.IMAGE)
public class ImageEditProvider extends VideoProviderBase {

	private final CompositorContext compositor;

	public ImageEditProvider(CompositorContext compositor) {
		this.compositor = compositor;
	}

	@Override
	public Object getHost() {
		return compositor;
	}

	@Override
	public void bindProject(Project project) {
		compositor.dataOperationChange(project);
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
	}

	@Override
	public int maskFlags(int flags) {
		return compositor.maskCompare(flags);
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void requestUndo() {
	}

	@Override
	public void requestCommit() {
	}

	@Override
	public void requestRedo() {
	}

	@Override
	public void requestPreview() {
	}

	@Override
	public void requestDelete() {
	}

	@Override
	public void requestRecord() {
	}

	@Override
	public void requestPause() {
	}

	@Override
	public void requestStop() {
	}
}
