/*
 * Read-only view of a track's size, position, pivot and rotation; pivot values are declared to lie
 * in the 0 to 1 range.
 */
package com.taobao.tixel.dom.nle;

import android.support.annotation.FloatRange;

public interface VisualTrack extends com.taobao.tixel.dom.v1.Track {
    float getWidth();

     float getHeight();

     float getPositionX();

     float getPositionY();

    @FloatRange(from = 0f, to = 1f)
     float getPivotX();

    @FloatRange(from = 0f, to = 1f)
     float getPivotY();

     float getRotation();
}
