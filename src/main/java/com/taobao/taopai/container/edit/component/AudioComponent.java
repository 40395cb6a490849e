/*
 * Edits the project's music track and the two volume levels through ProjectEditUtils. Each change
 * is reported twice: to the DelegatingProvider, which may be null and is then skipped, and to
 * data-binding observers through notifyPropertyChanged with a fixed id per setter. Getters hold no
 * state and read the project on every call, so they show the latest edits. refresh does nothing
 * here.
 */
package com.taobao.taopai.container.edit.component;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.tixel.dom.v1.AudioTrack;

/**
 * 音频组件
 * 更改数据层后 通过 notifyPropertyChanged 更新UI
 */
public class AudioComponent extends BaseObservable implements Refreshable {

    private Project project;
    private DelegatingProvider listener;

    public AudioComponent(Project project, DelegatingProvider listener) {
        this.project = project;
        this.listener = listener;
    }

    /**
     * A null MusicInfo clears the music. Otherwise a new track is created, filled from the info
     * and then installed into the project, in that order. Either way the provider is asked to
     * cancel and change id 1 fires.
     */
    public void setMusic(MusicInfo musicInfo) {
        if (musicInfo == null) {
            ProjectEditUtils.clearMusic(project);
        } else {
            AudioTrack audioTrack = ProjectEditUtils.createAudioTrack(project);
            ProjectEditUtils.applyMusicInfo(audioTrack, musicInfo);
            ProjectEditUtils.installMusicTrack(project, audioTrack);
        }
        if (listener != null) {
            listener.requestCancel();
        }
        notifyPropertyChanged(1);
    }

    public MusicInfo getMusic() {
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(project);
        // A track with no path counts as no music, so callers get null rather than a half-filled
        // MusicInfo.
        if (audioTrack == null || audioTrack.getPath() == null) {
            return null;
        }
        return ProjectEditUtils.toMusicInfo(audioTrack);
    }

    public boolean isMusicMissing() {
        // getMusic is called twice here, converting the track each time. Music counts as missing
        // when there is no track, the track has no path, or the converted filePath is empty.
        return getMusic() == null || TextUtils.isEmpty(getMusic().filePath);
    }

    public void setVolume(float volume) {
        float oldVolume = ProjectEditUtils.getMusicVolume(project);
        // The float comparison is exact. An unchanged volume returns early, so neither the
        // provider nor observers are told.
        if (oldVolume == volume) {
            return;
        }
        ProjectEditUtils.setMusicVolume(project, volume);
        if (listener != null) {
            listener.requestCancel();
        }
        notifyPropertyChanged(7);
    }

    public float getVolume() {
        return ProjectEditUtils.getMusicVolume(project);
    }

    public void setOriginalVolume(float volume) {
        float oldVolume = ProjectEditUtils.getVideoVolume(project);
        // Same early return as setVolume. A real change to the video's own volume asks the
        // provider to undo rather than cancel, then fires change id 6.
        if (oldVolume == volume) {
            return;
        }
        ProjectEditUtils.setVideoVolume(project, volume);

        if (listener != null) {
            listener.requestUndo();
        }
        notifyPropertyChanged(6);
    }

    public float getOriginalVolume() {
        return ProjectEditUtils.getVideoVolume(project);
    }

    /**
     * Only forwards the flag to the provider's setMirrored. The project is not touched and no
     * property change fires.
     */
    public void setMuted(Boolean muted) {
        if (listener != null) {
            listener.setMirrored(muted);
        }
    }

    /**
     * Does nothing when the project has no music track. Otherwise the edit range is written from
     * the start and end millis, then scale goes to setMusicScrollMillis, and only after both
     * writes are the provider and observers notified.
     */
    public void setAudioParams(float editStartMillis, float editEndMillis, float scale) {
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(project);
        if (audioTrack == null) {
            return;
        }
        ProjectEditUtils.setTimeEditRangeMillis(audioTrack, editStartMillis, editEndMillis);
        ProjectEditUtils.setMusicScrollMillis(audioTrack, scale);
        if (listener != null) {
            listener.requestCancel();
        }
        notifyPropertyChanged(2);
    }

    @Override
    public void refresh() {
    }
}
