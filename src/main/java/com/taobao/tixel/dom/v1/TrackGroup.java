package com.taobao.tixel.dom.v1;

/**
 * A track that holds other tracks as its child nodes (the document's root element is one); its
 * mute flag and volume apply to the whole group.
 */
public interface TrackGroup extends Track {
    boolean isMute();

    void setMute(boolean mute);

    float getVolume();

    void setVolume(float volume);
}
