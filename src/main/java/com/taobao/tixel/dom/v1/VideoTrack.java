/*
 * Declares a video track's mute flag, volume, current and original paths, content width and
 * height, and object fit mode.
 */
package com.taobao.tixel.dom.v1;

/**
 * Video track
 */
public interface VideoTrack extends Track {

    boolean isMute();

    void setMute(boolean isMute);

    String getPath();

    void setPath(String path);

    String getOriginalPath();

    void setOriginalPath(String path);

    int getContentWidth();

    int getContentHeight();

    float getVolume();

    void setVolume(float volume);

    int getObjectFit();
}
