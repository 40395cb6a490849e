package com.alibaba.security.realidentity.algo.wrapper.entity.detector;

/**
 * What the face detector is waiting for in a frame: no particular action yet (AIMLESS), the face
 * holding still (KEEP_STILL), or nothing more (DONE).
 */
public enum ABDetectType {
    AIMLESS, KEEP_STILL, DONE
}
