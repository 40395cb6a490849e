/*
 * Declares a skin beautifier track whose parameters are read and written one by one by index, or
 * all together as a float array.
 */
package com.taobao.tixel.dom.v1;

/**
 * 美肤
 */
public interface SkinBeautifierTrack extends Track {

    /** 肤色——亮肤 */
    @Deprecated
    int I_SKIN_COLOR_FACTOR = 0;

    /** 磨皮 */
    @Deprecated
    int I_SKIN_SMOOTH_FACTOR = 1;

    void setAttribute(int index, float value);

    float getAttribute(int index);

    float[] getParameterSet();

    void setParameterSet(float[] value);

}
