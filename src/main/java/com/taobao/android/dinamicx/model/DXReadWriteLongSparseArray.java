/*
 * Guards putAll, put and both get overloads of the sparse array with one read/write lock, so
 * readers can run together while a writer runs alone. Any exception inside a guarded call is
 * printed and swallowed rather than thrown.
 */
package com.taobao.android.dinamicx.model;

import com.taobao.android.dinamicx.exception.DXExceptionUtil;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 线程安全，使用读写锁实现
 */
public class DXReadWriteLongSparseArray<E> extends DXLongSparseArray<E> {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    public DXReadWriteLongSparseArray() {
        super();
    }

    public DXReadWriteLongSparseArray(DXLongSparseArray<E> copy) {
        super();
        // Copying goes through the overridden putAll, so the initial fill takes the write lock
        // like any later bulk insert.
        this.putAll(copy);
    }

    @Override
    public void putAll(DXLongSparseArray<E> copy) {
        try {
            writeLock.lock();
            super.putAll(copy);
        } catch (Exception e) {
            DXExceptionUtil.printStack(e);
        } finally {
            // Released in finally so a failed write still frees the lock for waiting readers and
            // writers.
            writeLock.unlock();
        }
    }


    @Override
    public void put(long key, E value) {
        try {
            writeLock.lock();
            super.put(key, value);
        } catch (Exception e) {
            DXExceptionUtil.printStack(e);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public E get(long key, E valueIfKeyNotFound) {

        // Stays null if the lookup throws, so callers get null rather than an exception, even when
        // a valueIfKeyNotFound was passed.
        E result = null;
        try {
            readLock.lock();
            result = super.get(key, valueIfKeyNotFound);
        } catch (Exception e) {
            DXExceptionUtil.printStack(e);
        } finally {
            readLock.unlock();
        }
        return result;
    }

    @Override
    public E get(long key) {
        E result = null;
        try {
            readLock.lock();
            result = super.get(key);
        } catch (Exception e) {
            DXExceptionUtil.printStack(e);
        } finally {
            readLock.unlock();
        }
        return result;
    }
}
