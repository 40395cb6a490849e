/*
 * Edits the project's audio: the external music track, its play range and volume, and the primary
 * track volume. Each setter writes the change into the project through ProjectCompat, tells the
 * compositor which track changed when a compositor is present, and then notifies data-binding
 * observers with a per-property id. Getters read back from the project, so the project is the only
 * store of these values.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.v1.AudioTrack;

public class AudioEditor extends BaseObservable implements IMediaEditor {

    private Project project;

    private CompositorContext mCompositor;

    public AudioEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    /**
     * A null MusicInfo removes the music track; otherwise a new track is built from it and set in
     * place of the current one. Compositor and observers are notified in both cases.
     */
    public void setExternalSource(MusicInfo musicInfo) {
        if (musicInfo == null) {
            ProjectCompat.clearAudioTrack(project);
        } else {
            AudioTrack musicTrack = ProjectCompat.createAudioTrack(project);
            ProjectCompat.set(musicTrack, musicInfo);
            ProjectCompat.setAudioTrack(project, musicTrack);
        }
        if(mCompositor!=null){
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(1);
    }

    public MusicInfo getExternalSource() {
        AudioTrack musicTrack = ProjectCompat.getAudioTrack(project);
        // A track with no path counts as no music, so callers get null rather than a MusicInfo
        // without a file.
        if (musicTrack == null || musicTrack.getPath() == null) {
            return null;
        }
        return ProjectCompat.toMusicInfo(musicTrack);
    }

    public boolean isExternalSourceEmpty() {
        return getExternalSource() == null || TextUtils.isEmpty(getExternalSource().filePath);
    }

    public void setExternalVolume(float value) {
        // Exact float equality: setting the stored volume again returns here without touching the
        // compositor or observers.
        if (ProjectCompat.getMusicTrackAudioVolume(project) == value) {
            return;
        }
        ProjectCompat.setMusicTrackAudioVolume(project, value);
        //将音效值同步给Compositor
        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(7);
    }

    public void setAudioInterval(float startMs, float endMs, float baseMs) {
        AudioTrack musicTrack = ProjectCompat.getAudioTrack(project);
        // With no music track the range is ignored and no notification is sent.
        if (musicTrack == null) {
            return;
        }
        ProjectCompat.setAudioTimeRangeMillis(musicTrack, startMs, endMs);
        ProjectCompat.setScrollMillis(musicTrack, baseMs);
        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(2);
    }

    public float getExternalVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(project);
    }

    /**
     * Unlike the music volume, this reports primaryAudioTrackChange to the compositor.
     */
    public void setInternalVolume(float value) {
        if (ProjectCompat.getPrimaryTrackAudioVolume(project) == value) {
            return;
        }
        ProjectCompat.setPrimaryTrackAudioVolume(project, value);
        //将音效值同步给Compositor
        if (mCompositor != null) {
            mCompositor.primaryAudioTrackChange();
        }
        notifyPropertyChanged(6);
    }

    public float getInternalVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(project);
    }


    public void setMutePreview(Boolean mute) {
        if (mCompositor != null) {
            mCompositor.muteMuiscPreview(mute);
        }
    }

    @Override
    public void commit() {

    }
}
