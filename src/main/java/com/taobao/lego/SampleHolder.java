/*
 * Reference-counted holder for a sample value that also carries its data type, width, height and
 * timestamp; the value and recycler go to RefCounted, and copyInfo takes type and size from a
 * Tuning in one call.
 */
package com.taobao.lego;

import android.support.annotation.NonNull;

public class SampleHolder<T> extends RefCounted<T> {

    private int dataType = 0;
    private long timestamp;
    private int dataWidth;
    private int dataHeight;

    public SampleHolder(T value, RefCounted.Recycler<T> recycler) {
        super(value, recycler);
    }

    public final void setTimestamp(long time) {
        this.timestamp = time;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public int getDataHeight() {
        return dataHeight;
    }

    public void copyInfo(@NonNull Tuning info) {
        dataType = info.type;
        dataWidth = info.width;
        dataHeight=info.height;
    }
}
