package com.taobao.tixel.dom.v1;

/**
 * Face morphing
 */
public interface FaceShaperTrack extends Track {
    /** Face Height */
    @Deprecated
    int I_FACE_HEIGHT_FACTOR = 3;

    /** Cheek Width */
    @Deprecated
    int I_CHEEK_WIDTH_FACTOR = 1;

    /** Jaw Width */
    @Deprecated
    int I_JAW_WIDTH_FACTOR = 2;

    /** Chin Height */
    @Deprecated
    int I_CHIN_HEIGHT_FACTOR = 4;

    /** Eye Size */
    @Deprecated
    int I_EYE_SIZE_FACTOR = 8;

    /** Mouth Width */
    @Deprecated
    int I_MOUTH_WIDTH_FACTOR = 18;

    /**
     * The first argument is an attribute index, such as one of the factor constants.
     */
    void setAttribute(int index, float value);

    float getAttribute(int index);

    float[] getParameterSet();

    void setParameterSet(float[] value);
}
