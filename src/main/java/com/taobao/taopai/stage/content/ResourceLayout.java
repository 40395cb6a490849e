package com.taobao.taopai.stage.content;

/**
 * The layout of one record in a packed result buffer (for example one detected face): the record
 * size in bytes (stride) and, for each field, its tag and its byte offset inside the record.
 */
public class ResourceLayout {

    private final int stride;
    private final int[] tags;
    private final int[] offsets;

    /**
     * @param tags    the field tags, in the same order as offsets
     * @param offsets the byte offset of each field inside a record
     */
    public ResourceLayout(int stride, int[] tags, int[] offsets) {
        this.stride = stride;
        this.tags = tags;
        this.offsets = offsets;
    }

    public int getStride() {
        return stride;
    }

    /**
     * @return the index of the field with this tag, or -1 when the layout has none
     */
    public int findAccessor(int tag) {
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == tag) {
                return i;
            }
        }
        return -1;
    }

    public int getFieldOffset(int accessor) {
        return offsets[accessor];
    }
}
