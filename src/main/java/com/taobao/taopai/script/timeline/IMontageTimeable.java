package com.taobao.taopai.script.timeline;

/**
 * An item placed on a clip's time line and on the curtain: its span inside the clip, its span on
 * the whole curtain and the model it refers to.
 */
public interface IMontageTimeable<T> {
    long getClipStart();

    long getClipEnd();

    long getDuration();

    T getRawData();

    boolean isAtClipTime(long playTime);

    long getCurtainStart();

    long getCurtainEnd();

    boolean isAtCurtainTime(long playTime);
}
