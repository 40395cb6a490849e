package com.taobao.taopai.tracking;

/**
 * The editing features a session uses, each reported once it is used (EditTracker sends them to
 * its mission as feature uses).
 */
public interface CameraManualFocusCompat {

    void trackEffect();

    void trackEditableMaterial();

    void trackText();

    void trackFilter();

    void trackSticker();

    void trackBeauty();

    void trackFace();
}
