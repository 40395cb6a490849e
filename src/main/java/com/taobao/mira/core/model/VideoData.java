/*
 * Describes one camera frame: an NV21 buffer with its preview size, camera orientation and
 * timestamp, plus an opaque image reference.
 */
package com.taobao.mira.core.model;

import java.nio.ByteBuffer;

public class VideoData {
    /**
     * Opaque reference to the timed image.
     */
    public Object timedImageRef;
    /**
     * Processor.videoDataToRgba calls array() on this buffer, so it must have a backing array.
     */
    public ByteBuffer nv21ImageBuffer;
    public int previewImgW;
    public int previewImgH;
    public int cameraOrientation;
    public long timestamp;
}
