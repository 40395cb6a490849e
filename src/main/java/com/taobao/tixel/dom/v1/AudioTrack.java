/*
 * Declares an audio track's mute flag, optional source path, volume and optional time edit, each
 * with a getter and a setter.
 */
package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

/**
 * Audio track
 */
public interface AudioTrack extends Track {

    boolean isMute();

    void setMute(boolean isMute);

    @Nullable
    String getPath();

    void setPath(String path);

    float getVolume();

    void setVolume(float volume);

    void setTimeEdit(@Nullable TimeEdit value);

    @Nullable
    TimeEdit getTimeEdit();
}
