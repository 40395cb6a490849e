package com.taobao.device.camera.frame;

public class FrameConfig {
    public int width;
    public int height;
    public int stride;
    /** The pixel format code of the frames. */
    public int format;
    /**
     * Defaults to 1, outside 5..8, so a new config reports width and height unswapped. Example:
     * 640x480 with rotation 6 reports 480x640.
     */
    public int rotation = 1;

    // rotation values 5 to 8 swap width and height
    public int getWidth() {
        switch (rotation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return height;
            default:
                return width;
        }
    }

    public int getHeight() {
        switch (rotation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return width;
            default:
                return height;
        }
    }
}
