package com.taobao.taopai.script.timeline;

/**
 * An item placed on a clip's time line: its span inside the clip and the model it refers to.
 */
public interface IMontageTimeable<T> {
    long getClipStart();

    long getClipEnd();

    long getDuration();

    T getRawData();

    boolean isAtClipTime(long playTime);
}
