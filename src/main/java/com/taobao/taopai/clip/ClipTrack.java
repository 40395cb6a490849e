package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of a recording, laid end to end (the record page's clip list, over ClipSegment): the
 * clip being captured is pending until it is finished, then it is appended here and to the
 * project. Limits: a maximum duration (padded by DURATION_ERROR_VALUE ms, as TPClipManager does),
 * a minimum clip length and a maximum clip count (0 or less: no limit).
 */
public class ClipTrack {
    public static final int DURATION_ERROR_VALUE = 500;

    private final Project project;
    private final List<ClipSegment> clips = new ArrayList<>();
    private final List<ClipChangeListener> changeListeners = new ArrayList<>();
    private final List<ClipEditListener> editListeners = new ArrayList<>();
    private ClipSegment pending;
    private int maxClips;
    private int maxDurationMs;
    private int minClipDurationMs;
    private float speed = 1.0f;

    public ClipTrack(Project project) {
        this.project = project;
    }

    public void setMaxClips(int maxClips) {
        this.maxClips = maxClips;
    }

    public void setMinClipDuration(int ms) {
        this.minClipDurationMs = ms;
    }

    public int getMinClipDuration() {
        return minClipDurationMs;
    }

    public void setDurationAndSpeed(int maxDurationMs, float speed) {
        this.maxDurationMs = maxDurationMs + DURATION_ERROR_VALUE;
        this.speed = speed;
    }

    public float getMaxDurationSeconds() {
        return maxDurationMs / 1000f;
    }

    public void addClipChangeListener(ClipChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addEditListener(ClipEditListener listener) {
        editListeners.add(listener);
    }

    /** Starts capturing a clip into videoFile. */
    public void beginClip(String videoFile, float recordSpeed) {
        pending = new ClipSegment();
        pending.videoFile = videoFile;
        pending.timeScale = 1.0f / recordSpeed;
        for (ClipEditListener l : new ArrayList<>(editListeners)) {
            l.onClipAdded(this, pending);
        }
    }

    /** The pending clip has been captured up to timeUs. */
    public void setPendingDuration(long timeUs) {
        if (pending == null) {
            return;
        }
        pending.durationMs = timeUs / 1000;
        dispatchChange(clips.size());
    }

    /** Appends the pending clip to the list and the project; one with a negative duration stays pending. */
    public void finishClip() {
        ClipSegment clip = pending;
        if (clip == null || clip.durationMs < 0) {
            return;
        }
        pending = null;
        clips.add(clip);
        dispatchChange(clips.size() - 1);
        ProjectCompat.addClip(project, clips.size() - 1, clip.videoFile, clip.getDurationMicros());
    }

    /** Appends a finished video file (an imported one) as a clip; a pending clip is dropped. */
    public void addClip(String videoFile) {
        ClipSegment clip = new ClipSegment();
        clip.videoFile = videoFile;
        clip.durationMs = MediaMetadataSupport.getDurationMillis(videoFile, 0L);
        pending = null;
        clips.add(clip);
        dispatchChange(clips.size() - 1);
        ProjectCompat.addClip(project, clips.size() - 1, clip.videoFile, clip.getDurationMicros());
    }

    /** Removes the last finished clip, its file and its project track. */
    public void removeLastClip() {
        if (clips.isEmpty()) {
            return;
        }
        int index = clips.size() - 1;
        ClipSegment clip = clips.remove(index);
        TPFileUtils.deleteFile(clip.videoFile);
        ProjectCompat.removeVideoTrackByIndex(project, index);
        for (ClipEditListener l : new ArrayList<>(editListeners)) {
            l.onClipRemoved(this, clip);
        }
    }

    /** The finished clips (the list itself). */
    public List<ClipSegment> getClips() {
        return clips;
    }

    public List<ClipSegment> getClipsCopy() {
        return new ArrayList<>(clips);
    }

    /** Index getClips().size() is the pending clip (may be null). */
    public ClipSegment getClipAt(int index) {
        return index == clips.size() ? pending : clips.get(index);
    }

    public ClipState getClipState(int index) {
        return index == clips.size() ? ClipState.CAPTURING : ClipState.READY;
    }

    /** Finished clips plus the pending one. */
    public int getClipCount() {
        return clips.size() + (pending == null ? 0 : 1);
    }

    public boolean isEmpty() {
        return clips.isEmpty();
    }

    public boolean hasAnyClip() {
        return !clips.isEmpty() || pending != null;
    }

    /** A clip is being captured. */
    public boolean isBusy() {
        return pending != null;
    }

    /** Duration of all clips, the pending one included. */
    public int getTotalDurationMs() {
        long total = pending == null ? 0 : pending.durationMs;
        for (ClipSegment clip : clips) {
            total += clip.durationMs;
        }
        return (int) total;
    }

    /** Timeline duration of all clips, the pending one included (each at its record speed). */
    public float getTotalSeconds() {
        float total = pending == null ? 0 : pending.getDurationSeconds();
        for (ClipSegment clip : clips) {
            total += clip.getDurationSeconds();
        }
        return total;
    }

    public boolean isDurationReached() {
        return getTotalSeconds() >= getMaxDurationSeconds();
    }

    public boolean isClipLimitReached() {
        return maxClips > 0 && getClipCount() >= maxClips;
    }

    /** The pending clip is shorter than the minimum clip length. */
    public boolean isLastClipTooShort() {
        return pending != null && pending.durationMs >= 0 && pending.durationMs < minClipDurationMs;
    }

    /** What is left (in recording time, at the current speed) is less than one minimum clip. */
    public boolean isRemainTimeTooShort() {
        float remaining = Math.max((getMaxDurationSeconds() - getTotalSeconds()) * speed, 0);
        return remaining < minClipDurationMs / 1000f || remaining <= 0;
    }

    private void dispatchChange(int index) {
        for (ClipChangeListener l : new ArrayList<>(changeListeners)) {
            l.onClipChanged(this, index);
        }
    }

    public interface ClipChangeListener {
        void onClipChanged(ClipTrack track, int index);
    }

    public interface ClipEditListener {
        void onClipAdded(ClipTrack track, ClipSegment clip);

        void onClipRemoved(ClipTrack track, ClipSegment clip);
    }
}
