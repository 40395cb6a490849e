/*
 * Holds one frame with fixed fields. The byte array is kept by reference, not copied, so later
 * writes to it by the caller show through getData.
 */
package com.alibaba.security.wukong.model.meta;

import java.util.HashMap;
import java.util.Map;

/** A video frame: raw bytes, size, pixel format, time, and free extras (such as its angle). */
public class ByteImage {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int format;
    private final long ts;
    /**
     * The only part that can change: getExtras returns this map itself, so callers fill it in
     * place. LiveStreamRiskSample copies it into the sample's extras when the frame is detected.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public ByteImage(byte[] data, int width, int height, int format, long ts) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
        this.ts = ts;
    }

    public byte[] getData() { return data; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getFormat() { return format; }

    public long getTs() { return ts; }

    public Map<String, Object> getExtras() { return extras; }
}
