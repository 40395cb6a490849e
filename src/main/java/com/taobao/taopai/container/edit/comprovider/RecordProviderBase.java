/*
 * Supplies empty bodies for the edit-side Provider calls a record provider does not use, and tags
 * every subclass with the RECORD condition.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

@ProviderCondition(value = ProviderCondition.Condition.RECORD)
public abstract class RecordProviderBase
	implements Provider
{
	/**
	 * Returns 0 whatever flags are given, so masking through a record provider clears every bit.
	 */
	@Override
	@Deprecated
	public int maskFlags(int flags) {
		// do nothing
		return 0;
	}

	@Override
	@Deprecated
	public void requestCancel() {
		// do nothing
	}

	@Override
	public void bindProject(Project project) {
		// do nothing
	}

	@Override
	@Deprecated
	public void setAudioEnabled(boolean enabled) {
		// do nothing
	}

	@Override
	@Deprecated
	public void requestUndo() {
		// do nothing
	}

	@Override
	@Deprecated
	public void requestCommit() {
		// do nothing
	}

	@Override
	@Deprecated
	public void requestRedo() {
		// do nothing
	}
}
