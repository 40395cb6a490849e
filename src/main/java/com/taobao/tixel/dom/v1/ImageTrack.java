/*
 * Describes an image track: current and original paths, orientation in degrees and a crop
 * rectangle, plus size and position setters that each take a unit argument along with the value.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.nle.VisualTrack;

/**
 * image track
 */
public interface ImageTrack extends VisualTrack {
    RectF getCropRect();

    String getPath();

    void setPath(String path);

    @Nullable
    String getOriginalPath();

    void setOriginalPath(String path);

    int getOrientation();

    void setOrientation(int degree);

    void setCropRect(RectF crop);

    void setHeight(float height, int unit);

    void setPosition(float x, float y, int unit);

    void setPositionX(float x, int unit);

    void setPositionY(float y, int unit);

    void setWidth(float width, int unit);
}
