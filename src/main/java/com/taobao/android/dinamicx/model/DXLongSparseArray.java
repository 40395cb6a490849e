package com.taobao.android.dinamicx.model;

import android.support.v4.util.LongSparseArray;

/**
 * DinamicX's map from long keys (property and event ids) to values: the support library's
 * LongSparseArray, with putAll taking another DX array so that the thread-safe subclasses
 * (DXSyncLongSparseArray, DXReadWriteLongSparseArray) can guard the copy.
 */
public class DXLongSparseArray<E> extends LongSparseArray<E> {

    public DXLongSparseArray() {
        super();
    }

    /** Puts every key and value of copy into this array; a key already here takes copy's value. */
    public void putAll(DXLongSparseArray<E> copy) {
        super.putAll(copy);
    }
}
