/*
 * Declares a filter track's material format, blend weight, color palette path and content
 * directory.
 */
package com.taobao.tixel.dom.v1;

import java.io.File;

/**
 * filter track
 */
public interface FilterTrack extends Track {
    int getMaterialFormat();

    void setWeight(float factor);

    float getWeight();

    String getColorPalettePath();

    void setColorPalettePath(String att);

    void setContentDir(File path);
}
