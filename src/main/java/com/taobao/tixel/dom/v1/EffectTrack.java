package com.taobao.tixel.dom.v1;

/**
 * A track that applies one video effect, named by its effect id, between its in and out points.
 */
public interface EffectTrack extends Track {
    int getEffect();

    void setEffect(int effect);
}
