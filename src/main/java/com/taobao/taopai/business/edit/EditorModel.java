/*
 * Central editing model that holds the session's project, a PlaybackController and an
 * EffectTrackEditor, and fans engine and UI events out to registered EditorListener observers. The
 * constructor wires the effect editor to the controller. loadProject then hands the session's
 * project to the model, the editor and the controller. bindEngine attaches the engine to all three
 * and registers state, progress and completion callbacks. Most project edits go through
 * ProjectEditUtils, then ask the bound engine to seek with a fixed code and raise a data-binding
 * property change so bound views refresh.
 */
package com.taobao.taopai.business.edit;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;

public class EditorModel extends BaseObservable {

    private final Session session; // editing session

    private final SessionComponents sessionFactory;

    private final ThumbnailSource editorSession;

    private final ArrayList<EditorListener> listeners = new ArrayList<>();

    private final PlaybackController playbackController;

    private final EffectTrackEditor effectEditor;

    private Project project;

    /**
     * Last latency seen from the engine; onPlaybackState compares against it so timeline listeners
     * fire only on a change. Because it starts at 0, a first callback reporting 0 does not fire
     * them.
     */
    private int mediaState = 0;

    /**
     * Null until bindEngine; most mutators check it before seeking.
     */
    private MediaExportSession playbackEngine;

    public EditorModel(
        SessionComponents sessionFactory,
        Session session)
    {
        this.playbackController = new PlaybackController();
        this.effectEditor = new EffectTrackEditor();
        this.effectEditor.setPlaybackController(this.playbackController);

        this.session = session;
        this.sessionFactory = sessionFactory;
        // Built once here, unlike getSessionEngine, which calls the factory on every request.
        this.editorSession = sessionFactory.createExporter(session);
    }

    /**
     * Must run before the project-backed getters and mutators; until then getWidth and getHeight
     * return 0, getMainTrackGroup returns null and isLocked returns true.
     */
    public void loadProject() {
        this.project = session.getProject();
        this.effectEditor.setProject(project);
        this.playbackController.setProject(project);
    }

    public int getWidth() {
        if (null == project) {
            return 0;
        }
        return project.getWidth();
    }

    public int getHeight() {
        if (null == project) {
            return 0;
        }
        return project.getHeight();
    }

    public boolean isLocked() {
        // Locked when no project is loaded, or when ProjectEditUtils reports the video's own audio
        // as audible.
        return null == project || ProjectEditUtils.isVideoAudible(project);
    }

    public void addListener(EditorListener listener) {
        // No duplicate check: a listener added twice receives every event twice and needs two
        // removals.
        listeners.add(listener);
    }

    public void removeListener(EditorListener listener) {
        listeners.remove(listener);
    }

    public void save() {
        for (EditorListener listener : listeners) {
            listener.save();
        }
    }

    public void videoCut() {
        for (EditorListener listener : listeners) {
            listener.videoCut();
        }
    }

    @Nullable
    public TrackGroup getMainTrackGroup() {
        if (null == project) {
            return null;
        }
        return ProjectEditUtils.getVideoGroup(project);
    }

    public void addTextTrack(TextTrack track) {
        ProjectEditUtils.addTextTrack(project, track);
    }

    public void removeTextTrack(TextTrack track) {
        ProjectEditUtils.removeTextTrack(project, track);
    }

    public void clearTracks() {
        ProjectEditUtils.clearTextTracks(project);
    }

    /**
     * Clears the project's music, then refreshes the engine and the bound views the same way
     * setMusic does.
     */
    public void refreshProject() {
        ProjectEditUtils.clearMusic(project);
        if (null != playbackEngine) {
            playbackEngine.seekTo(16);
        }
        notifyPropertyChanged(1);
    }

    public PlaybackController getPlaybackController() {
        return this.playbackController;
    }

    public void dispatchTimeChanged(MediaComponent mc, long position) {
        for (EditorListener listener : listeners) {
            listener.onTimeChanged(mc, position);
        }
        notifyPropertyChanged(4);
    }

    public void dispatchPlayerState(MediaComponent mc) {
        for (EditorListener listener : listeners) {
            listener.onPlayerStateChange(mc);
        }
    }

