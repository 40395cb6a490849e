/*
 * Serialises put and both get overloads on the array's own monitor, so these calls never
 * interleave; the copy constructor fills the new array through the inherited putAll.
 */
package com.taobao.android.dinamicx.model;

/**
 * 线程安全，使用sync锁实现
 */
public class DXSyncLongSparseArray<E> extends DXLongSparseArray<E> {

    public DXSyncLongSparseArray() {
        super();
    }

    public DXSyncLongSparseArray(DXLongSparseArray<E> copy) {
        super();
        this.putAll(copy);
    }

    @Override
    public synchronized void put(long key, E value) {
        super.put(key, value);
    }

    @Override
    public synchronized E get(long key, E valueIfKeyNotFound) {
        return super.get(key, valueIfKeyNotFound);
    }

    @Override
    public synchronized E get(long key) {
        return super.get(key);
    }

}
