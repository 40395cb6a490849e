/*
 * Plays the project's music track in a loop while recording, using one of two players. Below API
 * 23, when the effective volume is not 1, it uses an MP3RadioStreamPlayer; otherwise it reuses a
 * SimpleMediaPlayer fed with the audio sink. updatePlayback combines the playing, keepPlaying,
 * muted and recording flags to start or pause playback. play, stop, setMuted and the
 * recording-mode methods each set a flag and then reach startPlayback or updatePlayback. release
 * frees whichever players exist.
 */
package com.taobao.taopai.business.media;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.taobao.taopai.audio.MP3RadioStreamPlayer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.AudioNodeFactory;
import com.taobao.taopai.mediafw.impl.TimedStream;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.IOException;

@RequiresApi(api = 16)
public class MusicPlayerManager {
    private SimpleMediaPlayer mediaPlayer;
    private MP3RadioStreamPlayer radioPlayer;
    private TimedStream audioSink;
    private final Project project;

    /**
     * Passed to seekTo at the end of every startPlayback; only the SimpleMediaPlayer path applies
     * it.
     */
    private int startPosition = 0;
    /**
     * Used only when playing is true; otherwise startPlayback plays at 1.0.
     */
    private float volume = 1f;
    private boolean keepPlaying = false;
    private boolean muted;
    private boolean recording = false;
    private boolean playing;

    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * mediaPlayer takes precedence: if it exists its readiness is reported even when a radio
     * player also exists. Returns false when neither player exists.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isReady();
        }
        if (radioPlayer != null) {
            return radioPlayer.getState().equals(MP3RadioStreamPlayer.State.Playing);
        }
        return false;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAudioSink(TimedStream audioSink) {
        this.audioSink = audioSink;
    }

    public void setMuted(boolean muted) {
        // An unchanged value returns early, so updatePlayback does not rerun.
        if (this.muted == muted) {
            return;
        }
        this.muted = muted;
        updatePlayback();
    }

    public void startRecordingMode() {
        this.recording = true;
        updatePlayback();
    }

    /**
     * Only the SimpleMediaPlayer receives the timestamp, through selectTrack; with only a radio
     * player this does nothing.
     */
    public void seekTo(int timestamp) {
        if (mediaPlayer != null) {
            mediaPlayer.selectTrack(timestamp);
        }
    }

    public void stopRecordingMode() {
        this.recording = false;
        updatePlayback();
    }

    /**
     * Calls startPlayback directly, without checking recording or whether playback is already
     * running.
     */
    public void play() {
        this.playing = true;
        this.startPlayback();
    }

    public void stop() {
        this.playing = false;
        this.updatePlayback();
    }

    public void updatePlayback() {
        // Playback continues only while recording is true and either playing or (keepPlaying and
        // not muted) holds. For example, playing=true with recording=false gives false, so the
        // player is paused.
        boolean playing = this.playing | (this.keepPlaying & !this.muted);
        playing &= this.recording;
        if (playing) {
            if (!this.isPlaying()) {
                this.startPlayback();
            }
        } else {
            this.pausePlayer();
        }
    }

    public void pausePlayer() {
        // When the track has music, this clears the media player's start request (setMuted), which
        // pauses it.
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(this.project);
        if (mediaPlayer != null) {
            if (!ProjectEditUtils.isMusicEmpty(audioTrack)) {
                mediaPlayer.setMuted(false);
            }
        }
        // The radio player is stopped rather than paused; the next startPlayback on that path
        // creates a new one.
        if (radioPlayer != null) {
            radioPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setPaused(false);
            mediaPlayer.release2();
            // Nulling the fields makes isPlaying return false and lets startPlayback build fresh
            // players later.
            mediaPlayer = null;
        }

        if (radioPlayer != null) {
            radioPlayer.stop();
            radioPlayer.release();
            radioPlayer = null;
        }
    }

    private void startPlayback() {
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(project);
        // With no music in the project, nothing is created and startPosition is not applied.
        if (ProjectEditUtils.isMusicEmpty(audioTrack)) {
            return;
        }

        // The audio sink is rebuilt from the track on every start and handed to the media player
        // below as its time editor.
        setAudioSink(AudioNodeFactory.createAudioNode(audioTrack));

        // The track is read and checked a second time after the audio node is built, and the
        // result is logged.
        audioTrack = ProjectEditUtils.getMusicTrack(project);
        Logger.info("MusicPlayerManager", "recordStart audioTrack =" + audioTrack);
        if (ProjectEditUtils.isMusicEmpty(audioTrack)) {
            Logger.info("MusicPlayerManager", "recordStart audioTrack.filePath isEmpty");
            return;
        }

        // A start that comes through updatePlayback while playing is false uses full volume 1.0
        // instead of the stored volume.
        float volume = this.playing ? this.volume : 1.0f;

        // Below Android M, a volume other than 1.0 goes through MP3RadioStreamPlayer, which takes
        // the volume in its constructor. Any existing radio player is stopped and released first,
        // so only one exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && volume != 1.0f) {
            if (radioPlayer != null) {
                radioPlayer.stop();
                radioPlayer.release();
                radioPlayer = null;
            }
            radioPlayer = new MP3RadioStreamPlayer(volume);
            radioPlayer.setDataSource(audioTrack.getPath());
            try {
                radioPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The SimpleMediaPlayer is created once and reused across starts; each start only
            // replaces its settings.
            if (mediaPlayer == null) {
                mediaPlayer = new SimpleMediaPlayer();
            }
            mediaPlayer.setTimeEditor(audioSink);
            // The volume value is passed as the playback volume.
            mediaPlayer.setVolume(volume);
            mediaPlayer.setDataSource(audioTrack.getPath());
            mediaPlayer.setLooping(true);
            mediaPlayer.setPaused(true);
            mediaPlayer.setMuted(true);
        }
        seekTo(this.startPosition);
    }
}
