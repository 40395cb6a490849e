/*
 * Declares a paster track's source URI, optional integer position and scale, and a Z rotation that
 * is set with a unit but read back as a bare value.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.Point;
import android.support.annotation.Nullable;

/**
 * Paster track.
 */
public interface PasterTrack extends Track {

    String getSourceUri();

    void setSourceUri(String uri);

    @Nullable
    Point getPosition();

    void setPosition(Point pos);

    float getRotationZValue();

    void setRotationZ(float degree, int unit);

    float getScale();

    void setScale(float value);
}
