/*
 * Holds one raw YUV video frame with its size, rotation in degrees, timestamp and an untyped extra
 * object.
 */
package com.taobao.mira.core.frame;

import java.nio.ByteBuffer;

public class VideoFrame {
    public Object extra;
    public ByteBuffer data;
    public int width;
    public int height;
    public int rotation;
    public long timestamp;
}
