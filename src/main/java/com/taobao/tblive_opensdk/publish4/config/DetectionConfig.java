package com.taobao.tblive_opensdk.publish4.config;

/**
 * The camera overlay's state that outlives one overlay of the push screen: whether the exposure
 * is locked, the brightness level (0-100) of its seek bar and the last focus frame (left, top,
 * right, bottom in the overlay's pixels: abnormalCount, threshold, totalDuration, threshold2). A
 * new overlay (CameraOverlayBinding) restores them; the push screen resets them when it sets up
 * its camera overlay, so each push page starts unlocked, at the middle level, with no frame.
 */
public class DetectionConfig {
    private static final int DEFAULT_FRAME_LIMIT = 50;

    public static boolean enabled = false;
    public static int frameLimit = DEFAULT_FRAME_LIMIT;
    public static int abnormalCount;
    public static int threshold;
    public static int totalDuration;
    public static int threshold2;

    public static void init() {
        enabled = false;
        frameLimit = DEFAULT_FRAME_LIMIT;
        abnormalCount = 0;
        threshold = 0;
        totalDuration = 0;
        threshold2 = 0;
    }
}
