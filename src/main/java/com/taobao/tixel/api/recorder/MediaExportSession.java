/*
 * Abstract media component that declares the controls of a project export: project and track
 * setup, audio, seeking in milliseconds, prepare, begin, finish, cancel and close, plus int
 * queries for track length, duration, progress and status.
 */
package com.taobao.tixel.api.recorder;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.Closeable;

public abstract class MediaExportSession extends MediaComponent implements Closeable {
    /**
     * select the primary track.
     */
    public static final int TRACK_PRIMARY = 0;
    /**
     * select the audio track
     */
    public static final int TRACK_AUDIO = 1;

    public abstract void setProject(@NonNull Project projectModel);

    /**
     * Takes the project again alongside the track, whereas setProject takes the project alone.
     */
    public abstract void attachTrack(@NonNull Project projectModel, @NonNull VideoTrack videoTrack);

    /**
     * The TRACK_PRIMARY and TRACK_AUDIO constants above name the values for this int.
     */
    public abstract void selectTrack2(int track);

    public abstract void setAudioEnabled(boolean audioPlayEnabled);

    public abstract void seekTo(int positionInMs);

    public abstract void reset();

    public abstract void flush();

    public abstract void prepare();

    public abstract int getTrackLength(int track);

    public abstract int getDuration();

    public abstract int getProgress();

    public abstract void begin();

    public abstract void finish();

    public abstract void cancel();

    public abstract int getStatus();

    @Override
    public abstract void close();
}
