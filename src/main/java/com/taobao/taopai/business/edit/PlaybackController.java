/*
 * Null-guarded wrapper over the export session for seeking, audio, play and pause. Every engine
 * call is skipped until bindEngine runs, and duration queries return zero until setProject.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.tixel.api.recorder.MediaExportSession;

/**
 * Controls the main engine ({@code MediaExportSession}) for playback.
 * Duration is taken from the project, position from the engine.
 */
public class PlaybackController {

    private MediaExportSession playbackEngine;

    private Project project;

    /*package*/ void bindEngine(MediaExportSession playbackEngine) {
        this.playbackEngine = playbackEngine;
    }

    public void setProject(Project value) {
        this.project = value;
    }

    public void seekSeconds(float position) {
        // Rounds to the nearest millisecond: 1.2345 s becomes 1235 ms.
        seekMillis(Math.round(position * 1000));
    }

    public void seekMillis(int millis) {
        if (null == playbackEngine) {
            return;
        }
        playbackEngine.seekTo(millis);
    }

    /**
     * The flag is passed unchanged to setAudioEnabled.
     */
    public void setMuted(boolean muted) {
        if (null == playbackEngine) {
            return;
        }
        playbackEngine.setAudioEnabled(muted);
    }

    /**
     * Play maps to the engine's reset and pause to its cancel.
     */
    public void play() {
        if (null == playbackEngine) {
            return;
        }
        playbackEngine.reset();
    }

    public void pause() {
        if (null == playbackEngine) {
            return;
        }
        playbackEngine.cancel();
    }

    /**
     * Both duration getters read the project rather than the engine.
     */
    public float getDuration() {
        if (null == project) {
            return 0f;
        }
        return ProjectEditUtils.getDurationSeconds(project);
    }

    public int getDurationMillis() {
        if (null == project) {
            return 0;
        }
        return ProjectEditUtils.getDurationMillis(project);
    }

    public float getPositionSeconds() {
        return getPositionMillis() / 1000.f;
    }

    /**
     * The position comes from the engine's getDuration; getPositionSeconds divides it by 1000, so
     * 1500 becomes 1.5 seconds.
     */
    public int getPositionMillis() {
        if (null == playbackEngine) {
            return 0;
        }
        return playbackEngine.getDuration();
    }

}
