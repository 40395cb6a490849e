package com.taobao.taopai.mediafw;

/**
 * A basic package class to flow data.
 *
 * @param <T> The concrete array, may also consider it as a basic transfer unit.
 */
public class Sample<T> {
    /**
     * Payload of the sample; the other fields describe it.
     */
    public T value;
    public long timestamp;
    public long duration;
    public int index;
    public int flags;
}
