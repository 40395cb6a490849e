/*
 * Writes rig values for table entries into a caller-supplied ByteBuffer. Each entry is found
 * through the FaceRigTable's packed int array. The fourth slot of that array serves as the entry's
 * byte offset. Each further data item sits stride bytes after that offset, where stride is the
 * table's version value. Single values are written with absolute puts, while quads and float
 * arrays use relative writes on the buffer or its float view.
 */
package com.taobao.taopai.stage.content;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class FaceRigBuffer implements Closeable {

    /**
     * Holds no buffer and an empty table, so indexOfId returns -1 for every id.
     */
    public final static FaceRigBuffer EMPTY = new FaceRigBuffer(null, 0, new FaceRigTable.Builder().build());

    private ByteBuffer buffer;
    private FloatBuffer floatView;
    private final int stride;
    private int baseOffset;
    private final int[] table;
    private final String[] names;
    private ByteBuffer extraBuffer;

    public FaceRigBuffer(ByteBuffer buffer, int offset, FaceRigTable rigTable) {
        this.buffer = buffer;
        this.floatView = buffer != null ? buffer.asFloatBuffer() : null;
        this.stride = rigTable.getVersion();
        this.baseOffset = offset;
        this.table = rigTable.getPackedData();
        this.names = rigTable.getNames();
    }

    public void setExtraBuffer(ByteBuffer extraBuffer) {
        this.extraBuffer = extraBuffer;
    }

    public int indexOfId(int id) {
        return FaceRigTable.indexOfId(table, id);
    }

    /**
     * Byte position of data item dataIndex of entry index: with a stored entry offset of 64 and a
     * stride of 16, dataIndex 2 gives 64 + 32 = 96.
     */
    public int offsetOf(int index, int dataIndex) {
        final int entryOffset = FaceRigTable.getFlags(table, index);
        return entryOffset + dataIndex * stride;
    }

    public void putInt(int index, int dataIndex, int value) {
        final int offset = offsetOf(index, dataIndex);
        buffer.putInt(offset, value);
    }

    public void putFloat(int index, int dataIndex, float value) {
        final int offset = offsetOf(index, dataIndex);
        buffer.putFloat(offset, value);
    }


    public void putIntQuad(int index, int dataIndex, int v0, int v1, int v2, int v3) {
        floatView.clear();
        int offset = offsetOf(index, dataIndex);
        // Relative puts follow, so the four ints land at offset, offset+4, offset+8 and offset+12,
        // and the buffer position is left at offset+16.
        buffer.position(offset);
        buffer.putInt(v0);
        buffer.putInt(v1);
        buffer.putInt(v2);
        buffer.putInt(v3);
    }

    public void putFloats(int index, int dataIndex, float[] value) {
        // Resets the view's position and limit, so the position left by an earlier write does not
        // carry over.
        floatView.clear();
        final int offset = offsetOf(index, dataIndex);
        // The byte offset divided by 4 gives the float index, so byte 96 becomes float 24; an
        // offset that is not a multiple of 4 would be truncated.
        floatView.position(offset / 4);
        floatView.put(value);
    }

    public void putFloatRange(int index, int dataIndex, float[] data, int rangeOffset, int rangeSize) {
        floatView.clear();
        int offset = offsetOf(index, dataIndex);
        floatView.position(offset / 4);
        floatView.put(data, rangeOffset, rangeSize);
    }

    @Override
    public void close() {
        this.buffer = null;
        this.baseOffset = 0;
    }
}
