/*
 * Wraps a project's video track group for a trim editor and exposes project size, duration and
 * provider options to Android data binding. applyTrim lays the clips out between two microsecond
 * bounds. If any clips remain, onTrimApplied marks the project cut, asks the provider to commit,
 * raises a binding change and reports success to the listener saved by the latest applyTrim call.
 */
package com.taobao.taopai.container.edit.component;

import android.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.dom.v1.TrackGroup;

public class EditViewModel extends BaseObservable
	implements Refreshable
{
	private EditListener listener;

	private Project project;

	private final TrackGroup trackGroup;

	private DelegatingProvider provider;

	private Session session;

	public interface EditListener {
		void onBeforeCommit(); // ready to commit
		void onCommitted(boolean success);
	}

	public EditViewModel(Session session, Project project, DelegatingProvider provider) {
		this.project = project;
		this.provider = provider;
		this.session = session;

		trackGroup = ProjectEditUtils.getVideoGroup(project);
	}

	public TrackGroup getTrackGroup() {
		return trackGroup;
	}

	public long getDuration() {
		return ProjectEditUtils.getDurationMillis(project);
	}

	public ThumbnailSession getTimeline() {
		return session.getServices().createSource(session);
	}

	public ThumbnailSource getTrackSource() {
		return session.getServices().createExporter(session);
	}

	public int getProjectWidth() {
		if (project == null) {
			return 0;
		}
		return project.getWidth();
	}

	public int getProjectHeight() {
		if (project == null) {
			return 0;
		}
		return project.getHeight();
	}

	public void applyTrim(long startMicros, long endMicros, EditListener listener) {
		this.listener = listener;
		// The listener is stored before this check, so it replaces the previous one even when
		// nothing is trimmed.
		if (trackGroup == null) {
			return;
		}
		ProjectEditUtils.layoutClipsMicros(project.getDocument(), trackGroup, startMicros, endMicros);
		onTrimApplied();
	}

	private void onTrimApplied() {
		// If the group is empty after layout, the method ends here and neither listener callback
		// is invoked.
		if (!trackGroup.hasChildNodes()) {
			return;
		}
		if (listener != null) {
			listener.onBeforeCommit();
		}
		ProjectEditUtils.setCutDelete(project, true);
		if (provider != null) {
			provider.requestCommit();
		}
		// data binding field id
		notifyPropertyChanged(8);
		if (listener != null) {
			listener.onCommitted(true);
		}
	}

	/**
	 * Unlike onTrimApplied, these provider calls have no null check, so a provider must have been
	 * passed to the constructor.
	 */
	public void selectOption(int option) {
		provider.setBitrate(option);
	}

	/**
	 * Returns the provider's output width, boxed to Integer; getMode likewise returns the output
	 * height.
	 */
	public Integer getFlags() {
		return provider.getOutputWidth();
	}

	public Integer getMode() {
		return provider.getOutputHeight();
	}

	public boolean isReady() {
		return provider.isCapturing();
	}

	public void reset() {
		provider.reset();
	}

	@Override
	public void refresh() {
	}
}
