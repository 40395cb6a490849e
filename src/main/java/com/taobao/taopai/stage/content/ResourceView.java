package com.taobao.taopai.stage.content;

import java.nio.ByteBuffer;

/**
 * A view over count records packed into one buffer by a ResourceLayout (the faces of one detection
 * result). Fields are reached through an accessor (findAccessor by tag) and a record index; the
 * writes put values at the field's byte offset in the record, in the buffer's byte order.
 */
public class ResourceView {

    /**
     * The result with no records.
     */
    public static final ResourceView EMPTY = new ResourceView(null, 0, null);

    private final ByteBuffer storage;
    private final int count;
    private final ResourceLayout layout;
    private ByteBuffer original;

    public ResourceView(ByteBuffer storage, int count, ResourceLayout layout) {
        this.storage = storage;
        this.count = count;
        this.layout = layout;
    }

    public int getCount() {
        return count;
    }

    public ByteBuffer getStorage() {
        return storage;
    }

    /**
     * The image buffer the records were detected in.
     */
    public void setOriginal(ByteBuffer original) {
        this.original = original;
    }

    public ByteBuffer getOriginal() {
        return original;
    }

    public int findAccessor(int tag) {
        return layout == null ? -1 : layout.findAccessor(tag);
    }

    /**
     * @return the byte offset in the storage of the field for the record at index
     */
    public int getOffset(int accessor, int index) {
        return index * layout.getStride() + layout.getFieldOffset(accessor);
    }

    public void write1i(int accessor, int index, int value) {
        storage.putInt(getOffset(accessor, index), value);
    }

    public void write1f(int accessor, int index, float value) {
        storage.putFloat(getOffset(accessor, index), value);
    }

    public void write4i(int accessor, int index, int v0, int v1, int v2, int v3) {
        int offset = getOffset(accessor, index);
        storage.putInt(offset, v0);
        storage.putInt(offset + 4, v1);
        storage.putInt(offset + 8, v2);
        storage.putInt(offset + 12, v3);
    }

    public void writefv(int accessor, int index, float[] values) {
        writefv(accessor, index, values, 0, values.length);
    }

    public void writefv(int accessor, int index, float[] values, int start, int length) {
        int offset = getOffset(accessor, index);
        for (int i = 0; i < length; i++) {
            storage.putFloat(offset + i * 4, values[start + i]);
        }
    }

    public float read1f(int accessor, int index, int component) {
        return storage.getFloat(getOffset(accessor, index) + component * 4);
    }
}
