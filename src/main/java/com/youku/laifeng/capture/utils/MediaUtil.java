package com.youku.laifeng.capture.utils;

/**
 * Sizes for the capture's H.264 encoder.
 */
public class MediaUtil {

    /**
     * A frame side as the encoder takes it: raised to the next multiple of 16 (the macroblock
     * size), e.g. 360 becomes 368; a multiple of 16 stays as it is.
     */
    public static int getVideoSize(int size) {
        return (size + 15) / 16 * 16;
    }
}
