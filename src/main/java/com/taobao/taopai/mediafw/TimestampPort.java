package com.taobao.taopai.mediafw;

/**
 * A {@link Port} that has timestamped.
 */
public interface TimestampPort extends Port {

    /**
     * Sets the timestamp for a slot.
     *
     * @param index     zero-based index of the slot.
     * @param timestamp timestamp of the slot.
     */
    void setTimestamp(int index, long timestamp);
}