    public void dispatchTimelineChanged() {
        for (EditorListener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    /**
     * Call after loadProject, because EffectTrackEditor needs both project and engine before it
     * will edit. State changes go to onPlaybackState, progress goes through a ProgressForwarder to
     * onProgress, and completion goes to dispatchPrimaryCompletion.
     */
    public void bindEngine(MediaExportSession playbackEngine) {
        this.playbackEngine = playbackEngine;
        this.playbackController.bindEngine(playbackEngine);
        this.effectEditor.setPlayer(playbackEngine);
        playbackEngine.setStateListener((playback, messageType, arg) -> onPlaybackState(playback, messageType, arg));
        playbackEngine.setProgressListener(new ProgressForwarder(this));
        playbackEngine.setCompletionListener(playback -> dispatchPrimaryCompletion(playback));
    }


    public EffectTrackEditor getEffectEditor() {
        return effectEditor;
    }

    AudioTrack getMainAudioTrack() {
        return ProjectEditUtils.getMusicTrack(project);
    }

    public float getVolume() {
        return ProjectEditUtils.getVideoVolume(project);
    }

    public void setVolume(float v) {
        // Exact float comparison; an unchanged value skips both the engine seek and the property
        // notification.
        if (getVolume() == v) {
            return;
        }
        ProjectEditUtils.setVideoVolume(project, v);
        if (null != playbackEngine) {
            playbackEngine.seekTo(32);
        }
        notifyPropertyChanged(6);
    }

    /**
     * Reads the project's music volume rather than a playback rate; setSpeed writes that same
     * value.
     */
    public float getSpeed() {
        return ProjectEditUtils.getMusicVolume(project);
    }

    public void setSpeed(float v) {
        if (getSpeed() == v) {
            return;
        }
        ProjectEditUtils.setMusicVolume(project, v);
        if (null != playbackEngine) {
            playbackEngine.seekTo(16);
        }
        notifyPropertyChanged(6);
    }

    public boolean hasAudio() {
        return !ProjectEditUtils.isMusicEmpty(getMainAudioTrack());
    }

    public long getDuration() {
        return ProjectEditUtils.getDurationMillis(this.project);
    }

    public void setMusic(MusicInfo item) {
        ProjectEditUtils.setMusic(project, item);
        if (null != playbackEngine) {
            playbackEngine.seekTo(16);
        }
        notifyPropertyChanged(1);
    }

    /**
     * Does nothing when the project has no music track; otherwise it stores the edit range and the
     * scroll offset, both in milliseconds, on that track.
     */
    public void setAudioParams(float editLowerBound, float editUpperBound, float musicOffset) {
        AudioTrack musicTrack = ProjectEditUtils.getMusicTrack(project);
        if (null == musicTrack) {
            return;
        }
        ProjectEditUtils.setTimeEditRangeMillis(musicTrack, editLowerBound, editUpperBound);
        ProjectEditUtils.setMusicScrollMillis(musicTrack, musicOffset);
        playbackEngine.seekTo(16);
        notifyPropertyChanged(2);
    }

    /**
     * Timeline listeners fire before player-state listeners, and only when mc's latency differs
     * from the cached value. For example, with 0 cached, a callback with latency 40 fires both and
     * caches 40, and a second 40 fires only the player-state dispatch.
     */
    private void onPlaybackState(MediaComponent mc, int messageType, int arg) {
        if (this.mediaState != mc.getLatency()) {
            this.mediaState = mc.getLatency();
            this.dispatchTimelineChanged();
        }
        this.dispatchPlayerState(mc);
        notifyPropertyChanged(5);
    }

    private void relayTimeChanged(MediaComponent mc, long position) {
        this.dispatchTimeChanged(mc, position);
    }

    private void dispatchPrimaryCompletion(MediaComponent mc) {
        for (EditorListener listener : listeners) {
            listener.onPrimaryCompletion();
        }
    }


    @NonNull
    public TrackGroup getRootTrackGroup() {
        // Reads the session's project directly rather than the cached field, so it works before
        // loadProject.
        return ProjectEditUtils.getVideoGroup(session.getProject());
    }

    public void setAudioMuted(boolean muted) {
        // applyRange sets this flag to true after a layout that leaves clips in the group.
        ProjectEditUtils.setCutDelete(project, muted);
    }

    public ThumbnailSource getEditorSession() {
        return editorSession;
    }

    public ThumbnailSession getSessionEngine() {
        // Calls the factory on each invocation; nothing is cached here.
        return sessionFactory.createSource(session);
    }

    public  TextTrack getTextTrack() {
        return ProjectEditUtils.createTextTrack(project);
    }

    /**
     * Passes the millisecond range to ProjectEditUtils.layoutClipsMillis, logs each resulting
     * track's in, out and start times, and reports whether the main group still has children.
     */
    public boolean applyRange(long startMillis, long endMillis) {
        TixelDocument document = project.getDocument();
        TrackGroup mainGroup = getRootTrackGroup();
        ProjectEditUtils.layoutClipsMillis(document, mainGroup, startMillis, endMillis);

        for (Node2 node : mainGroup.getChildNodes()) {
            // The cast assumes every child of the main group is a VideoTrack; any other node type
            // throws ClassCastException.
            VideoTrack track = (VideoTrack) node;
            Logger.debug("EditorModel", "[%.3f -> %.3f) startTime=%.2f", track.getInPoint(), track.getOutPoint(), track.getStartTime());
        }

        // An empty group returns false and leaves the mute flag untouched.
        boolean applied = mainGroup.hasChildNodes();
        if (applied) {
            setAudioMuted(true);
        }
        return applied;
    }

    /**
     * called by ProgressForwarder, registered in bindEngine().
     */
    final void onProgress(MediaComponent mc, long position) {
        // The position, widened from the engine's int, goes to dispatchTimeChanged, which notifies
        // listeners and then raises a property change.
        relayTimeChanged(mc, position);
    }
}
